/*
 * Boots the game, answers the music prompt by choosing music on, and checks that the volume
 * reaches 60, a music player exists and the music flag is set. It then follows the intro by
 * polling introTimer. The first sprite's currentX is read by reflection once the timer reaches 60.
 * Last, it waits for the intro to end on the main menu.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 启动：两张启动画面后问是否开启音乐；选“开启”则放音乐、音量 60，再播完片头到主菜单。 */
public class MusicPromptTest {
    @Test
    public void musicOnStartsTheMusicThenTheIntroPlaysToTheMenu() throws Exception {
        Phone.startGame();
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Phone.value("currentStage") == 5;
            }
        }, 20000);
        // logoStep is 2 once both splash screens have run and the prompt is showing.
        assertEquals(2, Phone.value("logoStep"));
        Phone.press(-6);
        MainMenuTest.waitForValue("volume", 60);
        assertNotNull(MainMenuTest.musicPlayer());
        assertTrue(((Boolean) Phone.field("musicEnabled")).booleanValue());
        // 片头第 20 到 60 帧：第一张图在 40 帧内从 x=0 缓移 20 像素，走到后停住
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Phone.value("currentStage") == 4 && Phone.value("introTimer") > 20;
            }
        }, 15000);
        // The sprite array is read only after frame 20 so that it is filled in. Its x is checked
        // at frame 60, after the 40-frame, 20-pixel drift has ended.
        MovingSprite drift = ((MovingSprite[]) Phone.field("bounceSprites"))[0];
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Phone.value("introTimer") >= 60;
            }
        }, 15000);
        java.lang.reflect.Field x = MovingSprite.class.getDeclaredField("currentX");
        x.setAccessible(true);
        assertEquals(20, x.getInt(drift));
        // 片头的横幅走完 240 帧
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Phone.value("currentStage") == 4 && Phone.value("introTimer") > 200;
            }
        }, 15000);
        MainMenuTest.waitForLevel(0);
    }
}
