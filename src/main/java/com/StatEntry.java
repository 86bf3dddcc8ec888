/*
 * Config entry built from a five-string row: a name, a target type text, then an index and x, y
 * coordinates parsed as decimal ints. A non-numeric field throws NumberFormatException.
 */
package com;

/** 名称加目标类型、目标下标与坐标的配置项。 */
final class StatEntry extends NamedObject {
    String targetType;
    int targetIndex;
    int x;
    int y;

    public StatEntry(String[] values) {
        this(values[0], values[1], values[2], values[3], values[4]);
    }

    private StatEntry(String name, String targetType, String indexStr, String xStr, String yStr) {
        super(name);
        this.targetType = targetType;
        targetIndex = Integer.parseInt(indexStr);
        x = Integer.parseInt(xStr);
        y = Integer.parseInt(yStr);
    }
}
