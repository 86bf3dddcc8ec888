/*
 * Chaser subtype with no behaviour of its own; it passes the type code straight to the Chaser
 * constructor.
 */
package com;

/**
 * 地图覆盖层代码4生成的敌人。
 */
public final class Hunter extends Chaser {

    /**
     * 构造函数。
     */
    public Hunter(int type) {
        super(type);
    }
}
