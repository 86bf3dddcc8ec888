/*
 * Sets up a non-player character by type. Type 6 loads the c_8 sprite files and any other type
 * loads npc_<type> files. After that, the state, visibility, animation, hit box and motion
 * counters are reset.
 */
package com;

/**
 * 非玩家角色类。
 */
public final class Npc extends BattleCharacter {
    /**
     * 设置NPC类型并加载对应的精灵。
     *
     * @param type 加载的NPC的数据id。
     */
    public final void initCharacter(int type) {
        characterType = type;
        if (type == 6) {
            sprite
                    = new Sprite("/character/c_8.sprite",
                    "/character/c_8.png");
        } else {

            sprite
                    = new Sprite("/character/npc_" + type + ".sprite",
                    "/character/npc_" + type + ".png");//新建精灵对象
        }
        setState(0);  //重置状态
        visible = true;
        setAnimation(animationId, animationLoop);
        updateHitBox(0, 0);
        motionPhase = 0;
        walkTicks = 0;
        skill2Active = true;
    }
}
