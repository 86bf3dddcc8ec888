/*
 * Checks that a chasing enemy keeps its facing while the player is outside its alert range and
 * turns toward the player once inside it.
 */
package com;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChasingEnemyTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    /** 角色进入范围时,追击敌人转向角色。 */
    @Test
    public void turnsToThePlayerInRange() {
        ChasingEnemy enemy = new ChasingEnemy(1);
        enemy.setBasePosition(200, 100);
        enemy.homeY = 100;
        enemy.alertRange = 60;
        enemy.forceDirection(0);
        BattleCharacter player = new BattleCharacter();
        player.setBasePosition(100, 100);
        // The player is 100 units left of the enemy, beyond the range of 60, so the forced
        // direction 0 stays.
        enemy.act(player);
        assertEquals(0, enemy.direction);
        player.setBasePosition(150, 100);
        // Now the player is 50 units away, inside the range, and the enemy turns to direction 1.
        enemy.act(player);
        assertEquals(1, enemy.direction);
    }
}
