/*
 * Checks the main-menu entries that come back to the menu: continue with no save, settings,
 * achievements, help, about and community. Each test starts at the menu after up to three right
 * soft presses. writeSave builds a save record in the game's layout and stores it as record 1 of
 * dcyy_rec; deleteSave removes that store. Other test classes use these helpers too.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 主菜单中回到主菜单的各项：继续游戏（无存档）、游戏设置、查看成就、游戏帮助、关于游戏、游戏社区。 */
public class MainMenuTest {
    @BeforeClass
    public static void start() {
        Phone.toMainMenu();
    }

    /** 在主菜单上按 ▶ 选到这一项，再按确定。 */
    static void choose(String item) {
        String[] items = (String[]) Phone.field("menuItems");
        // At most one right press per item; the assert fails if the item was never reached.
        for (int i = 0; i < items.length && !items[Phone.value("menuIndex")].equals(item); i++) {
            Phone.press(-4);
        }
        assertEquals(item, items[Phone.value("menuIndex")]);
        Phone.press(-5);
    }

    /** 照游戏“保存进度”的写法写 dcyy_rec 第 1 条：没有角色与 NPC，只有金币，气血内力记为 -1（读档时补满）。 */
    static void writeSave(int points, int phase, int weapon1, int weapon2, int hpPercent, int mpPercent, int gold)
            throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 成就、章、阶段、倚天剑与屠龙刀等级、自动补给的气血与内力百分比
        int[] head = {points, 1, phase, weapon1, weapon2, hpPercent, mpPercent};
        for (int i = 0; i < head.length; i++) {
            out.writeInt(head[i]);
        }
        // 6 个脚本计数，角色数，NPC 数
        for (int i = 0; i < 8; i++) {
            out.writeInt(0);
        }
        // 4 个自动开关
        for (int i = 0; i < 4; i++) {
            out.writeBoolean(false);
        }
        // 主角：等级、状态、气血、内力、4 项加成
        int[] hero = {1, 0, -1, -1, 0, 0, 0, 0};
        for (int i = 0; i < hero.length; i++) {
            out.writeInt(hero[i]);
        }
        // One int per bonusLevels cell, all 1; the count follows the live table's shape, so the
        // record matches what the game reads.
        int[][] cells = (int[][]) Phone.field("bonusLevels");
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                out.writeInt(1);
            }
        }
        // 冷却数、状态数、冻结
        out.writeInt(0);
        out.writeInt(0);
        out.writeBoolean(false);
        // 背包：第 0 格为金币，其余为空
        int[][] bag = (int[][]) Phone.field("inventory");
        // Three ints per bag row: row 0 is gold, id 0 with the gold amount, and every other row is
        // -1.
        for (int i = 0; i < bag.length; i++) {
            out.writeInt(i == 0 ? 0 : -1);
            out.writeInt(i == 0 ? gold : -1);
            out.writeInt(i == 0 ? 0 : -1);
        }
        // 地上的掉落数
        out.writeInt(0);
        byte[] record = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore("dcyy_rec", true);
        // In a new store the first added record gets id 1, so later saves overwrite it through
        // setRecord(1, ...).
        if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
        } else {
            store.setRecord(1, record, 0, record.length);
        }
        store.closeRecordStore();
    }

    static void deleteSave() throws Exception {
        // listRecordStores returns null when there are no stores, hence the null check; deleting
        // only a store that exists avoids RecordStoreNotFoundException.
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals("dcyy_rec")) {
                RecordStore.deleteRecordStore("dcyy_rec");
            }
        }
    }

    static MessageBubble bubble(int i) {
        return ((MessageBubble[]) Phone.field("messageBubbles"))[i];
    }

    /** 文字框当前页的各行，以 | 连接。 */
    static String pageText() {
        StringBuffer text = new StringBuffer();
        String[] page = bubble(0).lines[bubble(0).pageIndex];
        for (int j = 0; j < page.length; j++) {
            text.append(page[j]).append('|');
        }
        return text.toString();
    }

    static Object musicPlayer() throws Exception {
        // Reads MusicPlayer's player field by reflection; null means no player is open.
        java.lang.reflect.Field player = MusicPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        return player.get(Phone.field("musicPlayer"));
    }

    static void waitForLevel(final int level) {
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                // Stage 2 is the main menu stage, and level picks the screen within it.
                return Phone.value("currentStage") == 2 && Phone.value("level") == level;
            }
        }, 5000);
    }

    static void waitForValue(final String name, final int value) {
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Phone.value(name) == value;
            }
        }, 3000);
    }

    /** 每个测试都从主菜单开始：上一个测试若停在某一屏，用右软键退回。 */
    @Before
    public void atMenu() {
        OptionList list = (OptionList) Phone.field("optionList");
        // Up to three right soft presses, while a screen or an open list remains.
        for (int i = 0; i < 3 && (Phone.value("level") != 0 || list != null && !list.closed); i++) {
            Phone.press(-7);
        }
        waitForLevel(0);
    }

    @Test
    public void continueWithoutSaveSaysNoRecord() throws Exception {
        deleteSave();
        choose("继续游戏");
        OptionList list = (OptionList) Phone.field("optionList");
        assertNotNull(list);
        assertFalse(list.closed);
        // With no save, an option list says there is no record while the menu stays at level 0;
        // confirm closes it.
        assertEquals("无记录档", list.panels[0].lines[0][0]);
        assertEquals(0, Phone.value("level"));
        Phone.press(-5);
        assertTrue(list.closed);
        assertEquals(2, Phone.value("currentStage"));
    }

    @Test
    public void settingsStepTheVolumeAndTheMusicFollows() throws Exception {
        choose("游戏设置");
        waitForLevel(3);
        // The test expects volume 0 and no player on entry.
        assertEquals(0, Phone.value("volume"));
        assertNull(musicPlayer());
        // 第一次打开音乐播放器较慢
        Phone.press(-4);
        waitForValue("volume", 20);
        assertNotNull(musicPlayer());
        // Five more steps from 20 would reach 120, but the volume stops at 100.
        for (int i = 0; i < 5; i++) {
            Phone.press(-4);
        }
        assertEquals(100, Phone.value("volume"));
        // ▼：只有一个“确定”按钮，选中项不动
        Phone.press(-2);
        // Four left presses from 100 give 20, and the player stays open while the volume is above
        // 0.
        for (int i = 0; i < 4; i++) {
            Phone.press(-3);
        }
        assertEquals(20, Phone.value("volume"));
        assertNotNull(musicPlayer());
        // Reaching 0 releases the player, and confirming leaves music disabled.
        Phone.press(-3);
        assertEquals(0, Phone.value("volume"));
        assertNull(musicPlayer());
        Phone.press(-5);
        waitForLevel(0);
        assertFalse(((Boolean) Phone.field("musicEnabled")).booleanValue());
    }

    @Test
    public void achievementsShowRulesAndSavedPointsAndUploadIsRefused() throws Exception {
        // A save with 120 points, read when the achievements page opens.
        writeSave(120, 2, 0, 0, 30, 80, 0);
        choose("查看成就");
        waitForLevel(24);
        assertTrue(pageText().startsWith("您当前的成就：120|【成就规则】|通过第1关 40|"));
        // Right and left page through the achievements text.
        Phone.press(-4);
        assertEquals(1, bubble(0).pageIndex);
        Phone.press(-3);
        assertEquals(0, bubble(0).pageIndex);
        // 上传：积分替身拒绝，游戏照原样留在成就页，不报成功
        assertTrue(bubble(1).highlighted);
        // Upload is refused: the level stays 24 and no box is left open.
        Phone.press(-5);
        assertEquals(24, Phone.value("level"));
        OptionList list = (OptionList) Phone.field("optionList");
        assertTrue(list == null || list.closed);
        // Down, then confirm, leaves for the menu.
        Phone.press(-2);
        Phone.press(-5);
        waitForLevel(0);
        // The save is deleted so later tests see no record.
        deleteSave();
    }

    @Test
    public void helpShowsItsPagesAndPagesWithTheKeys() {
        choose("游戏帮助");
        waitForLevel(4);
        assertTrue(pageText().startsWith("【游戏介绍】|"));
        int pages = bubble(0).lines.length;
        // pages-1 right presses reach the last page, which describes the in-game keys.
        for (int i = 1; i < pages; i++) {
            Phone.press(-4);
        }
        assertEquals(pages - 1, bubble(0).pageIndex);
        assertTrue(pageText().indexOf("游戏中，左软键开启菜单") >= 0);
        // Left goes back one page, and right soft leaves.
        Phone.press(-3);
        assertEquals(pages - 2, bubble(0).pageIndex);
        Phone.press(-7);
        waitForLevel(0);
    }

    @Test
    public void aboutShowsItsPagesAndPagesWithTheKeys() {
        choose("关于游戏");
        waitForLevel(5);
        assertTrue(pageText().startsWith("到此一游|星河工作室开发|"));
        // Right and left page through the about text, and confirm leaves.
        Phone.press(-4);
        assertEquals(1, bubble(0).pageIndex);
        Phone.press(-3);
        assertEquals(0, bubble(0).pageIndex);
        Phone.press(-5);
        waitForLevel(0);
    }

    @Test
    public void communityOpensThePortalAndComesBack() {
        // Mode is set to -1 so that a 0 afterwards shows the portal was opened.
        community.CommunityPortal.mode = -1;
        choose("游戏社区");
        assertEquals(0, community.CommunityPortal.mode);
        // After 300 ms the game is back at the main menu, still running, with the same MIDlet
        // current.
        Phone.sleep(300);
        assertEquals(2, Phone.value("currentStage"));
        assertEquals(0, Phone.value("level"));
        assertTrue(((Boolean) Phone.field("running")).booleanValue());
        assertSame(Phone.field("midlet"), org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
