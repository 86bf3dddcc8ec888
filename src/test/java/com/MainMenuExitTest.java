/*
 * Picks exit on the main menu and checks that the game's MIDlet stops being the current one.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

/** 主菜单的“退出游戏”：结束 MIDlet（放在自己的虚拟机里）。 */
public class MainMenuExitTest {
    @BeforeClass
    public static void start() {
        Phone.toMainMenu();
    }

    @Test
    public void exitEndsTheMidlet() {
        final MIDlet midlet = (MIDlet) Phone.field("midlet");
        // Confirms the game's own MIDlet is current before exiting, so the later change means
        // something.
        assertSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
        MainMenuTest.choose("退出游戏");
        // Choosing exit sets the portal mode to 1.
        assertEquals(1, community.CommunityPortal.mode);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                // Passes once a different MIDlet, or none, is current.
                return org.microemu.MIDletBridge.getCurrentMIDlet() != midlet;
            }
        }, 3000);
    }
}
