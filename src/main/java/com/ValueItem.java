/*
 * Config entry built from a four-string row: a name, a target type text, an index parsed as a
 * decimal int, and a visibility flag true only for "true". A non-numeric index throws
 * NumberFormatException.
 */
package com;

/** 名称加目标类型、目标下标与布尔值的配置项。 */
final class ValueItem extends NamedObject {
    String targetType;
    int targetIndex;
    boolean visible;

    public ValueItem(String[] values) {
        this(values[0], values[1], values[2], values[3]);
    }

    private ValueItem(String name, String targetType, String indexStr, String boolStr) {
        super(name);
        this.targetType = targetType;
        targetIndex = Integer.parseInt(indexStr);
        visible = "true".equals(boolStr);
    }
}
