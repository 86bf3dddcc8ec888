package com;

final class SpriteEntry extends NamedEntry {
    public String name4;
    boolean active;

    public SpriteEntry(String fields[]) {
        this(fields[0], fields[1], fields[2]);
    }

    private SpriteEntry(String name1, String name2, String activeStr) {
        super(name1);
        name4 = name2;
        active = "true".equals(activeStr);
    }
}
