package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 出口门：序章的完整版关卡，关卡中按杀敌数开门，进入下一阶段；最后一关之后是结局。 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {
    @BeforeClass
    public static void start() {
        PlayTest.toPrologue();
    }

    /** 准备：主角站到出口门上，站定。 */
    static void toDoor() {
        // Each type-0 board is an exit. The hero is put one row above it, and if there are
        // several, the last one wins.
        BoardScreen[] boards = (BoardScreen[]) Phone.field("boards");
        for (int i = 0; i < boards.length; i++) {
            if (boards[i].type == 0) {
                PlayTest.hero().setBasePosition(boards[i].mapX, boards[i].mapY - 1);
            }
        }
        // Waits up to 3000 ms for the hero to reach state 0 before any key is pressed.
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return PlayTest.hero().state == 0;
            }
        }, 3000);
    }

    static boolean offerOpen() {
        // The offer counts as shown only while the list exists and is not closed.
        OptionList list = (OptionList) Phone.field("optionList");
        return list != null && !list.closed;
    }

    /** 序章出口要开启完整版：计费替身拒绝时留在序章，测试设为已付费后进入第一关。 */
    @Test
    public void a_prologueDoorNeedsTheFullVersion() {
        // 准备：读完开场对话，跳过教学，剧本停在等候出口的 hode_on 上
        PlayTest.skipDialogsUntil(new Phone.Check() {
            public boolean ok() {
                return Phone.value("requiredKey") == 2;
            }
        }, "教学没有开始");
        int hold = -1;
        // If several entries are named hode_on, the last index is used.
        for (int i = 0; i < NamedObject.getEntryCount(); i++) {
            if (NamedObject.getEntry(i).name.equals("hode_on")) {
                hold = i;
            }
        }
        assertTrue(hold >= 0);
        // Clearing requiredKey and resetting eventState lets the script run from hode_on instead
        // of waiting for the tutorial key.
        PlayTest.set("requiredKey", Integer.valueOf(0));
        PlayTest.set("scriptIndex", Integer.valueOf(hold));
        PlayTest.set("eventState", Integer.valueOf(0));
        toDoor();

        // The first confirm opens the offer and the second accepts it. The stub refuses the
        // purchase, so the list closes and the phase stays 2.
        Phone.press(-5);
        assertTrue(offerOpen());
        Phone.press(-5);
        assertFalse(offerOpen());
        Phone.sleep(500);
        assertEquals(2, Phone.value("phase"));

        // Item "0" now succeeds. The offer opens again, and two more presses buy it and leave.
        Payment.instance.setPaid("0");
        Phone.press(-5);
        assertTrue(offerOpen());
        Phone.press(-5);
        Phone.press(-5);
        PlayTest.waitForPhase(3);
    }

    /** 敌人没杀完时出口不开；杀完后按确定键出门，载入下一阶段。 */
    @Test
    public void b_doorOpensWhenTheStagesEnemiesAreKilled() {
        // This lets this test run alone when the previous one did not reach phase 3.
        if (Phone.value("phase") != 3) {
            PlayTest.waitForPhase(2);
            PlayTest.nextPhase();
        }
        PlayTest.skipDialogs();
        toDoor();
        Phone.press(-5);
        // The level is still 7 because the door stays shut while enemies remain.
        assertEquals(7, GameCanvas.instance.level);
        PlayTest.skipDialogs();

        BattleCharacter[] actors = (BattleCharacter[]) Phone.field("actors");
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] instanceof Chaser && !actors[i].dead) {
                // With 1 hp, a single attack kills each remaining Chaser.
                actors[i].hp = 1;
                PlayTest.attack(actors[i]);
            }
        }
        assertTrue(Phone.value("killCount") >= Phone.value("enemyCount"));
        toDoor();
        // The hero's level must carry over into the next phase.
        int level = PlayTest.hero().level;
        Phone.press(-5);
        PlayTest.waitForPhase(4);
        assertEquals(level, PlayTest.hero().level);
    }

    /** 最后一关（阶段 20）打倒首领后出门，剧本 game_over 进入结局。 */
    @Test
    public void c_lastStageDoorLeadsToTheEnding() {
        // 准备：直接载入最后一关，首领只剩 1 点气血；主角气血加厚，免得一级的主角在首领身边被打死
        PlayTest.set("phase", Integer.valueOf(19));
        // Phase 19 is followed by phase 20, the last stage.
        PlayTest.nextPhase();
        PlayTest.hero().maxHp = 100000;
        PlayTest.hero().hp = 100000;
        BattleCharacter boss = PlayTest.enemy(Chaser.class);
        boss.hp = 1;
        PlayTest.attack(boss);
        assertTrue(boss.dead);
        toDoor();
        Phone.press(-5);
        PlayTest.skipDialogsUntil(new Phone.Check() {
            public boolean ok() {
                return Phone.value("currentStage") == 12;
            }
        }, "没有进入结局");
    }
}
