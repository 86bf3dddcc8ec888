/*
 * Config entry built from a two-string row that holds a name and a text kept exactly as given.
 */
package com;

/** 名称加文本的配置项。 */
final class LabelEntry extends NamedObject {
    String text;

    public LabelEntry(String[] values) {
        this(values[0], values[1]);
    }

    private LabelEntry(String idStr, String text) {
        super(idStr);
        this.text = text;
    }
}
