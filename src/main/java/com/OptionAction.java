package com;

/** 选项框中一个选项的动作。 */
interface OptionAction {
    /** 选中该项时执行；list 为所在的选项框（炼化结果直接调用时为 null），game 为游戏画布。 */
    void apply(OptionList list, GameCanvas game);
}
