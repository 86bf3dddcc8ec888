package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScrollTextTest {
    @BeforeClass
    public static void phone() {
        Phone.start();
    }

    /** test.txt：“0:你好”、“2,7:判官说话|第二行”、“2:再见”，CRLF 分行。 */
    @Test
    public void speakerLinesAndPages() {
        ScrollText text = new ScrollText("/dialog/test.txt", FontHolder.font, 10, 10, 150, 60, 22);
        assertEquals(3, text.tokens.length);
        assertArrayEquals(new String[] {"判官说话", "第二行"}, text.tokens[1]);
        assertEquals(2, text.lines[1][0]);
        assertEquals(7, text.lines[1][1]);
        assertEquals(0, text.lines[0][3]);
        assertEquals(1, text.lines[1][3]);
        assertEquals(1, text.lines[2][3]);

        text.advancePage();
        text.advancePage();
        assertEquals(2, text.pageIndex);
        assertFalse(text.reachedEnd);
        text.advancePage();
        assertTrue(text.reachedEnd);
    }
}
