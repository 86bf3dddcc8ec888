package com;

/** 名称加布尔值的配置项。 */
final class BoolConfigItem extends NamedEntry {
    boolean value;

    public BoolConfigItem(String[] values) {
        this(values[0], values[1]);
    }

    private BoolConfigItem(String idStr, String boolStr) {
        super(idStr);
        value = "true".equals(boolStr);
    }
}
