package com;

/** 名称加三个整数的配置项。 */
final class TripleIntItem extends NamedEntry {
    int first;
    int second;
    int third;

    public TripleIntItem(String[] values) {
        this(values[0], values[1], values[2], values[3]);
    }

    private TripleIntItem(String name, String firstStr, String thirdStr, String secondStr) {
        super(name);
        this.first = Integer.parseInt(firstStr);
        this.third = Integer.parseInt(thirdStr);
        this.second = Integer.parseInt(secondStr);
    }
}
