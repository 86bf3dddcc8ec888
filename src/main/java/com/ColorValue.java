/*
 * Splits a packed 0xRRGGBB colour into separate channels so they can be averaged for brightness,
 * or shifted and packed again.
 */
package com;

/** RGB 颜色值,用于文字的渐亮渐暗。 */
public final class ColorValue {

    private int red;
    private int green;
    private int blue;

    public ColorValue(int rgb) {
        // Masking with 0xFF after each shift drops every higher byte, including any alpha; e.g.
        // 0x336699 gives 0x33, 0x66 and 0x99.
        red = rgb >> 16 & 0xFF;
        green = rgb >> 8 & 0xFF;
        blue = rgb & 0xFF;
    }

    /** 亮度(三色平均,0~255) */
    public final int brightness() {
        return (red + green + blue) / 3;
    }

    /** 各分量分别增减,返回新的颜色值 */
    public final int shift(int dr, int dg, int db) {
        // The shift is cumulative, because the channels keep their new values, so repeated calls
        // step the colour further each time.
        red += dr;
        green += dg;
        blue += db;
        return red << 16 | green << 8 | blue;
    }
}
