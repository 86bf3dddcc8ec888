/*
 * Named entry built from a three-field row: name, path, and a full-screen flag true only for exact
 * "true".
 */
package com;

final class SpriteEntry extends NamedObject {
    public String path;
    boolean fullScreen;

    public SpriteEntry(String fields[]) {
        this(fields[0], fields[1], fields[2]);
    }

    private SpriteEntry(String name, String dialogPath, String fullScreenStr) {
        super(name);
        path = dialogPath;
        fullScreen = "true".equals(fullScreenStr);
    }
}
