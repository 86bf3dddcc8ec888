/*
 * Enemy behaviour run each frame. If the player stands inside a box around this enemy, it turns to
 * face the player and attacks; otherwise it patrols between patrolLeft and patrolRight.
 */
package com;

/**
 * 敌人基类:角色进入范围时转向角色并攻击,否则执行自动动作(巡逻)。
 */
public class Chaser extends BattleCharacter {

    /**
     * 构造函数。
     *
     * @param type 敌人的数据id。
     */
    public Chaser(int type) {
        initCharacter(type);
    }

    /**
     * 每帧的行动:角色在攻击范围内且与自己处于同一高度时转向角色并攻击。
     */
    public void act(BattleCharacter player) {
        if (dead) return;
        // The box reaches alertRange to each side, and the two vertical body spans must overlap.
        // With baseY 200 and bodyHeight 50, a player whose feet are at 180 qualifies.
        if (player.baseX >= baseX - alertRange
                && player.baseX <= baseX + alertRange
                && player.baseY - player.bodyHeight <= baseY
                && player.baseY >= baseY - bodyHeight) {
            if (player.baseX > baseX && direction == 1) {
                setDirection(0);
            } else if (player.baseX < baseX && direction == 0) {
                setDirection(1);
            }
            attack();
        } else {
            checkAutoAction();
        }
    }

    /**
     * 自动动作:在巡逻范围(patrolLeft 到 patrolRight)内来回走动。
     */
    public void checkAutoAction() {
        // Direction 0 walks right. Reaching a patrol edge only turns the enemy, so that frame has
        // no step.
        if (direction == 0) {
            if (baseX < patrolRight) {
                moveRight();
            } else {
                setDirection(1);
            }
        } else if (baseX > patrolLeft) {
            moveLeft();
        } else {
            setDirection(0);
        }
    }
}
