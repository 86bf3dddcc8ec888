/*
 * Runs each entry of the in-game purchase menu twice. The first time the payment stub refuses, and
 * the test checks that neither the in-memory value nor the stored value changed. The second time
 * the item is marked paid first, and the test checks the new value both in memory and in storage.
 * The per-test setup returns to play, so each test starts from the same state. The book tests also
 * check the shared skill cooldown table, which a purchase rewrites, and buying an owned item again
 * shows a list whose first line says so.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** 关卡菜单“系统 → 购买秘籍”的各计费点：计费替身照常拒绝；测试自己把该计费点设为已付时照买。 */
public class PaidGateTest {
    @BeforeClass
    public static void start() {
        InGameMenuTest.toPrologueExit();
    }

    @Before
    public void inPlay() throws Exception {
        InGameMenuTest.backToPlay();
    }

    /** 打开“购买秘籍”，按 ▼ 选到这一项，再按确定。 */
    static void buy(String item) {
        InGameMenuTest.openSystem("购买秘籍");
        InGameMenuTest.waitList();
        // Presses down at most 10 times, stopping once the highlighted text matches. If the item
        // is never reached, the assertion below fails.
        for (int i = 0; i < 10 && !InGameMenuTest.text(InGameMenuTest.list().selectedIndex).equals(item); i++) {
            Phone.press(-2);
        }
        assertEquals(item, InGameMenuTest.text(InGameMenuTest.list().selectedIndex));
        Phone.press(-5);
        // Gives the purchase time to finish before the caller checks the result.
        Phone.sleep(200);
    }

    /** 被拒绝：选项框关上，没有别的框，仍在菜单中。 */
    static void assertRefused() {
        assertFalse(InGameMenuTest.listOpen());
        // Level 19 is the value the tests expect while the menu is still showing.
        assertEquals(19, InGameMenuTest.level());
    }

    @Test
    public void bookUpperIsRefusedThenWhenPaidRaisesItsLevelAndSavesIt() {
        buy("无字天书上");
        assertRefused();
        assertEquals(0, Phone.value("book1Count"));
        // With a default of 0, loadInt reads 0 both when the key is absent and when 0 was stored.
        assertEquals(0, Gfx.loadInt("dcyy_book1", 0));
        assertEquals(2000, GameConstants.SKILL_COOLDOWNS[0]);

        Payment.instance.setPaid("6");
        // press(-7) comes before each new purchase so that buy can open the menu again from play.
        Phone.press(-7);
        buy("无字天书上");
        assertEquals(1, Phone.value("book1Count"));
        assertEquals(1, Gfx.loadInt("dcyy_book1", 0));
        // 御剑术、龙虎乱舞、炎狱雷咒、厉火咒不再冷却
        assertEquals(0, GameConstants.SKILL_COOLDOWNS[0]);
        assertEquals(0, GameConstants.SKILL_COOLDOWNS[4]);
        Phone.press(-7);
        buy("无字天书上");
        InGameMenuTest.waitList();
        assertEquals("已经领悟《无字天书上卷》！", InGameMenuTest.text(0));
    }

    @Test
    public void bookLowerIsRefusedThenWhenPaidRaisesItsLevelAndSavesIt() {
        buy("无字天书下");
        assertRefused();
        assertEquals(0, Phone.value("book2Count"));
        assertEquals(0, Gfx.loadInt("dcyy_book2", 0));
        assertEquals(30000, GameConstants.SKILL_COOLDOWNS[5]);

        Payment.instance.setPaid("7");
        Phone.press(-7);
        buy("无字天书下");
        assertEquals(1, Phone.value("book2Count"));
        assertEquals(1, Gfx.loadInt("dcyy_book2", 0));
        // 灭世魔身、诛仙剑阵的冷却减半
        assertEquals(7500, GameConstants.SKILL_COOLDOWNS[2]);
        assertEquals(15000, GameConstants.SKILL_COOLDOWNS[5]);
    }

    /** 双倍经验与双倍掉宝：被拒绝时倍数仍为 1；付费后倍数翻倍并存档，再买时提示已购买。 */
    static void assertDoublesWhenPaid(String entry, String item, String scale, String store) {
        buy(entry);
        assertRefused();
        assertEquals(1, Phone.value(scale));
        // A default of 1 means a missing entry also reads as 1, matching an unpaid multiplier.
        assertEquals(1, Gfx.loadInt(store, 1));

        Payment.instance.setPaid(item);
        Phone.press(-7);
        buy(entry);
        assertEquals(2, Phone.value(scale));
        assertEquals(2, Gfx.loadInt(store, 1));
        Phone.press(-7);
        buy(entry);
        InGameMenuTest.waitList();
        assertEquals("您已经购买了" + entry + "！", InGameMenuTest.text(0));
    }

    @Test
    public void doubleExperienceIsRefusedThenWhenPaidDoublesAndSaves() {
        assertDoublesWhenPaid("双倍经验", "3", "expMultiplier", "dcyy_expt");
    }

    @Test
    public void doubleDropIsRefusedThenWhenPaidDoublesAndSaves() {
        assertDoublesWhenPaid("双倍掉宝", "4", "dropMultiplier", "dcyy_dropt");
    }

    @Test
    public void coinsAreRefusedThenWhenPaidAdd100000Gold() {
        int gold = InGameMenuTest.gold();
        buy("10万游戏币");
        assertRefused();
        assertEquals(gold, InGameMenuTest.gold());

        Payment.instance.setPaid("1");
        Phone.press(-7);
        buy("10万游戏币");
        assertEquals(gold + 100000, InGameMenuTest.gold());
    }
}
