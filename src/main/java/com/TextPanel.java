/*
 * Keeps a bounded list of wrapped, colored text entries and draws them stacked upward from the
 * bottom of the panel. addLine wraps text to the panel width less six pixels, optionally drops it
 * when an entry with identical wrapped lines exists, and evicts the oldest entries until the new
 * one fits within maxHeight. draw walks the list newest first, so the newest entry sits at the
 * bottom.
 */
package com;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPanel {

    Vector items = new Vector();
    private int lineWidth = 80;
    private Gfx renderer = new Gfx();
    private int lineSpacing;
    /**
     * Height budget for all entries; the constructor does not set it. addLine evicts against it
     * and draw uses it as the bottom offset.
     */
    int maxHeight = 80;

    public TextPanel(int width, int ignored, int lineSpacing) {
        this.lineWidth = width;
        this.lineSpacing = lineSpacing;
    }

    public final void draw(Graphics g, int x, int y) {
        // Each entry's height is subtracted before it is drawn, so every entry occupies the band
        // just above the one after it.
        y += maxHeight;

        for (int i = items.size() - 1; i >= 0; i--) {
            TextLine line = (TextLine) items.elementAt(i);
            y -= line.getHeight();
            // lines are always drawn at a fixed left margin
            int left = 2;

            if (line.lines == null || line.lines.length == 0) {
                continue; // nothing to draw
            }

            // An outlineColor of -1 selects plain text; any other value draws the one-pixel
            // outline first.
            if (line.outlineColor == -1) {
                for (int row = 0; row < line.lines.length; row++) {
                    Gfx.drawFontString(g, line.font, line.lines[row], line.color, left, y + row * line.lineSpacing, 20);
                }
            } else {
                for (int row = 0; row < line.lines.length; row++) {
                    Gfx.drawOutlinedFontString(g, line.font, line.lines[row], line.color, left, y + row * line.lineSpacing, 20, line.outlineColor);
                }
            }
        }
    }

    public final void addLine(Font font, String text, int foregroundColor, int outlineColor, boolean dedupe) {
        TextLine line = new TextLine(font, Gfx.wrapText(text, font, lineWidth - 6), foregroundColor, outlineColor, lineSpacing);
        boolean shouldAdd;

        // Only the wrapped lines are compared; font and colors are not.
        if (dedupe) {
            boolean exists = false;

            for (int i = 0; i < items.size(); i++) {
                TextLine existing = (TextLine) items.elementAt(i);
                boolean sameLine = false;

                loop:        // both entries must have wrapped lines
                if (existing.lines != null && line.lines != null) {
                    // the number of lines must match
                    if (existing.lines.length != line.lines.length) break loop;
                    // compare the lines one by one
                    boolean allEqual = true;
                    for (int k = 0; k < existing.lines.length; k++)
                        if (!existing.lines[k].equals(line.lines[k])) {
                            allEqual = false;
                            break;
                        }
                    if (allEqual) sameLine = true;
                }

                if (sameLine) {
                    exists = true;
                    break;
                }
            }

            if (exists) {
                shouldAdd = false;
            } else {
                shouldAdd = true;
            }
        } else {
            shouldAdd = true;
        }

        if (shouldAdd) {
            int newHeight = line.getHeight();
            int totalHeight = 0;

            for (int i = 0; i < items.size(); i++)
                totalHeight += ((TextLine) items.elementAt(i)).getHeight();

            // Oldest entries go first. If the new entry alone exceeds maxHeight, the list empties
            // and it is still added. With a budget of 80, entries of 30 and 30, and a new 30, the
            // first is dropped, leaving 60.
            while (items.size() > 0 && newHeight + totalHeight > maxHeight) {
                totalHeight -= ((TextLine) items.elementAt(0)).getHeight();
                items.removeElementAt(0);
            }

            items.addElement(line);
        }
    }
}
