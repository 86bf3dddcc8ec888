/*
 * Tests ScrollText on a small test file and on the prologue's opening dialogue. The first test
 * checks how the file splits into pages and header numbers, and that advancing past the last page
 * sets reachedEnd. The second paints the live game into an image and counts bright pixels inside
 * the bubble's inner area, one count for each 22-pixel text band.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScrollTextTest {
    @BeforeClass
    public static void phone() {
        PlayTest.toPrologue();
    }

    /** test.txt：“0:你好”、“2,7:判官说话|第二行”、“2:再见”，CRLF 分行。 */
    @Test
    public void speakerLinesAndPages() {
        ScrollText text = new ScrollText("/dialog/test.txt", FontHolder.font, 10, 10, 150, 60, 22);
        assertEquals(3, text.pages.length);
        assertArrayEquals(new String[] {"判官说话", "第二行"}, text.pages[1]);
        assertEquals(2, text.headers[1][0]);
        assertEquals(7, text.headers[1][1]);
        assertEquals(0, text.headers[0][3]);
        assertEquals(1, text.headers[1][3]);
        assertEquals(1, text.headers[2][3]);

        // Two advances reach the last page, index 2, without ending. Only the third sets
        // reachedEnd.
        text.advancePage();
        text.advancePage();
        assertEquals(2, text.pageIndex);
        assertFalse(text.reachedEnd);
        text.advancePage();
        assertTrue(text.reachedEnd);
    }

    /** 序章的开场对话 9_0：第三句折成两行，两行的字都画在对话框之内。 */
    @Test
    public void dialogWordsShowInsideTheBubble() {
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return GameCanvas.instance.level == 7 && Phone.field("dialogScroll") != null;
            }
        }, 10000);
        assertEquals("/dialog/9_0.txt", Phone.field("dialogText"));
        // Two right soft key presses move to the third page, which must then finish showing.
        Phone.press(-7);
        Phone.press(-7);
        final ScrollText text = (ScrollText) Phone.field("dialogScroll");
        Phone.waitFor(new Phone.Check() {
            public boolean ok() {
                return text.pageIndex == 2 && text.finished;
            }
        }, 10000);
        assertEquals(2, text.pages[2].length);

        Image image = Image.createImage(176, 208);
        GameCanvas.instance.paint(image.getGraphics());
        MessageBubble bubble = ((MessageBubble[]) Phone.field("messageBubbles"))[0];
        int[] row = new int[bubble.targetWidth];
        int[] white = new int[2];
        // Scans only the rows and columns inside the bubble's corner margins, so the border art is
        // not counted.
        for (int y = bubble.targetY + bubble.cornerH; y < bubble.targetY + bubble.targetHeight - bubble.cornerH; y++) {
            image.getRGB(row, 0, row.length, 0, y, row.length, 1);
            for (int x = bubble.cornerW; x < row.length - bubble.cornerW; x++) {
                if ((row[x] >> 16 & 0xff) > 0x80) { // 白字（描蓝边）
                    // Rows are grouped into 22-pixel bands from the top margin: band 0 is the
                    // first line and band 1 the second.
                    white[(y - bubble.targetY - bubble.cornerH) / 22]++;
                }
            }
        }
        assertTrue("第一行的字不在框内", white[0] > 0);
        assertTrue("第二行的字不在框内", white[1] > 0);
    }
}
