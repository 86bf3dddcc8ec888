/*
 * Tests the save and return-to-main-menu entries of the in-game system menu, and continue on the
 * title loading the saved stage. The class setup enters the prologue and saves once, so a save
 * always exists before any test. Before each test, if the previous one ended on the title (stage
 * 2), continue brings the game back to stage 3, and then backToPlay returns to play. This keeps
 * the tests independent of run order even though two of them end on the title.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 关卡菜单“系统”中的保存进度、返回主菜单，以及主菜单“继续游戏”读回所存的关卡。 */
public class SaveContinueTest {
    @BeforeClass
    public static void start() throws Exception {
        InGameMenuTest.toPrologueExit();
        save();
    }

    static void save() {
        InGameMenuTest.openSystem("保存进度");
        InGameMenuTest.waitList();
    }

    static void toTitle() {
        InGameMenuTest.openSystem("返回主菜单");
        InGameMenuTest.waitList();
        Phone.press(-5);
        // Stage 2 with level 0 is the main menu, the same check toMainMenu uses.
        InGameMenuTest.waitValue("currentStage", 2, 10000);
        InGameMenuTest.waitValue("level", 0, 5000);
    }

    /** 上一个测试若回到了主菜单，就用“继续游戏”回到关卡。 */
    @Before
    public void inPlay() throws Exception {
        if (Phone.value("currentStage") == 2) {
            InGameMenuTest.waitValue("level", 0, 5000);
            InGameMenuTest.titleChoose("继续游戏");
            InGameMenuTest.waitValue("currentStage", 3, 20000);
        }
        InGameMenuTest.backToPlay();
    }

    @Test
    public void saveWritesTheRecordAndSaysSo() throws Exception {
        // 各项取不同的值，写错顺序就看得出来
        InGameMenuTest.set("swordLevel", 1);
        InGameMenuTest.set("bladeLevel", 2);
        InGameMenuTest.set("hpPotionThreshold", 20);
        InGameMenuTest.set("mpPotionThreshold", 40);
        save();
        assertEquals("保存进度成功！", InGameMenuTest.text(0));
        assertEquals(0, InGameMenuTest.level());
        // Passing false opens the store without creating it, so a missing save throws instead of
        // reading an empty store.
        RecordStore store = RecordStore.openRecordStore("dcyy_rec", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        // The record starts with these eight ints in this order. Each is compared with the live
        // field, using the field name as the failure message.
        String[] head = {"achievementPoints", "chapter", "phase", "swordLevel", "bladeLevel", "hpPotionThreshold",
                "mpPotionThreshold", "scriptIndex"};
        for (int i = 0; i < head.length; i++) {
            assertEquals(head[i], Phone.value(head[i]), in.readInt());
        }
    }

    @Test
    public void returnToMainMenuAsksThenGoesToTheTitle() {
        InGameMenuTest.openSystem("返回主菜单");
        InGameMenuTest.waitList();
        assertEquals("是否返回游戏主菜单？", InGameMenuTest.text(0));
        // “返回”：留在关卡中
        Phone.press(-2);
        assertEquals("返回", InGameMenuTest.text(InGameMenuTest.list().selectedIndex));
        Phone.press(-5);
        assertFalse(InGameMenuTest.listOpen());
        assertEquals(3, Phone.value("currentStage"));
        assertEquals(0, InGameMenuTest.level());
        toTitle();
    }

    @Test
    public void continueRestoresTheSavedStage() throws Exception {
        BattleCharacter player = InGameMenuTest.player();
        player.setLevel(5);
        player.setHp(200);
        // Slot 0's count is the gold amount, which gold() reads back after loading.
        InGameMenuTest.bag()[0][1] = 4321;
        InGameMenuTest.give(13, 4);
        int pills = InGameMenuTest.count(13);
        InGameMenuTest.set("swordLevel", 2);
        InGameMenuTest.set("bladeLevel", 3);
        int script = Phone.value("scriptIndex");
        save();
        // Closes the save message before the values are changed.
        Phone.press(-5);
        // 存档之后再改动，读档应当全部回到存档时的样子
        player.setLevel(2);
        player.setHp(100);
        InGameMenuTest.bag()[0][1] = 0;
        // Gives more pills after saving, so the later check against pills passes only if the save
        // replaced the current count.
        InGameMenuTest.give(13, 3);
        InGameMenuTest.set("swordLevel", 0);
        InGameMenuTest.set("bladeLevel", 0);
        toTitle();
        InGameMenuTest.titleChoose("继续游戏");
        InGameMenuTest.waitValue("currentStage", 3, 20000);
        // Phase 2 is the prologue phase in which the class setup saved.
        assertEquals(2, Phone.value("phase"));
        assertEquals(script, Phone.value("scriptIndex"));
        player = InGameMenuTest.player();
        assertEquals(5, player.level);
        assertEquals(200, player.hp);
        assertEquals(4321, InGameMenuTest.gold());
        assertEquals(pills, InGameMenuTest.count(13));
        assertEquals(2, Phone.value("swordLevel"));
        assertEquals(3, Phone.value("bladeLevel"));
    }
}
