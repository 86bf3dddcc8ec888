/*
 * Configuration entry built from four strings: name, target type kept as text, a decimal target
 * index, and a direction parsed as a byte.
 */
package com;

/** 名称加文本、整数与字节值的配置项。 */
final class MixedConfigItem extends NamedObject {
    public String targetType;
    public int targetIndex;
    public byte direction;

    public MixedConfigItem(String[] values) {
        this(values[0], values[1], values[2], values[3]);
    }

    private MixedConfigItem(String idStr, String targetType, String indexStr, String directionStr) {
        super(idStr);
        this.targetType = targetType;
        this.targetIndex = Integer.parseInt(indexStr);
        // The direction must fit -128..127, or Byte.parseByte throws NumberFormatException.
        this.direction = Byte.parseByte(directionStr);
    }
}
