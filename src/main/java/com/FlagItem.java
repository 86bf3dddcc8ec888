/*
 * Config entry built from a three-string row: a name, a weapon text kept as given, and a flag that
 * is true only for the exact text "true".
 */
package com;

/** 名称加文本与布尔值的配置项。 */
final class FlagItem extends NamedObject {
    String weapon;
    boolean equipped;

    public FlagItem(String[] values) {
        this(values[0], values[1], values[2]);
    }

    private FlagItem(String idStr, String weapon, String boolStr) {
        super(idStr);
        this.weapon = weapon;
        equipped = "true".equals(boolStr);
    }
}
