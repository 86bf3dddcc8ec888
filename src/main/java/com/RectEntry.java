/*
 * Config entry built from an eight-string row: a name, a visibility flag true only for "true",
 * then six decimal integers for position, size and two colours. Each of the six goes through
 * Integer.parseInt, so a row with a non-numeric field throws NumberFormatException. Because
 * parsing is decimal, colours must be written as plain numbers; a "0x" prefix fails.
 */
package com;

/** 名称加显示标志、矩形与两种颜色的配置项。 */
final class RectEntry extends NamedObject {
    boolean visible;
    int x;
    int y;
    int width;
    int height;
    int color;
    int borderColor;

    public RectEntry(String[] values) {
        this(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7]);
    }

    private RectEntry(String name, String boolStr, String xStr, String yStr, String widthStr, String heightStr,
                      String colorStr, String borderColorStr) {
        super(name);
        visible = "true".equals(boolStr);
        x = Integer.parseInt(xStr);
        y = Integer.parseInt(yStr);
        width = Integer.parseInt(widthStr);
        height = Integer.parseInt(heightStr);
        color = Integer.parseInt(colorStr);
        borderColor = Integer.parseInt(borderColorStr);
    }
}
