/*
 * Configuration entry built from a string array: element 0 is the name, and element 1 is parsed as
 * a decimal int into frames.
 */
package com;

/** 名称加整数值的配置项。 */
final class IntValueItem extends NamedObject {
    public int frames;

    public IntValueItem(String[] values) {
        this(values[0], values[1]);
    }

    private IntValueItem(String idStr, String valueStr) {
        super(idStr);
        // Non-numeric text throws NumberFormatException.
        frames = Integer.parseInt(valueStr);
    }
}
