/*
 * Checks TextPanel's line list and drawing: dropping the oldest entry past maxHeight, wrapping by
 * the panel's width, drawing without an outline, and skipping a repeated line.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextPanelTest {
    @BeforeClass
    public static void phone() {
        // Runs once, before any test reads FontHolder.font or creates an Image.
        Phone.start();
    }

    @Test
    public void dropsOldestLinePastMaxHeight() {
        TextPanel panel = new TextPanel(80, 80, 20);
        panel.maxHeight = 40;
        panel.addLine(FontHolder.font, "一", 0, 0, false);
        panel.addLine(FontHolder.font, "二", 0, 0, false);
        panel.addLine(FontHolder.font, "三", 0, 0, false);
        // Three single-line entries exceed maxHeight 40, so the first is expected to go and the
        // second to shift to index 0.
        assertEquals(2, panel.items.size());
        assertEquals("二", ((TextLine) panel.items.elementAt(0)).lines[0]);
    }

    @Test
    public void wrapsAtItsOwnWidth() {
        String text = "补气血物品用尽，请尽快补充！";
        // The width is the text's measured width plus 6, so a single line is expected, which shows
        // wrapping uses this panel's width.
        TextPanel panel = new TextPanel(FontHolder.font.stringWidth(text) + 6, 80, 20);
        panel.addLine(FontHolder.font, text, 0, 0, false);
        assertEquals(1, ((TextLine) panel.items.elementAt(0)).lines.length);
    }

    /** 描边色为 -1 的消息不描边：黑底上只有红字，没有白边。 */
    @Test
    public void lineWithoutOutlineHasNoOutline() {
        TextPanel panel = new TextPanel(80, 80, 20);
        panel.addLine(FontHolder.font, "等级提升", 0xFF0000, -1, false);
        Image image = Image.createImage(80, 100);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 80, 100);
        panel.draw(g, 0, 0);
        int[] rgb = new int[80 * 100];
        image.getRGB(rgb, 0, 80, 0, 0, 80, 100);
        boolean red = false;
        for (int i = 0; i < rgb.length; i++) {
            // A white outline would push green high, so green must stay under 0x80 at every pixel
            // while at least one pixel shows strong red.
            assertTrue((rgb[i] >> 8 & 0xff) < 0x80);
            red |= (rgb[i] >> 16 & 0xff) > 0x80;
        }
        assertTrue(red);
    }

    @Test
    public void skipsDuplicateLine() {
        TextPanel panel = new TextPanel(80, 80, 20);
        panel.addLine(FontHolder.font, "包裹已满！", 0, 0, false);
        // The repeat is still skipped even though the last argument differs between the two calls.
        panel.addLine(FontHolder.font, "包裹已满！", 0, 0, true);
        assertEquals(1, panel.items.size());
    }
}
