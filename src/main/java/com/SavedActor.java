/*
 * Plain record of one character's values for a save. It is filled in one go by the constructor and
 * has no behaviour, so what each number means is decided by the code that writes and restores it.
 */
package com;

/**
 * 存档中的一个角色的状态(保存时逐项写入,读档时据此恢复角色)。
 */
final class SavedActor {
    int typeId;       // 角色类型 characterType
    int slot;         // 在角色数组中的位置 slot
    int x;            // baseX
    int y;            // baseY
    int action;       // 状态 state
    int facing;       // 朝向 direction
    int level;        // 等级 level
    int rank;         // 级别 rank(10为首领)
    int hp;
    int sp;
    int fallTimer;
    boolean dead;
    boolean visible;

    SavedActor(int typeId, int slot, int x, int y, int action, int facing, int level, int rank,
         int hp, int sp, int fallTimer, boolean dead, boolean visible) {
        this.typeId = typeId;
        this.slot = slot;
        this.x = x;
        this.y = y;
        this.action = action;
        this.facing = facing;
        this.level = level;
        this.rank = rank;
        this.hp = hp;
        this.sp = sp;
        this.fallTimer = fallTimer;
        this.dead = dead;
        this.visible = visible;
    }
}
