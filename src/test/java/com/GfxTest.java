package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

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
        assertArrayEquals(new String[] {"游笑天", "铁鸡道长"}, Gfx.wrapText("游笑天|铁鸡道长", font, 500));

        String text = "醒来的游笑天发现自己已经身处18层地狱";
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

    @Test
    public void savedIntIsReadBackAndOverwritten() {
        assertEquals(7, Gfx.loadInt("gfxtest_none", 7));
        Gfx.saveInt(5, "gfxtest_int");
        assertEquals(5, Gfx.loadInt("gfxtest_int", 0));
        Gfx.saveInt(9, "gfxtest_int");
        assertEquals(9, Gfx.loadInt("gfxtest_int", 0));
    }
}
