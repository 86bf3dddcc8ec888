/*
 * Holds one message that has already been wrapped into lines, together with its font, fill and
 * outline colours and row spacing. Only the constructor sets these fields; age starts at 0.
 */
package com;

import javax.microedition.lcdui.Font;

/** 文本面板中的一条消息(已按宽度折行)。 */
public final class TextLine {

    Font font;          // 绘制字体
    String[] lines;     // 折行后的各行文字
    int color;          // 文字颜色
    int outlineColor;   // 描边颜色
    int lineSpacing;    // 行距
    int age;            // 已显示的帧数,超时后由面板移除

    public TextLine(Font font, String[] lines, int color, int outlineColor, int lineSpacing) {
        this.font = font;
        this.lines = lines;
        this.color = color;
        this.outlineColor = outlineColor;
        this.lineSpacing = lineSpacing;
    }

    /** 整条消息占用的高度 */
    public final int getHeight() {
        // Every row counts as lineSpacing, whatever the font; e.g. 3 rows at spacing 14 give 42.
        return lines.length * lineSpacing;
    }
}
