/*
 * Registers a named entry built from the first field of a data row.
 */
package com;

final class BasicEntry extends NamedObject {

    public BasicEntry(String[] data) {
        this(data[0]);
    }

    /**
     * 构造函数
     *
     * @param name 基础条目名称
     */
    private BasicEntry(String name) {
        super(name);
    }
}
