/*
 * Drives the in-game menu by key presses and checks game fields read by name through Phone. Class
 * setup plays a new game through the prologue tutorial; before each test, backToPlay presses right
 * soft until play resumes and zeroes the auto-supply thresholds. Helpers add items through the
 * game's addEntry, set int fields by reflection, and poll until a value appears. All tests share
 * one game, so gold, items and weapon levels carry over between them. Keys: -6 and -7 left and
 * right soft, -5 confirm, -2 down, -3 left, -4 right.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 关卡中左软键打开的菜单：各页、包裹、武器炼化、材料炼化、随身商店、自动补给与系统页的各项。 */
public class InGameMenuTest {
    // 脚本 key_listener 要求的键：2..7 为 7、8、9、0、*、# 键施展技能，8 为左软键
    private static final int[] SCRIPT_KEYS = {0, 0, 55, 56, 57, 48, 42, 35, -6};

    @BeforeClass
    public static void start() {
        toPrologueExit();
    }

    /** 开始新游戏，右软键跳过两页剧情，照提示走完序章的教学（含炼化倚天剑），直到出口打开、脚本停在 hode_on。 */
    static void toPrologueExit() {
        Phone.toMainMenu();
        titleChoose("开始游戏");
        // Phase 0 on stage 3 is the first story page; each right soft press skips one page.
        waitValue("phase", 0, 5000);
        waitValue("currentStage", 3, 5000);
        Phone.press(-7);
        waitValue("phase", 1, 3000);
        Phone.press(-7);
        waitValue("phase", 2, 3000);
        // Loading the prologue map may take up to 20 seconds.
        waitValue("currentStage", 3, 20000);
        long end = System.currentTimeMillis() + 60000;
        // Loops until the script sits on hode_on with play showing and no list open, failing after
        // 60 seconds.
        while (!atScriptEntry("hode_on") || level() != 0 || listOpen()) {
            assertTrue("序章教学没有走完", System.currentTimeMillis() < end);
            int forgeStage = Phone.value("tutorialStep");
            int key = Phone.value("requiredKey");
            // Any open list, and level 7, is answered with confirm.
            if (listOpen() || level() == 7) {
                Phone.press(-5);
            } else if (level() == 19 || level() == 23) {
                // 炼化教学：转到“武器”页，确定炼化、确定结果，再返回游戏
                Phone.press(forgeStage == 1 ? -4 : forgeStage == 5 ? -7 : -5);
            } else if (level() == 0 && key >= 2 && key < SCRIPT_KEYS.length) {
                // requiredKey indexes SCRIPT_KEYS: for example, 2 presses key code 55, the 7 key,
                // and 8 presses the left soft key.
                Phone.press(SCRIPT_KEYS[key]);
            } else {
                Phone.sleep(100);
            }
        }
    }

    static boolean atScriptEntry(String name) {
        // Checking the range first keeps a -1 or out-of-range index from reaching getEntry.
        int index = Phone.value("scriptIndex");
        return index >= 0 && index < NamedObject.getEntryCount() && NamedObject.getEntry(index).name.equals(name);
    }

    /** 在主菜单上按 ▶ 选到这一项，再按确定。 */
    static void titleChoose(String item) {
        String[] items = (String[]) Phone.field("menuItems");
        // At most one press per item, so an item that is never reached ends the loop and fails the
        // assert below.
        for (int i = 0; i < items.length && !items[Phone.value("menuIndex")].equals(item); i++) {
            Phone.press(-4);
        }
        assertEquals(item, items[Phone.value("menuIndex")]);
        Phone.press(-5);
    }

    static void waitValue(final String name, final int value, long ms) {
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Phone.value(name) == value;
            }
        }, ms);
    }

    static int level() {
        return Phone.value("level");
    }

    static OptionList list() {
        return (OptionList) Phone.field("optionList");
    }

    static boolean listOpen() {
        // A missing list counts as closed.
        return list() != null && !list().closed;
    }

    static void waitList() {
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return listOpen();
            }
        }, 5000);
    }

    /** 选项框第 i 格的全部文字（各页各行连在一起）。 */
    static String text(int i) {
        StringBuffer text = new StringBuffer();
        // Lines are indexed by page, then by line.
        String[][] lines = list().panels[i].lines;
        for (int p = 0; p < lines.length; p++) {
            for (int j = 0; j < lines[p].length; j++) {
                text.append(lines[p][j]);
            }
        }
        return text.toString();
    }

    /** 大文字框当前页的各行，以 | 连接。 */
    static String pageText() {
        MessageBubble box = ((MessageBubble[]) Phone.field("messageBubbles"))[0];
        StringBuffer text = new StringBuffer();
        String[] page = box.lines[box.pageIndex];
        for (int j = 0; j < page.length; j++) {
            text.append(page[j]).append('|');
        }
        return text.toString();
    }

    static BattleCharacter player() {
        // The player is whichever actor playerIndex points to.
        return ((BattleCharacter[]) Phone.field("actors"))[Phone.value("playerIndex")];
    }

    static int[][] bag() {
        return (int[][]) Phone.field("inventory");
    }

    static int gold() {
        // Row 0 of the bag holds gold, and column 1 is its amount.
        return bag()[0][1];
    }

    static int count(int id) {
        // Column 1 of the row holding id, or 0 if the bag has none.
        return GameCanvas.getValueByKey(id, bag());
    }

    /** 用游戏自己的 addEntry 放入物品（编号 0 为金币）。 */
    static void give(int id, int count) throws Exception {
        // Found by its exact parameter list (table, id, count, int) and opened with setAccessible;
        // the last argument is passed as 0.
        Method add = GameCanvas.class.getDeclaredMethod("addEntry", int[][].class, int.class, int.class, int.class);
        add.setAccessible(true);
        add.invoke(GameCanvas.instance, bag(), Integer.valueOf(id), Integer.valueOf(count), Integer.valueOf(0));
    }

    static void set(String name, int value) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        // Writes straight into the live GameCanvas field, without going through the game's own
        // logic.
        f.setInt(GameCanvas.instance, value);
    }

    /** 左软键打开菜单，按 ▶ 转到第 tab 页（0 状态 … 5 系统）。 */
    static void openTab(int tab) {
        // Level 19 is the menu, and the test expects it to open on tab 0.
        Phone.press(-6);
        waitValue("level", 19, 3000);
        assertEquals(0, Phone.value("menuMode"));
        // ◀ ▶ 循环换页：后两页从左边走过去更近
        for (int i = 0; i < 2 * tab && Phone.value("menuMode") != tab; i++) {
            Phone.press(tab > 3 ? -3 : -4);
        }
        assertEquals(tab, Phone.value("menuMode"));
    }

    /** 在“系统”页按 ▼ 选到这一项，再按确定。 */
    static void openSystem(String entry) {
        openTab(5);
        String[] names = (String[]) Phone.field("listNames");
        // Allows up to twice the list length of down presses before the assert decides.
        for (int i = 0; i < 2 * names.length && !names[Phone.value("systemCursor")].equals(entry); i++) {
            Phone.press(-2);
        }
        assertEquals(entry, names[Phone.value("systemCursor")]);
        Phone.press(-5);
    }

    /** 把光标（cursor 字段）按 ▼ 移到放着该物品的一行。 */
    static void moveTo(String cursor, int[][] table, int id) {
        // The same bound and check, keyed on column 0 of the row under the cursor.
        for (int i = 0; i < 2 * table.length && table[Phone.value(cursor)][0] != id; i++) {
            Phone.press(-2);
        }
        assertEquals(id, table[Phone.value(cursor)][0]);
    }

    /** 按住一个键，等到该字段到了这个值（按住时每帧走一步）后再停一会儿，看它是否停在界限上。 */
    static void holdUntil(int key, String name, int value) {
        // keyPressed is called directly so the key stays down across frames, unlike a single
        // press.
        GameCanvas.instance.keyPressed(key);
        waitValue(name, value, 5000);
        // The extra 200 ms while still held shows the value stops at its bound rather than passing
        // it.
        Phone.sleep(200);
        GameCanvas.instance.keyReleased(key);
        assertEquals(value, Phone.value(name));
    }

    /** 等炼化进度条走完、结果框打开。 */
    static void waitForgeResult() {
        // Step 3 is the running progress bar and step 4 the finished result; forgeRunning must be
        // true while it runs.
        waitValue("forgeStep", 3, 3000);
        assertTrue(((Boolean) Phone.field("forgeRunning")).booleanValue());
        waitValue("forgeStep", 4, 10000);
        waitList();
    }

    /** 每个测试都从关卡中开始：关掉上一个测试留下的框与菜单；自动补给先关掉，免得自己吃药。 */
    @Before
    public void inPlay() throws Exception {
        backToPlay();
    }

    static void backToPlay() throws Exception {
        // Up to six right soft presses back out of whatever boxes and menus the last test left
        // open.
        for (int i = 0; i < 6 && (listOpen() || level() != 0); i++) {
            Phone.press(-7);
        }
        waitValue("level", 0, 3000);
        // Stage 3 is the prologue map the class setup reached.
        assertEquals(3, Phone.value("currentStage"));
        set("hpPotionThreshold", 0);
        set("mpPotionThreshold", 0);
    }

    @Test
    public void leftSoftOpensTheMenuArrowsSwitchTabsRightSoftCloses() {
        // From tab 1, two left presses reach tab 5 by way of tab 0.
        openTab(1);
        Phone.press(-3);
        Phone.press(-3);
        assertEquals(5, Phone.value("menuMode"));
        // The system tab shows one dialog line per entry name.
        assertEquals(((String[]) Phone.field("listNames")).length, ((String[]) Phone.field("dialogLines")).length);
        Phone.press(-7);
        assertEquals(0, level());
    }

    @Test
    public void bagUseTakesTheItemUnderTheCursor() throws Exception {
        // Two potions are added; hp 50 goes to 150 after one, so each gives 100.
        give(10, 2);
        int potions = count(10);
        player().setHp(50);
        openTab(2);
        moveTo("bagCursor", bag(), 10);
        Phone.press(-5);
        // Confirm on the potion row opens an option list whose first choice is use.
        assertEquals("使用", text(0));
        Phone.press(-5);
        assertEquals(150, player().hp);
        assertEquals(potions - 1, count(10));
        // 重新打开菜单，光标回到第一行的金币：金币不能使用，金创药不动
        Phone.press(-7);
        openTab(2);
        assertEquals(0, Phone.value("bagCursor"));
        // The first confirm opens the options for the gold row, and the second picks use.
        Phone.press(-5);
        Phone.press(-5);
        waitList();
        assertEquals("该物品不能使用！", text(0));
        assertEquals(potions - 1, count(10));
        assertEquals(150, player().hp);
    }

    @Test
    public void bagViewDescribesTheItem() throws Exception {
        give(15, 1);
        openTab(2);
        moveTo("bagCursor", bag(), 15);
        Phone.press(-5);
        // Down moves to the second option, which must be view.
        Phone.press(-2);
        assertEquals("查看", text(list().selectedIndex));
        Phone.press(-5);
        waitList();
        String info = text(0);
        // The description names the drink, its price of 25 and its effect.
        assertTrue(info, info.indexOf("清心散") >= 0 && info.indexOf("售价 25") >= 0 && info.indexOf("恢复50点内力") >= 0);
    }

    @Test
    public void refineWithTheMaterialsRaisesTheWeaponAndGivesPoints() throws Exception {
        // 屠龙刀 0 → 1 品：5 个玄铁碎片，成功率 100%
        assertEquals(0, Phone.value("bladeLevel"));
        give(722, 5);
        int points = Phone.value("achievementPoints");
        openTab(3);
        // Down selects the blade row of the weapon tab; confirm opens the refine prompt at level
        // 23, whose confirm handler checks materials.
        Phone.press(-2);
        Phone.press(-5);
        assertEquals(23, level());
        assertTrue(list().handlers[0] instanceof MaterialCheckAction);
        Phone.press(-5);
        waitForgeResult();
        assertEquals("成功合成精品屠龙刀！消耗材料5个玄铁碎片", text(0));
        assertEquals(1, Phone.value("bladeLevel"));
        // All five pieces are used, so the count drops to 0 only when none were held before.
        assertEquals(0, count(722));
        // 成就积分加 20；上传的询问被积分替身拒绝，不报成功
        assertEquals(points + 20, Phone.value("achievementPoints"));
        // Confirm closes the result and leaves the menu at level 19.
        Phone.press(-5);
        assertEquals(19, level());
        assertFalse(listOpen());
    }

    @Test
    public void refineWithoutTheMaterialsIsRefused() {
        int weapon = Phone.value("bladeLevel");
        // magicRefine's row for the next level holds its recipe index in column 3; the first
        // material id of that recipe is taken, and the test needs none of it in the bag.
        int material = GameData.refineRecipes[GameData.magicRefine[weapon + 1][3]][0][0];
        assertEquals(0, count(material));
        openTab(3);
        Phone.press(-2);
        Phone.press(-5);
        // The second confirm asks to refine and is refused for lack of material, so forgeRunning
        // stays false.
        Phone.press(-5);
        waitList();
        assertEquals("材料不足，请进入随身商店购买，或者炼化。", text(0));
        assertFalse(((Boolean) Phone.field("forgeRunning")).booleanValue());
        Phone.press(-5);
        assertEquals(19, level());
        assertEquals(weapon, Phone.value("bladeLevel"));
    }

    @Test
    public void refineFailureUsesUpTheMaterialsOnly() throws Exception {
        // 倚天剑 1 → 2 品：5 个精魄，成功率 60%；进度条走动时把成功率压到 -1，必然失败
        assertEquals(1, Phone.value("swordLevel"));
        give(719, 5);
        int held = count(719);
        openTab(3);
        // The sword is the first row, so two confirms open and start its refine.
        Phone.press(-5);
        Phone.press(-5);
        waitValue("forgeStep", 3, 3000);
        set("successRate", -1);
        waitForgeResult();
        // Failure still takes the five items but leaves the level at 1.
        assertEquals("炼化失败！消耗材料5个精魄", text(0));
        assertEquals(1, Phone.value("swordLevel"));
        assertEquals(held - 5, count(719));
    }

    @Test
    public void craftingUsesTheRecipe() throws Exception {
        // 第一个公式：3 个精魄碎片炼成 1 个精魄
        give(718, 6);
        int shards = count(718);
        int made = count(719);
        // Tab 4 is material refining; confirm on the first recipe opens a quantity box in mode 3.
        openTab(4);
        Phone.press(-5);
        waitList();
        assertEquals(3, list().mode);
        // The maximum is shards divided by 3; for example, 6 shards allow 2 refines.
        assertEquals(shards / 3, list().maxQuantity);
        // Right raises the quantity, to at least 2 here.
        Phone.press(-4);
        int n = list().quantity;
        assertTrue(n >= 2);
        Phone.press(-5);
        waitList();
        assertTrue(text(0).endsWith("炼化" + n + "个"));
        // 成功率为 80%，测试把它定为 100%
        set("successRate", 100);
        Phone.press(-5);
        waitForgeResult();
        // n refines use 3n shards and make n items.
        assertEquals("成功炼化" + n + "个精魄！消耗材料" + 3 * n + "个精魄碎片", text(0));
        assertEquals(shards - 3 * n, count(718));
        assertEquals(made + n, count(719));
        Phone.press(-5);
        assertEquals(19, level());
    }

    @Test
    public void shopBuyTakesThePriceAndPutsTheItemInTheBag() throws Exception {
        // Adding 1000 gold makes at least 20 potions affordable at 50 each.
        give(0, 1000);
        int money = gold();
        int potions = count(10);
        openSystem("随身商店");
        assertEquals(16, level());
        // The shop cursor starts on the potion row, id 10.
        assertEquals(10, ((int[][]) Phone.field("shopItems"))[Phone.value("shopCursor")][0]);
        Phone.press(-5);
        assertEquals("购买", text(0));
        Phone.press(-5);
        waitList();
        // The maximum quantity is gold divided by the price of 50, rounded down.
        assertEquals(money / 50, list().maxQuantity);
        Phone.press(-4);
        int n = list().quantity;
        Phone.press(-5);
        waitList();
        // The cost shown is 50 times the chosen count.
        assertEquals("是否确定花费" + 50 * n + "金币购买" + n + "个金创药", text(0));
        Phone.press(-5);
        assertEquals(money - 50 * n, gold());
        assertEquals(potions + n, count(10));
    }

    @Test
    public void shopBuyWithoutTheGoldIsRefused() {
        // Gold is zeroed directly in the bag array.
        bag()[0][1] = 0;
        int potions = count(10);
        openSystem("随身商店");
        Phone.press(-5);
        Phone.press(-5);
        waitList();
        assertEquals(0, list().maxQuantity);
        // Confirming a quantity of 0, then the prompt, reports that gold is short; no gold or
        // items change hands.
        Phone.press(-5);
        waitList();
        Phone.press(-5);
        waitList();
        assertEquals("金币不足！", text(0));
        assertEquals(0, gold());
        assertEquals(potions, count(10));
    }

    @Test
    public void shopSellGivesHalfThePriceBack() throws Exception {
        give(10, 3);
        int money = gold();
        int potions = count(10);
        openSystem("随身商店");
        // Right moves focus to the bag column, index 1.
        Phone.press(-4);
        assertEquals(1, Phone.value("focusIndex"));
        moveTo("bagCursor", bag(), 10);
        Phone.press(-5);
        assertEquals("出售", text(0));
        Phone.press(-5);
        waitList();
        // The whole stack may be sold; the default quantity is used as it is.
        assertEquals(potions, list().maxQuantity);
        int n = list().quantity;
        Phone.press(-5);
        waitList();
        // Each potion sells for 25, half its 50 price.
        assertEquals("出售" + n + "个金创药,总售价为" + 25 * n + "金币,是否确定出售", text(0));
        Phone.press(-5);
        assertEquals(money + 25 * n, gold());
        assertEquals(potions - n, count(10));
    }

    @Test
    public void autoSupplyThresholdsRunFrom0To100AndUseAPotion() throws Exception {
        openSystem("自动补给");
        assertEquals(22, level());
        // Holds right until the hp threshold reaches its top of 100, then moves down and holds
        // left until the mp threshold reaches its bottom of 0.
        holdUntil(-4, "hpRecovery", 100);
        Phone.press(-2);
        holdUntil(-3, "mpRecovery", 0);
        // Confirm copies the two values into the thresholds and returns to play.
        Phone.press(-5);
        assertEquals(0, level());
        assertEquals(100, Phone.value("hpPotionThreshold"));
        assertEquals(0, Phone.value("mpPotionThreshold"));
        // 气血低于 100%：自动吃下一颗金创药（+100）；内力门槛为 0，清心散不动
        give(10, 1);
        give(15, 1);
        final int potions = count(10);
        int drinks = count(15);
        player().setSp(0);
        // hp 100 below max is under the 100% threshold, and one potion (+100) fills it back
        // exactly.
        player().setHp(player().maxHp - 100);
        Phone.waitFor(new Phone.Check() {
            // Polls until exactly one potion is gone.
            public boolean ok() {
                return count(10) == potions - 1;
            }
        }, 3000);
        assertEquals(player().maxHp, player().hp);
        assertEquals(drinks, count(15));
    }

    @Test
    public void returnToGameClosesTheMenu() {
        // Level 0 on stage 3 means play has resumed.
        openSystem("返回游戏");
        assertEquals(0, level());
        assertEquals(3, Phone.value("currentStage"));
    }

    @Test
    public void achievementsShowThePointsAndUploadIsRefused() {
        openSystem("查看成就");
        assertEquals(24, level());
        // The first page starts with the current achievement points.
        assertTrue(pageText().startsWith("您当前的成就：" + Phone.value("achievementPoints") + "|"));
        // Confirm on upload is refused: the page stays at level 24 and no box opens.
        Phone.press(-5);
        assertEquals(24, level());
        assertFalse(listOpen());
        // Down, then confirm, takes the other button and returns to play.
        Phone.press(-2);
        Phone.press(-5);
        assertEquals(0, level());
        assertEquals(3, Phone.value("currentStage"));
    }

    @Test
    public void helpShowsItsPagesAndGoesBackToTheGame() {
        openSystem("游戏帮助");
        // Level 4 is the help screen.
        assertEquals(4, level());
        assertTrue(pageText().startsWith("【游戏介绍】|"));
        // Right soft leaves help straight back to play.
        Phone.press(-7);
        assertEquals(0, level());
        assertEquals(3, Phone.value("currentStage"));
    }

    @Test
    public void settingsStepTheVolumeAndGoBackToTheGame() {
        openSystem("游戏设置");
        assertEquals(3, level());
        int volume = Phone.value("volume");
        Phone.press(-4);
        // One right press raises the volume by 20, and one left press lowers it back.
        waitValue("volume", volume + 20, 3000);
        Phone.press(-3);
        assertEquals(volume, Phone.value("volume"));
        // Confirm closes settings and returns to play.
        Phone.press(-5);
        assertEquals(0, level());
        assertEquals(3, Phone.value("currentStage"));
    }
}
