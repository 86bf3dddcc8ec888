/*
 * Configuration entry built from a string array whose element 0 is the name and element 1 the
 * flag. visible is true only for the exact text "true".
 */
package com;

/** 名称加布尔值的配置项。 */
final class BoolConfigItem extends NamedObject {
    boolean visible;

    public BoolConfigItem(String[] values) {
        this(values[0], values[1]);
    }

    private BoolConfigItem(String idStr, String boolStr) {
        super(idStr);
        // Any other text, including null or "TRUE", gives false.
        visible = "true".equals(boolStr);
    }
}
