/*
 * Plays the prologue until the hero is struck down, then works the failure screen. Class setup
 * puts the game into the prologue and on to its next phase. The first test leaves the hero dead on
 * that screen, and the second test starts from there, which is why the methods run in name order.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 主角倒下：“您无力继续冒险”，原地复活要付费（计费替身拒绝），返回菜单。 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeathTest {
    @BeforeClass
    public static void start() {
        PlayTest.toPrologue();
        PlayTest.nextPhase();
    }

    /**
     * Gives the first line of the first page of message bubble 0, or an empty string when there
     * are no bubbles or that bubble has no lines yet.
     */
    static String screenText() {
        MessageBubble[] bubbles = (MessageBubble[]) Phone.field("messageBubbles");
        return bubbles == null || bubbles[0].lines == null ? "" : bubbles[0].lines[0][0];
    }

    /** 气血只剩 1 的主角被敌人打倒，出现失败画面。 */
    @Test
    public void a_heroAtZeroHpReachesTheDeathScreen() {
        // 准备：主角只剩 1 点气血，站在敌人身边
        final BattleCharacter hero = PlayTest.hero();
        hero.hp = 1;
        // The enemy gets up to 10 seconds to land the last hit.
        long end = System.currentTimeMillis() + 10000;
        while (!hero.dead && System.currentTimeMillis() < end) {
            // The enemy is looked up again on each pass and the hero moved 10 pixels beside it
            // every 200 ms, so the two stay in contact even as the enemy moves.
            BattleCharacter enemy = PlayTest.enemy(Chaser.class);
            hero.setBasePosition(enemy.baseX + 10, enemy.baseY);
            Phone.sleep(200);
        }
        assertTrue(hero.dead);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                // Level 2 is the failure screen this test expects.
                return GameCanvas.instance.level == 2 && "您无力继续冒险".equals(screenText());
            }
        }, 10000);
    }

    /** 原地复活被计费替身拒绝，仍在失败画面；返回菜单回到主菜单。 */
    @Test
    public void b_reviveIsRefusedAndBackToMenuLeaves() {
        // Down, then confirm, picks revive in place; the payment is refused, so level stays 2 and
        // the hero stays dead.
        Phone.press(-2);
        Phone.press(-5);
        Phone.sleep(300);
        assertEquals(2, GameCanvas.instance.level);
        assertTrue(PlayTest.hero().dead);
        // Up, then confirm, picks return to menu; currentStage 2 with level 0 is the main menu,
        // and leaving may take up to 20 seconds.
        Phone.press(-1);
        Phone.press(-5);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return Phone.value("currentStage") == 2 && GameCanvas.instance.level == 0;
            }
        }, 20000);
    }
}
