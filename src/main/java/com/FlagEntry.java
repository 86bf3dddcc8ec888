package com;

final class FlagEntry extends NamedObject {
    public boolean enabled;

    public FlagEntry(String[] data) {
        this(data[0], data[1]);
    }

    private FlagEntry(String name, String enabledStr) {
        super(name);
        this.enabled = "true".equals(enabledStr);
    }
}
