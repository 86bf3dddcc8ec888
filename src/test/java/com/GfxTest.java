/*
 * Exercises the Gfx helpers on real images and the shared font: text wrapping, digit-image text,
 * the wave effect near its offset limit, and saving and loading ints. Pixels are read back with
 * getRGB to check what was drawn.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GfxTest {
    private static Font font;

    @BeforeClass
    public static void phone() {
        Phone.start();
        font = FontHolder.font;
    }

    @Test
    public void wrapTextBreaksAtBarAndAtWidth() {
        // A bar forces a line break; width 500 is wide enough that nothing else wraps.
        assertArrayEquals(new String[] {"游笑天", "铁鸡道长"}, Gfx.wrapText("游笑天|铁鸡道长", font, 500));

        String text = "醒来的游笑天发现自己已经身处18层地狱";
        // A width of five characters forces several lines; each line must fit, and the joined
        // lines must equal the text, so no character is lost or doubled.
        int width = font.stringWidth("醒来的游笑");
        String[] lines = Gfx.wrapText(text, font, width);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.stringWidth(lines[i]) <= width);
            joined.append(lines[i]);
        }
        assertTrue(lines.length > 1);
        assertEquals(text, joined.toString());
    }

    /** 数字图片（此处每个都是 8x8 红块）之后的其他字符：图片字跳过它，混排字用字体画它，都不再画一次前一个数字。 */
    @Test
    public void characterAfterADigitIsNotDrawnAsThatDigit() {
        Image[] digits = new Image[16];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = Image.createImage(8, 8);
            Graphics g = digits[i].getGraphics();
            g.setColor(0xFF0000);
            g.fillRect(0, 0, 8, 8);
        }
        // Only the digit adds width: one 8 pixel image, nothing for 级.
        assertEquals(8, Gfx.imageTextWidth(digits, "1级", null, 0));

        Image image = Image.createImage(40, 20);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 40, 20);
        new Gfx().drawImageText(g, digits, "1级", 0, 0, 0);
        // Point (4,4) lies inside the digit image and is red; (12,4) falls in the next 8 pixel
        // cell, which must stay black.
        assertEquals(0xFFFF0000, pixel(image, 4, 4));
        assertEquals(0xFF000000, pixel(image, 12, 4));

        g.setColor(0);
        g.fillRect(0, 0, 40, 20);
        // The character after the digit is drawn in white with the font; no pixel right of x 8 may
        // be red, and at least one must have a green channel above 0x80, showing the glyph was
        // drawn.
        new Gfx().drawMixedText(g, digits, "1级", font, 0, 0, 0xFFFFFF, -1, 0);
        boolean white = false;
        for (int x = 8; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                assertTrue(pixel(image, x, y) != 0xFFFF0000);
                white |= (pixel(image, x, y) >> 8 & 0xff) > 0x80;
            }
        }
        assertTrue(white);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        // Reads a single ARGB pixel, so opaque colors compare with the alpha byte 0xFF included.
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /** 整屏高的图在波纹偏移接近上限时照常画出。 */
    @Test
    public void waveOfAFullScreenImageNearTheOffsetLimit() {
        Image image = Image.createImage(176, 208);
        // Passes if drawing a full 208 pixel high image at offset 29990 throws nothing.
        Gfx.drawWave(Image.createImage(176, 208).getGraphics(), image, 29990, 0, 208);
    }

    @Test
    public void savedIntIsReadBackAndOverwritten() {
        // A missing key returns the given default.
        assertEquals(7, Gfx.loadInt("gfxtest_none", 7));
        Gfx.saveInt(5, "gfxtest_int");
        assertEquals(5, Gfx.loadInt("gfxtest_int", 0));
        // A second save under the same key replaces the first value.
        Gfx.saveInt(9, "gfxtest_int");
        assertEquals(9, Gfx.loadInt("gfxtest_int", 0));
    }
}
