/*
 * Defines an enemy whose automatic action check does nothing.
 */
package com;

/**
 * 不执行自动动作的敌人
 */
public final class PassiveEnemy extends Chaser {

    /**
     * 构造函数。
     */
    public PassiveEnemy(int type) {
        super(type);
    }

    public final void checkAutoAction() {
    }
}
