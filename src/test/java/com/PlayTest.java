/*
 * Plays the prologue map with real key presses, setting positions and values directly by
 * reflection so each case is certain. The class setup goes from the main menu to phase 2, forces a
 * scene change to reach the next phase, and reads past its dialogue. Methods run in name order
 * because they share one game. The a_ prefix makes the movement test run first, while the hero is
 * still at the start. Later tests change hp, drop rate and experience on the same hero and
 * enemies.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 关卡中的操作：移动、攻击、技能、拾取掉落、敌人出手、升级。 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    @BeforeClass
    public static void start() {
        toPrologue();
        nextPhase();
    }

    /** 从主菜单开始新游戏，跳过两页剧情，进入序章地图。 */
    static void toPrologue() {
        Phone.toMainMenu();
        String[] items = (String[]) Phone.field("menuItems");
        // Presses -4 until menuIndex points at the start-game item, capped at one press per item
        // so a missing item cannot loop forever.
        for (int i = 0; i < items.length && !"开始游戏".equals(items[Phone.value("menuIndex")]); i++) {
            Phone.press(-4);
        }
        Phone.press(-5);
        waitForPhase(0);
        Phone.press(-7);
        waitForPhase(1);
        Phone.press(-7);
        waitForPhase(2);
    }

    /** 准备：如同剧本的 change_scene，载入下一阶段，读完开场对话。 */
    static void nextPhase() {
        int phase = Phone.value("phase");
        set("sceneChangeRequested", Boolean.TRUE);
        waitForPhase(phase + 1);
        skipDialogs();
    }

    static void waitForPhase(final int phase) {
        Phone.Check loaded = new Phone.Check() {
            public boolean ok() {
                // 先读阶段：阶段加一与开始载入（808）在同一帧里
                return Phone.value("phase") == phase && Phone.value("currentStage") == 3;
            }
        };
        Phone.waitFor(loaded, 20000);
        // 阶段刚加一、还没进入载入时也会满足，稍候再确认一次
        Phone.sleep(300);
        Phone.waitFor(loaded, 20000);
    }

    /** 按右软键翻完剧本对话，直到剧本停在等待的事件上。 */
    static void skipDialogs() {
        skipDialogsUntil(new Phone.Check() {
            public boolean ok() {
                return GameCanvas.instance.level == 0 && Phone.value("eventState") == 2;
            }
        }, "对话没有结束");
    }

    /** 按右软键翻过出现的对话，直到条件成立；超时则以 why 失败。 */
    static void skipDialogsUntil(Phone.Check done, String why) {
        // Uses its own deadline instead of waitFor because each pass may press a key. Level 7
        // means a dialogue is open, and anything else just waits.
        long end = System.currentTimeMillis() + 20000;
        while (!done.ok()) {
            assertTrue(why, System.currentTimeMillis() < end);
            if (GameCanvas.instance.level == 7) {
                Phone.press(-7);
            } else {
                Phone.sleep(50);
            }
        }
    }

    static void set(String name, Object value) {
        try {
            java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(GameCanvas.instance, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static BattleCharacter hero() {
        // playerIndex picks the hero out of the shared actors array, read fresh on every call.
        return ((BattleCharacter[]) Phone.field("actors"))[Phone.value("playerIndex")];
    }

    /** 第一个活着的某类敌人。 */
    static BattleCharacter enemy(Class type) {
        BattleCharacter[] actors = (BattleCharacter[]) Phone.field("actors");
        for (int i = 0; i < actors.length; i++) {
            // Dead actors are skipped, so after a kill the next call returns another enemy of that
            // type.
            if (type.isInstance(actors[i]) && !actors[i].dead) {
                return actors[i];
            }
        }
        throw new AssertionError("没有活着的敌人");
    }

    /** 准备：主角站到敌人左边、面朝它，然后按确定键攻击，直到敌人掉血。 */
    static void attack(final BattleCharacter target) {
        final int hp = target.hp;
        // Tries at most 15 presses and stops as soon as hp changes. The position and facing are
        // set again before each press so the hero is still 20 pixels to the left, facing the
        // target, when the press lands.
        for (int i = 0; i < 15 && target.hp == hp; i++) {
            hero().setBasePosition(target.baseX - 20, target.baseY);
            hero().forceDirection(0);
            Phone.press(-5);
        }
    }

    static int bagCount(int id) {
        int[][] bag = (int[][]) Phone.field("inventory");
        int n = 0;
        // Adds the count column over every slot holding the id, so a stack split across several
        // slots is counted in full.
        for (int i = 0; i < bag.length; i++) {
            if (bag[i][0] == id) {
                n += bag[i][1];
            }
        }
        return n;
    }

    static boolean hudShows(String text) {
        TextPanel hud = (TextPanel) Phone.field("hud");
        for (int i = 0; i < hud.items.size(); i++) {
            String[] lines = ((TextLine) hud.items.elementAt(i)).lines;
            for (int j = 0; j < lines.length; j++) {
                if (lines[j].indexOf(text) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 开场按住左键，主角向左走（敌人都在右边）；松开后刹住站定。 */
    @Test
    public void a_leftKeyMovesTheHero() {
        int x = hero().baseX;
        Phone.hold(-3, 600);
        assertTrue(hero().baseX < x);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return hero().state == 0;
            }
        }, 2000);
    }

    /** 确定键出招，打中的敌人掉血。 */
    @Test
    public void attackLowersTheEnemysHp() {
        BattleCharacter target = enemy(PassiveEnemy.class);
        int hp = target.hp;
        attack(target);
        assertTrue(target.hp < hp);
    }

    /** 主角进入范围，敌人转身连续出手。 */
    @Test
    public void anEnemyInRangeTurnsAndAttacksAgain() {
        final BattleCharacter enemy = enemy(Chaser.class);
        int attacks = 0;
        boolean attacking = false;
        long end = System.currentTimeMillis() + 5000;
        // Counts rising edges into state 8, so one long attack counts once. Two attacks are needed
        // within 5 s.
        while (attacks < 2 && System.currentTimeMillis() < end) {
            // 准备：主角站在敌人右边
            hero().setBasePosition(enemy.baseX + 30, enemy.baseY);
            if (enemy.state == 8 && !attacking) {
                attacks++;
                // Direction 0 is the same value attack gives the hero when it faces an enemy on
                // its right.
                assertEquals(0, enemy.direction);
            }
            attacking = enemy.state == 8;
            Phone.sleep(10);
        }
        assertEquals(2, attacks);
    }

    /** 7 键施展御剑术：消耗内力，技能进入冷却。 */
    @Test
    public void skillSpendsSpAndStartsItsCooldown() {
        hero().setSp(hero().maxSp);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                // Waits until cooldown slot 0 is clear and the hero is idle, so an earlier cast
                // cannot block this one.
                return hero().cooldowns[0] == 0 && hero().state == 0;
            }
        }, 5000);
        int sp = hero().sp;
        Phone.press(55);
        assertTrue(hero().sp < sp);
        assertTrue(hero().cooldowns[0] > 0);
    }

    /** 打死的敌人掉落物品，主角走过去拾入包裹。 */
    @Test
    public void aDropIsPickedUpIntoTheBag() {
        int dropRate = GameCanvas.dropMultiplier;
        // 准备：掉落倍率 3，物品必掉（精魄碎片或玄铁碎片）
        GameCanvas.dropMultiplier = 3;
        BattleCharacter target = enemy(PassiveEnemy.class);
        // With hp at 1, a single hit kills the enemy.
        target.hp = 1;
        final int shards = bagCount(718) + bagCount(722);
        attack(target);
        // Restores the shared static multiplier before any assertion, so later tests see the old
        // rate.
        GameCanvas.dropMultiplier = dropRate;
        assertTrue(target.dead);
        // Walks right, toward where the enemy stood.
        Phone.hold(-4, 300);
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return bagCount(718) + bagCount(722) > shards;
            }
        }, 2000);
    }

    /** 经验够了升一级，气血补满。 */
    @Test
    public void enoughExperienceRaisesTheLevel() {
        BattleCharacter hero = hero();
        int level = hero.level;
        // 准备：经验差一点升级，气血半满
        hero.expCarry = hero.expToNextLevel - 1;
        hero.setHp(hero.maxHp / 2);
        BattleCharacter target = enemy(Chaser.class);
        target.hp = 1;
        attack(target);
        assertEquals(level + 1, hero.level);
        // Requires hp above three quarters of the maximum, well over the half set before the kill.
        assertTrue(hero.hp > hero.maxHp * 3 / 4);
        assertTrue(hudShows("等级提升"));
    }
}
