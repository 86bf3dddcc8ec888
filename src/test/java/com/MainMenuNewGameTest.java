/*
 * Starts a new game from the main menu, checks the two story pages and their skip key, then checks
 * that the prologue map loaded with script entries and a Monster as the player. It first reads
 * saved points through the achievements page, to show that a new game resets them.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** 主菜单的“开始游戏”：两页开场剧情（右软键跳过），然后进入序章地图。 */
public class MainMenuNewGameTest {
    @BeforeClass
    public static void start() {
        Phone.toMainMenu();
    }

    /**
     * Stage 3 is the game stage; phases 0 and 1 are the story pages and phase 2 is the map.
     */
    static void waitForPhase(final int phase, long ms) {
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Phone.value("currentStage") == 3 && Phone.value("phase") == phase;
            }
        }, ms);
    }

    @Test
    public void newGameShowsTheStoryPagesThenThePrologueMap() throws Exception {
        // 先有一份存档，在成就页读入其积分；新游戏从零开始
        MainMenuTest.writeSave(120, 5, 2, 1, 45, 55, 5000);
        MainMenuTest.choose("查看成就");
        MainMenuTest.waitForLevel(24);
        // The achievements page reads the 120 points from the save.
        assertEquals(120, Phone.value("achievementPoints"));
        // Right soft leaves the page for the main menu.
        Phone.press(-7);
        MainMenuTest.waitForLevel(0);
        MainMenuTest.choose("开始游戏");
        waitForPhase(0, 5000);
        assertEquals("游笑天", ((String[]) Phone.field("cgText"))[0]);
        // A new game starts again from 0 points.
        assertEquals(0, Phone.value("achievementPoints"));
        Phone.press(-7);
        // The skip reaches the second page within one second.
        waitForPhase(1, 1000);
        assertTrue(((String[]) Phone.field("cgText"))[0].startsWith("醒来的游笑天"));
        Phone.press(-7);
        waitForPhase(2, 15000);
        // The map is loaded with a nonzero width and script entries.
        assertTrue(((Boolean) Phone.field("mapLoaded")).booleanValue());
        assertTrue(((TileMap) Phone.field("camera")).pixelWidth > 0);
        assertTrue(NamedObject.getEntryCount() > 0);
        BattleCharacter[] actors = (BattleCharacter[]) Phone.field("actors");
        assertTrue(actors[Phone.value("playerIndex")] instanceof Monster);
    }
}
