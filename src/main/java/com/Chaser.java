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
    public void onCollide(BattleCharacter u) {
        if (dead) return;
        if (u.baseX >= baseX - initialRange
                && u.baseX <= baseX + initialRange
                && u.baseY - u.bodyHeight <= baseY
                && u.baseY >= baseY - bodyHeight) {
            if (u.baseX > baseX && direction == 1) {
                setDirection(0);
            } else if (u.baseX < baseX && direction == 0) {
                setDirection(1);
            }
            attack();
        } else {
            checkAutoAction();
        }
    }

    /**
     * 自动动作:在巡逻范围(startX 到 startY)内来回走动。
     */
    public void checkAutoAction() {
        if (direction == 0) {
            if (baseX < startY) {
                moveRight();
            } else {
                setDirection(1);
            }
        } else if (baseX > startX) {
            moveLeft();
        } else {
            setDirection(0);
        }
    }
}
