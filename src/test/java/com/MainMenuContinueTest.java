/*
 * Writes a save with known values, picks continue on the main menu, and checks that each value was
 * loaded once play reaches phase 2.
 */
package com;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** 主菜单的“继续游戏”：读入 dcyy_rec 中保存的进度（放在自己的虚拟机里）。 */
public class MainMenuContinueTest {
    @BeforeClass
    public static void start() {
        Phone.toMainMenu();
    }

    @Test
    public void continueLoadsTheSavedGame() throws Exception {
        // Arguments: 120 points, phase 2, sword 2, blade 1, thresholds 45 and 55, and 5000 gold.
        MainMenuTest.writeSave(120, 2, 2, 1, 45, 55, 5000);
        MainMenuTest.choose("继续游戏");
        MainMenuNewGameTest.waitForPhase(2, 15000);
        assertEquals(120, Phone.value("achievementPoints"));
        assertEquals(2, Phone.value("swordLevel"));
        assertEquals(1, Phone.value("bladeLevel"));
        assertEquals(45, Phone.value("hpPotionThreshold"));
        assertEquals(55, Phone.value("mpPotionThreshold"));
        // Gold is the amount in bag row 0.
        assertEquals(5000, ((int[][]) Phone.field("inventory"))[0][1]);
    }
}
