package com;

/** 名称加文本、整数与字节值的配置项。 */
final class MixedConfigItem extends NamedEntry {
    public String text;
    public int number;
    public byte code;

    public MixedConfigItem(String[] values) {
        this(values[0], values[1], values[2], values[3]);
    }

    private MixedConfigItem(String idStr, String text, String num, String code) {
        super(idStr);
        this.text = text;
        this.number = Integer.parseInt(num);
        this.code = Byte.parseByte(code);
    }
}
