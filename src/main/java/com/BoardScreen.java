package com;

/** 地图上的实体(0 出口门、1 火堆、2 石碑),由地图覆盖层的编码放置。 */
public final class BoardScreen implements EntityAssets {

    int level;      // 实体类型,0 为出口门
    int width;      // 地图中的X(脚底中点)
    int height;     // 地图中的Y(脚底)
    int cursorX;    // 屏幕X
    int cursorY;    // 屏幕Y
    Sprite board;

    public BoardScreen(int type, int x, int y) {
        level = type;
        width = x;
        height = y;
        board = new Sprite(spritePaths[type], imagePaths[type]);
        board.setAnimation(0, true);
    }
}
