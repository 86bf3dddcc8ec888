/*
 * Registers a named flag whose fadeIn is true only when the second field is exactly "true", case
 * included.
 */
package com;

final class FlagEntry extends NamedObject {
    public boolean fadeIn;

    public FlagEntry(String[] data) {
        this(data[0], data[1]);
    }

    private FlagEntry(String name, String fadeInStr) {
        super(name);
        this.fadeIn = "true".equals(fadeInStr);
    }
}
