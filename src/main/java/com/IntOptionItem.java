/*
 * Configuration entry built from a string array: element 0 is the name, and element 1 is parsed as
 * a decimal int into key.
 */
package com;

/** 名称加整数值的配置项。 */
final class IntOptionItem extends NamedObject {
    public int key;

    public IntOptionItem(String[] values) {
        this(values[0], values[1]);
    }

    private IntOptionItem(String idStr, String valueStr) {
        super(idStr);
        // Non-numeric text throws NumberFormatException.
        key = Integer.parseInt(valueStr);
    }
}
