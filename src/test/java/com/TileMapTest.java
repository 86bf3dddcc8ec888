/*
 * Loads a small compressed test map once for the whole class and checks its decoded size and which
 * cells isWalkable reports as open, including cells outside the map.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TileMapTest {
    private static TileMap map;

    /** Test_1.map：4列3行，LZSS 压缩（含回溯引用）；第1行 (1,1) 基础层为负，(2,1) 表面层为负，第2行全为负。 */
    @BeforeClass
    public static void load() {
        Phone.start();
        map = new TileMap(176, 208, 16);
        map.load("/map/Test_1.map", Image.createImage(32, 16), false);
    }

    @Test
    public void decodesTheCompressedCells() {
        assertEquals(4, map.mapCols);
        // 48 is 3 rows times the 16 given as the constructor's last argument.
        assertEquals(48, map.pixelHeight);
        assertTrue(map.isWalkable(3, 0));
        assertTrue(map.isWalkable(3, 1));
        assertFalse(map.isWalkable(3, 2));
    }

    @Test
    public void negativeBaseOrOverlayIsSolid() {
        assertTrue(map.isWalkable(1, 0));
        assertFalse(map.isWalkable(1, 1));
        assertFalse(map.isWalkable(2, 1));
    }

    @Test
    public void outsideTheColumnsIsSolidAboveAndBelowIsOpen() {
        assertFalse(map.isWalkable(0, 0));
        assertFalse(map.isWalkable(4, 0));
        assertTrue(map.isWalkable(2, -1));
        assertTrue(map.isWalkable(2, 3));
        // Below the map but outside the columns is still solid, so the column check takes
        // precedence over the open rows above and below.
        assertFalse(map.isWalkable(4, 3));
    }
}
