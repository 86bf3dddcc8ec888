/*
 * Config entry built from a five-string row: a name, a target type text, an index and a state
 * parsed as decimal ints, and a loop flag true only for "true". A non-numeric index or state makes
 * Integer.parseInt throw NumberFormatException.
 */
package com;

/** 名称加目标类型、目标下标、状态与循环标志的配置项。 */
final class ProductEntry extends NamedObject {
    String targetType;
    int targetIndex;
    int state;
    boolean loop;

    public ProductEntry(String[] values) {
        this(values[0], values[1], values[2], values[3], values[4]);
    }

    private ProductEntry(String name, String targetType, String indexStr, String stateStr, String loopStr) {
        super(name);
        this.targetType = targetType;
        targetIndex = Integer.parseInt(indexStr);
        state = Integer.parseInt(stateStr);
        loop = "true".equals(loopStr);
    }
}
