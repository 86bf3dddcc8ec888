/*
 * Configuration entry built from four strings: the name, then the item id, count and flags.
 */
package com;

/** 名称加三个整数的配置项。 */
final class TripleIntItem extends NamedObject {
    int itemId;
    int flags;
    int count;

    public TripleIntItem(String[] values) {
        this(values[0], values[1], values[2], values[3]);
    }

    private TripleIntItem(String name, String itemIdStr, String countStr, String flagsStr) {
        super(name);
        this.itemId = Integer.parseInt(itemIdStr);
        // Element 2 is read as count and element 3 as flags, which is a different order from the
        // field declarations.
        this.count = Integer.parseInt(countStr);
        this.flags = Integer.parseInt(flagsStr);
    }
}
