package com;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextPanelTest {
    @BeforeClass
    public static void phone() {
        Phone.start();
    }

    @Test
    public void dropsOldestLinePastMaxHeight() {
        TextPanel panel = new TextPanel(80, 80, 20);
        panel.maxHeight = 40;
        panel.addLine(FontHolder.font, "一", 0, 0, false);
        panel.addLine(FontHolder.font, "二", 0, 0, false);
        panel.addLine(FontHolder.font, "三", 0, 0, false);
        assertEquals(2, panel.items.size());
        assertEquals("二", ((TextLine) panel.items.elementAt(0)).lines[0]);
    }

    @Test
    public void skipsDuplicateLine() {
        TextPanel panel = new TextPanel(80, 80, 20);
        panel.addLine(FontHolder.font, "包裹已满！", 0, 0, false);
        panel.addLine(FontHolder.font, "包裹已满！", 0, 0, true);
        assertEquals(1, panel.items.size());
    }
}
