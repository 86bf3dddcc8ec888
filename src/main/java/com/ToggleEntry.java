/*
 * Config entry built from a two-string row: a name, then a flag that is true only for the exact
 * text "true"; anything else gives false.
 */
package com;

/** 名称加布尔值的配置项。 */
final class ToggleEntry extends NamedObject {
    boolean enabled;

    public ToggleEntry(String[] values) {
        this(values[0], values[1]);
    }

    private ToggleEntry(String idStr, String boolStr) {
        super(idStr);
        enabled = "true".equals(boolStr);
    }
}
