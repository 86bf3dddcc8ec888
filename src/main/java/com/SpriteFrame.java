package com;

import javax.microedition.lcdui.Image;

/**
 * The image reference and six numbers are set once in the constructor and have no setters.
 */
public final class SpriteFrame {

    private Image image;               // 精灵图源
    private int x;                     // 帧裁剪X坐标
    private int y;                     // 帧裁剪Y坐标
    private int width;                 // 帧裁剪宽度
    private int height;                // 帧裁剪高度
    private int originX;               // 碰撞框X偏移
    private int originY;               // 碰撞框Y偏移

    /**
     * 构造函数
     *
     * @param originX        碰撞框X偏移
     * @param originY        碰撞框Y偏移
     * @param image          精灵图源
     * @param x              帧裁剪X坐标
     * @param y              帧裁剪Y坐标
     * @param width          帧裁剪宽度
     * @param height         帧裁剪高度
     */
    public SpriteFrame(int originX, int originY,
                       Image image, int x, int y,
                       int width, int height) {
        // The parameter order puts the origin first, then the image and its source rectangle.
        this.originX = originX;
        this.originY = originY;
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    // ---------- 访问器方法 ----------

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final Image getImage() {
        return image;
    }

    public final int getOriginX() {
        return originX;
    }

    public final int getOriginY() {
        return originY;
    }
}
