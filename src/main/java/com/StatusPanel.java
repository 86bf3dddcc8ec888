/*
 * Keeps the state a boss health panel needs to draw one target. bind finds the target's slot in
 * GameCanvas.instance.actors, copies its name and name color, and splits its current hp into full
 * layers plus the hp left in the current layer. A rank 10 target gets one layer per entry of
 * colors; any other target gets a single layer. A null target only hides the panel and leaves the
 * earlier name and layer values as they were.
 */
package com;

import javax.microedition.lcdui.Image;

/** 首领血条面板:名字在上,分层血条在下,血量按层着色。 */
public final class StatusPanel {

    int x;                  // 面板左端X
    int nameY;              // 名字的Y
    int barHeight;          // 血条高度
    int barLength;          // 血条长度
    int clipWidth;          // 裁剪区宽
    int clipHeight;         // 裁剪区高
    int barOffsetY;         // 血条相对名字的Y偏移
    boolean hidden;         // 是否隐藏
    int hideTimer;          // 目标死亡后的隐藏计时
    /**
     * Stays -1 when no target is bound or the target is not in the actor array.
     */
    int targetIndex = -1;   // 目标在角色数组中的下标
    String label = "";      // 目标名字
    int outlineColor;       // 名字描边颜色
    Gfx util = new Gfx();
    Image[] digitImages;    // 数字图片
    int[] colors = {0xFF0000, 0xFF8000, 0xFFFF00, 0x00FF00}; // 各层血条颜色
    int divisor;            // 每层血量
    int quotient;           // 剩余的满层数
    int remainder;          // 当前层剩余血量
    boolean special;        // 首领:血条加粗并显示层数

    /** 绑定目标并按其当前血量刷新;目标为空时隐藏面板 */
    public final void bind(BattleCharacter target, Image[] digitImages) {
        this.digitImages = digitImages;
        hideTimer = 0;
        // Reset before the search so a target missing from the array ends with -1, not the
        // previous slot.
        targetIndex = -1;
        if (target == null) {
            hidden = true;
            return;
        }
        BattleCharacter[] actors = GameCanvas.instance.actors;
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] == target) {
                targetIndex = i;
                break;
            }
        }
        label = target.name;
        outlineColor = target.nameColor;
        special = target.rank == 10;
        // 首领血量分成数层,其他目标只有一层
        divisor = special ? target.maxHp / colors.length : target.maxHp;
        quotient = target.hp / divisor;
        remainder = target.hp % divisor;
        hidden = false;
    }
}
