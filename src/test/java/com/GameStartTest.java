/*
 * Reaches the main menu and checks that the right key moves the selection from entry 0 to 1 and
 * the left key moves it back.
 */
package com;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameStartTest {
    /** 启动画面、音乐提示、片头之后到达主菜单；右键选下一项。 */
    @Test
    public void reachesTheMainMenuAndMovesItsSelection() {
        Phone.toMainMenu();
        assertEquals(0, Phone.value("menuIndex"));
        Phone.press(-4);
        assertEquals(1, Phone.value("menuIndex"));
        Phone.press(-3);
        assertEquals(0, Phone.value("menuIndex"));
    }
}
