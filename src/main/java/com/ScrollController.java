/*
 * Chaser subtype that adds no behaviour; the given type code goes unchanged to the Chaser
 * constructor.
 */
package com;

/**
 * 地图覆盖层代码6生成的敌人:不受地形阻挡,受击时按主角的方式倒地;首领级时在整张地图内巡逻。
 */
public final class ScrollController extends Chaser {

    /**
     * 构造函数。
     */
    public ScrollController(int type) {
        super(type);
    }
}
