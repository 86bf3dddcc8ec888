package com;

final class SpriteEntry extends NamedObject {
    public String path;
    boolean option;

    public SpriteEntry(String fields[]) {
        this(fields[0], fields[1], fields[2]);
    }

    private SpriteEntry(String name1, String name2, String activeStr) {
        super(name1);
        path = name2;
        option = "true".equals(activeStr);
    }
}
