package com;

/** 地图上的实体(0 出口门、1 火堆、2 石碑),由地图覆盖层的编码放置。 */
public final class BoardScreen implements EntityAssets {

    int type;       // 实体类型,0 为出口门
    int mapX;       // 地图中的X(脚底中点)
    int mapY;       // 地图中的Y(脚底)
    int screenX;    // 屏幕X
    int screenY;    // 屏幕Y
    Sprite sprite;

    public BoardScreen(int type, int x, int y) {
        this.type = type;
        mapX = x;
        mapY = y;
        // type indexes both spritePaths and imagePaths, so it must be valid in each.
        sprite = new Sprite(spritePaths[type], imagePaths[type]);
        // Animation 0 is started in looping mode.
        sprite.setAnimation(0, true);
    }
}
