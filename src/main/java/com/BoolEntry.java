/*
 * Config entry built from a two-string row: a name, then a flag that is true only for the exact
 * lowercase text "true". Any other text, or null, gives false.
 */
package com;

/** 名称加布尔值的配置项。 */
final class BoolEntry extends NamedObject {
    boolean crazy;

    public BoolEntry(String[] values) {
        this(values[0], values[1]);
    }

    private BoolEntry(String idStr, String boolStr) {
        super(idStr);
        crazy = "true".equals(boolStr);
    }
}
