/*
 * Defines an enemy that turns toward the player and attacks while the player is inside its alert
 * box, sometimes also casting its first skill. Its own automatic-action and movement calls do
 * nothing.
 */
package com;

/**
 * 会转向角色并使用技能的敌人
 */
public final class ChasingEnemy extends Chaser {


    public ChasingEnemy(int type) {
        super(type);
    }

    /**
     * 角色进入范围时转向角色,并有一定几率使用技能。
     */
    public final void act(BattleCharacter player) {
        // The player is in range when horizontally within alertRange of baseX and the two bodies
        // overlap vertically, each body measured upward from its baseY.
        if (player.baseX >= baseX - alertRange
                && player.baseX <= baseX + alertRange
                && player.baseY - player.bodyHeight <= baseY
                && player.baseY >= baseY - bodyHeight) {
            // Direction 0 is set when the player is to the right and 1 when to the left; facing
            // changes only when it points away from the player.
            if (player.baseX > baseX && direction == 1) {
                setDirection(0);
            } else if (player.baseX < baseX && direction == 0) {
                setDirection(1);
            }
            // attack() runs on every call while the player is in range; castSkill(0) follows only
            // when Gfx.randomInRange(0, 100) returns below 10, and facing is checked again before
            // it.
            attack();
            if (Gfx.randomInRange(0, 100) < 10) {
                if (player.baseX > baseX && direction == 1) {
                    setDirection(0);
                } else if (player.baseX < baseX && direction == 0) {
                    setDirection(1);
                }
                castSkill(0);
            }
        }
    }


    /**
     * These empty overrides mean this enemy takes no automatic action and the move calls do
     * nothing.
     */
    public final void checkAutoAction() {
    }

    public final void moveLeft() {
    }

    public final void moveRight() {
    }
}
