/*
 * Configuration entry built from a string array whose element 0 is the name and element 1 the
 * flag.
 */
package com;

/** 名称加布尔值的配置项。 */
final class BoolOptionItem extends NamedObject {
    public boolean locked;

    public BoolOptionItem(String[] values) {
        this(values[0], values[1]);
    }

    private BoolOptionItem(String idStr, String boolStr) {
        super(idStr);
        // locked is true only for the exact text "true"; null or other casing gives false.
        locked = "true".equals(boolStr);
    }
}
