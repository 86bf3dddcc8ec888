/*
 * Registers a named item from a seven-field row holding a target type, a target index, a tile
 * position and a step pair.
 */
package com;

final class ItemEntry extends NamedObject {
    public String targetType;
    public int targetIndex;
    public int tileX;
    public int tileY;
    public int stepX;
    public int stepY;

    public ItemEntry(String[] data) {
        // data needs at least seven elements, and elements 2 to 6 must parse as integers, or
        // Integer.parseInt throws a NumberFormatException.
        this(data[0], data[1], data[2], data[3], data[4], data[5], data[6]);
    }

    private ItemEntry(String name, String targetType, String indexStr,
                      String tileXStr, String tileYStr,
                      String stepXStr, String stepYStr) {
        super(name);
        this.targetType = targetType;
        this.targetIndex = Integer.parseInt(indexStr);
        this.tileX = Integer.parseInt(tileXStr);
        this.tileY = Integer.parseInt(tileYStr);
        this.stepX = Integer.parseInt(stepXStr);
        this.stepY = Integer.parseInt(stepYStr);
    }
}
