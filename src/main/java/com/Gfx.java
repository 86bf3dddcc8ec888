/*
 * Drawing and utility helpers for MIDP Graphics: outlined font text, text built from digit and
 * symbol images, copying or mirroring parts of images by clipping, a reflected wave effect, a
 * striped curtain transition, word wrapping, alpha tinting, and single-int persistence in a record
 * store. Several drawing methods narrow the clip and leave it that way, so whatever draws next
 * must set the clip it needs. The image-text methods share one character-to-image index mapping
 * and expect an image array indexed by it. The only shared state is a static Random and the lookup
 * table read by drawWave.
 */
package com;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Objects of this class hold no per-object state, since both fields are static; instance methods
 * exist only to be called on a Gfx object.
 */
public final class Gfx {
    private static Random random = new Random();
    /**
     * Read only by drawWave, whose index arithmetic keeps every lookup within 0..63.
     */
    private static int[] sineTable = {0, 6, 13, 19, 25, 31, 38, 44, 50, 56, 62, 68, 74, 80, 86, 92, 98, 104, 109, 115, 121, 126, 132, 137, 142, 147, 152, 157, 162, 167, 172, 177, 181, 185, 190, 194, 198, 202, 206, 209, 213, 216, 220, 223, 226, 229, 231, 234, 237, 239, 241, 243, 245, 247, 248, 250, 251, 252, 253, 254, 255, 255, 256, 256};

    public Gfx() {
    }

    /**
     * The multiplication comes before the division, so truncation happens once: mulDiv(7, 3, 2)
     * gives 21 / 2 = 10, where 7 / 2 * 3 would give 9. The product must fit in an int.
     */
    public static int mulDiv(int a, int b, int c) {
        return a * b / c;
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int min(int a, int b) {
        return a > b ? b : a;
    }

    public static int abs(int value) {
        return value > 0 ? value : -value;
    }

    public static int unitScale(int min, int max) {
        return 1000;
    }

    /**
     * Returns a value in min..max inclusive: for min 1 and max 6 the nonnegative draw is taken
     * modulo 6 and shifted by 1, giving 1 to 6. Reversed bounds only print a message, and the
     * arithmetic still runs.
     */
    public static int randomInRange(int min, int max) {
        if (max < min) {
            System.out.println("error = -1");
        }
        int positive = random.nextInt();
        if (positive < 0) {
            positive = -positive;
        }
        return positive % (max + 1 - min) + min;
    }

    /**
     * The clip stays set to the filled band after return, so later drawing outside it is cut until
     * the caller resets the clip.
     */
    public final void fillRect(Graphics graphics, int color, int x, int y, int width, int height) {
        graphics.setColor(color);
        // the rectangle always starts at the left edge
        graphics.setClip(0, y, width + 1, height + 1);
        graphics.fillRect(0, y, width, height);
    }

    /**
     * Without images, falls back to the current font in white with a black outline at (x, y). Each
     * glyph lands at x plus the widths of glyphs already drawn plus i times spacing, so a
     * character with no image still advances by spacing but adds no width.
     */
    public final void drawImageText(Graphics graphics, Image digitImages[], String digitsText, int x, int y, int spacing) {
        int offset = 0;
        if (digitImages == null) {
            drawOutlinedFontString(graphics, FontHolder.font, digitsText, 16777215, x, y, 20, 0);
            return;
        }
        for (int i = 0; i < digitsText.length(); i++) {
            // Maps '0' to '9' to images 0 to 9 and '.', '+', '-', '/', '^', '|' to 10 to 15;
            // anything else stays -1. For "3.5" the indices are 3, 10, 5.
            int glyph = -1;
            if (digitsText.charAt(i) == '.') {
                glyph = 10;
            } else if (digitsText.charAt(i) == '+') {
                glyph = 11;
            } else if (digitsText.charAt(i) == '-') {
                glyph = 12;
            } else if (digitsText.charAt(i) == '/') {
                glyph = 13;
            } else if (digitsText.charAt(i) == '^') {
                glyph = 14;
            } else if (digitsText.charAt(i) == '|') {
                glyph = 15;
            } else if (digitsText.charAt(i) - 48 >= 0 && digitsText.charAt(i) - 48 < 10) {
                glyph = digitsText.charAt(i) - 48;
            }
            // Indices beyond the array or holding null images are skipped, so a shorter image
            // array simply leaves those symbols out.
            if (glyph < 0 || glyph >= digitImages.length || digitImages[glyph] == null) {
                continue;
            }
            graphics.drawImage(digitImages[glyph], x + offset + i * spacing, y, 20);
            offset += digitImages[glyph].getWidth();
        }
    }

    /**
     * Mixes image glyphs with font text, using the same character mapping as drawImageText.
     * Characters without a glyph are drawn one at a time in the font, advancing by their string
     * width plus one pixel when outlined. Returns without drawing anything when digitImages is
     * null.
     */
    public final void drawMixedText(Graphics graphics, Image digitImages[], String text, Font font, int x, int y, int color, int outlineColor, int spacing) {
        int offset = 0;
        if (digitImages == null) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            int glyph = -1;
            if (text.charAt(i) == '.') {
                glyph = 10;
            } else if (text.charAt(i) == '+') {
                glyph = 11;
            } else if (text.charAt(i) == '-') {
                glyph = 12;
            } else if (text.charAt(i) == '/') {
                glyph = 13;
            } else if (text.charAt(i) == '^') {
                glyph = 14;
            } else if (text.charAt(i) == '|') {
                glyph = 15;
            } else if (text.charAt(i) - 48 >= 0 && text.charAt(i) - 48 < 10) {
                glyph = text.charAt(i) - 48;
            }
            // Characters whose index falls outside the array are drawn as font text; an index
            // inside the array with a null image is skipped without advancing.
            if (glyph < 0 || glyph >= digitImages.length) {
                graphics.setFont(font);
                if (outlineColor != -1) {
                    drawOutlinedFontString(graphics, font, text.substring(i, i + 1), color, x + offset, y, 20, outlineColor);
                    offset += font.stringWidth(text.substring(i, i + 1)) + 1;
                } else {
                    drawFontString(graphics, font, text.substring(i, i + 1), color, x + offset, y, 20);
                    offset += font.stringWidth(text.substring(i, i + 1));
                }
            } else if (digitImages[glyph] == null) {
                continue;
            } else {
                graphics.drawImage(digitImages[glyph], x + offset, y, 20);
                offset += digitImages[glyph].getWidth();
            }
        }
    }

    /**
     * Sums glyph width plus spacing for each drawable glyph, so the total includes spacing after
     * the last one: two 8-pixel glyphs with spacing 2 give 20. Characters without an image add
     * nothing, and a null array gives 0.
     */
    public static int imageTextWidth(Image digitImages[], String text, Font font, int spacing) {
        int width = 0;
        if (digitImages == null) {
            return 0;
        }
        for (int i = 0; i < text.length(); i++) {
            int glyph = -1;
            if (text.charAt(i) == '.') {
                glyph = 10;
            } else if (text.charAt(i) == '+') {
                glyph = 11;
            } else if (text.charAt(i) == '-') {
                glyph = 12;
            } else if (text.charAt(i) == '/') {
                glyph = 13;
            } else if (text.charAt(i) == '^') {
                glyph = 14;
            } else if (text.charAt(i) == '|') {
                glyph = 15;
            } else if (text.charAt(i) - 48 >= 0 && text.charAt(i) - 48 < 10) {
                glyph = text.charAt(i) - 48;
            }
            if (glyph < 0 || glyph >= digitImages.length || digitImages[glyph] == null) {
                continue;
            }
            width += digitImages[glyph].getWidth() + spacing;
        }
        return width;
    }

    /**
     * The outline color goes down first at the four one-pixel neighbours, then the fill is drawn
     * on top; reversing the order would cover the text with its outline. The graphics color is
     * left at fillColor.
     */
    public static void drawOutlinedString(Graphics graphics, String text, int fillColor, int x, int y, int anchor, int outlineColor) {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(fillColor);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawFontString(Graphics graphics, Font font, String text, int color, int x, int y, int flags) {
        graphics.setFont(font);
        graphics.setColor(color);
        graphics.drawString(text, x, y, flags);
    }

    /**
     * Works like drawOutlinedString but sets the font first, and the font stays set on the
     * Graphics afterwards.
     */
    public static void drawOutlinedFontString(Graphics graphics, Font font, String text, int fillColor, int x, int y, int anchor, int outlineColor) {
        graphics.setFont(font);
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.setColor(fillColor);
        graphics.drawString(text, x, y, anchor);
    }

    public static void drawImage(Graphics graphics, Image image, int x, int y, int anchor) {
        if (image != null) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, the placement used throughout this class.
            graphics.drawImage(image, x, y, 20);
        }
    }

    /**
     * Draws the image unmirrored starting at x + spacing + offset, and a horizontally mirrored
     * copy whose right edge is x - offset, giving a pair on either side of x. The clip is reset
     * first because drawTiled narrows it; afterwards the clip is the last mirrored column.
     */
    public final void drawFlippedImage(Graphics graphics, Image image, int x, int y, int spacing, int offset, boolean hFlip, boolean vFlip) {
        if (image == null) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        graphics.setClip(0, 0, 666, 666);
        graphics.drawImage(image, x + spacing + offset, y, 20);
        drawTiled(graphics, image, 0, 0, width, height, 1, x - width - offset, y, 20);
    }

    /**
     * Draws side pieces around a box of the given size at (x, y), chosen by flags. With 0x40, bit
     * 8 puts a piece to the left and bit 4 one to the right; with 0x80, bit 1 puts one above and
     * bit 2 one below. 0x40 wins if both are set, and each piece sits gap pixels outside the box.
     */
    public final void drawImageAligned(Graphics graphics, Image image, int x, int y, int size, int gap, int flags) {
        if (image == null) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int srcX = 0;
        int srcY = 0;
        int partWidth = width;
        int partHeight = height;
        int flipMode = 0;
        // 0x20: the image holds both halves side by side (0x40) or stacked (0x80)
        if ((flags & 0x20) != 0) {
            if ((flags & 0x40) != 0) {
                partWidth >>= 1;
            }
            if ((flags & 0x80) != 0) {
                partHeight >>= 1;
            }
        }
        // With 0x10, both sides come from the first half, the left one mirrored; without it the
        // left side uses the first half and the right the second. Example: a 32x16 image with
        // 0x20|0x40|8|4 gives 16-pixel halves at x - 16 - gap and x + size + gap.
        if ((flags & 0x40) != 0) {
            if ((flags & 8) != 0) {
                if ((flags & 0x10) != 0) {
                    flipMode = 1;
                } else {
                    srcX = 0;
                }
                drawTiled(graphics, image, 0, 0, partWidth, partHeight, flipMode, x - partWidth - gap, y, 20);
            }
            if ((flags & 4) != 0) {
                if ((flags & 0x10) != 0) {
                    flipMode = 0;
                } else {
                    srcX = partWidth;
                }
                drawTiled(graphics, image, srcX, 0, partWidth, partHeight, flipMode, x + size + gap, y, 20);
            }
        } else if ((flags & 0x80) != 0) {
            if ((flags & 1) != 0) {
                if ((flags & 0x10) != 0) {
                    flipMode = 0;
                } else {
                    srcY = 0;
                }
                drawTiled(graphics, image, 0, 0, partWidth, partHeight, 0, x, y - partHeight - gap, 20);
            }
            if ((flags & 2) != 0) {
                if ((flags & 0x10) != 0) {
                    flipMode = 2;
                } else {
                    srcY = partHeight;
                }
                drawTiled(graphics, image, 0, srcY, partWidth, partHeight, flipMode, x, y + size + gap, 20);
            }
        }
    }

    /**
     * Shows the srcW x srcH region at (srcX, srcY) of the image at (destX, destY) by clipping to
     * the destination and offsetting the whole image. flipMode 0 copies, 1 mirrors left-right, 2
     * mirrors top-bottom, and other values draw nothing. The clip is left narrowed.
     */
    public static void drawTiled(Graphics graphics, Image image, int srcX, int srcY, int srcW, int srcH, int flipMode, int destX, int destY, int anchor) {
        if (image == null) {
            return;
        }
        int offset = 0;
        switch (flipMode) {
            case 0:
                graphics.setClip(destX, destY, srcW, srcH);
                graphics.drawImage(image, destX - srcX, destY - srcY, 20);
                break;
            case 1:
                // mirror horizontally one pixel column at a time
                for (offset = 0; offset < srcW; offset++) {
                    graphics.setClip(destX + offset, destY, 1, srcH);
                    // Destination column offset shows source column srcX + srcW - 1 - offset: with
                    // srcW 4, column 0 shows srcX + 3 and column 3 shows srcX.
                    graphics.drawImage(image, destX - srcX - srcW + 1 + (offset << 1), destY - srcY, 20);
                }
                break;
            case 2:
                // mirror vertically one pixel row at a time
                for (offset = 0; offset <= srcH; offset++) {
                    graphics.setClip(destX, destY + offset, srcW, 1);
                    graphics.drawImage(image, destX - srcX, (destY - srcY) - srcH + (offset << 1), 20);
                }
                break;
        }
    }

    public static void drawTriangle(Graphics graphics, int x0, int y0, int x1, int y1, int x2, int y2, int lineColor) {
        graphics.setColor(lineColor);
        graphics.drawLine(x0, y0, x1, y1);
        graphics.drawLine(x1, y1, x2, y2);
        graphics.drawLine(x2, y2, x0, y0);
    }

    /**
     * Prints the path and returns null instead of throwing when loading fails; drawImage and
     * drawTiled accept that null.
     */
    public static Image loadImage(String src) {
        try {
            return Image.createImage(src);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("资源:").append(src).append("读取失败").toString());
            return null;
        }
    }

    /**
     * Splits text into lines no wider than maxWidth in the given font, and '|' or '\n' forces a
     * break. Example: "ab|cd" gives ["ab", "cd"], "ab||cd" adds an empty middle line, a trailing
     * separator adds no empty last line, and empty text gives an empty array.
     */
    public static String[] wrapText(String text, Font font, int maxWidth) {
        int count = 0;
        Vector lines = new Vector();
        int i = 0;
        StringBuffer current = new StringBuffer();

        while (i < text.length()) {
            char c = text.charAt(i);

            if (c == '|' || c == '\n') {
                lines.addElement(current.toString());
                current = new StringBuffer();
                i++;
                count++;
            } else {
                current.append(c);
                int width = font.stringWidth(current.toString());
                if (width > maxWidth) {
                    current.setLength(current.length() - 1);
                    // Stepping back cancels the i++ below, so the character that made the line too
                    // wide is read again as the start of the next line.
                    i--;
                    lines.addElement(current.toString());
                    current = new StringBuffer();
                    count++;
                }
                i++;
                // Flushes the final partial line; a line ended by a separator was already added,
                // so no empty line follows it.
                if (i == text.length() && current.length() > 0) {
                    lines.addElement(current.toString());
                    count++;
                }
            }
        }

        String[] result = new String[count];
        for (int idx = 0; idx < count; idx++) {
            result[idx] = (String) lines.elementAt(idx);
        }
        return result;
    }

    /**
     * Builds a new image with per-pixel alpha and leaves src unchanged. Pixels whose top byte is
     * zero keep their value, alpha 0 changes nothing, and only the low eight bits of alpha survive
     * the shift. If getRGB fails, the buffer stays zero and the result is fully transparent.
     */
    public static Image tintImage(Image src, int alpha) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] buffer = new int[width * height];

        try {
            src.getRGB(buffer, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < buffer.length; i++) {
            if (buffer[i] >> 24 != 0 && buffer[i] >> 24 != 0xFF && alpha != 0) {
                buffer[i] = (alpha << 24) | (buffer[i] & 0xFFFFFF);
            }
        }

        return Image.createRGBImage(buffer, width, height, true);
    }

    /**
     * Stores value as the single four-byte big-endian record of the named store, creating the
     * store on first use. The first save adds the record and later saves overwrite record 1, which
     * loadInt reads. Failures are printed and the value is not saved.
     */
    public static void saveInt(int value, String recordName) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore(recordName, true);
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            dataOut.writeInt(value);

            byte[] data = byteOut.toByteArray();
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }

            recordStore.closeRecordStore();
            byteOut.close();
            dataOut.close();

        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultValue when the store has no records or a record-store or I/O error is caught;
     * otherwise decodes the first four bytes of record 1 as saveInt wrote them.
     */
    public static int loadInt(String recordName, int defaultValue) {
        int result = defaultValue;

        try {
            RecordStore recordStore = RecordStore.openRecordStore(recordName, true);

            if (recordStore.getNumRecords() > 0) {
                byte[] data = recordStore.getRecord(1);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                DataInputStream dataIn = new DataInputStream(byteIn);
                result = dataIn.readInt();

                recordStore.closeRecordStore();
                byteIn.close();
                dataIn.close();
            }

        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Decodes the resource as 16-bit little-endian characters, so bytes 0x41 0x00 yield 'A'.
     * Returns null if an IOException occurs.
     */
    public final String readText(String resourcePath) {
        String textContent = null;

        try {
            InputStream stream = getClass().getResourceAsStream(resourcePath);

            // skip the two-byte header
            stream.read();
            stream.read();

            StringBuffer buffer = new StringBuffer();

            // little-endian 16-bit characters
            int low;
            while ((low = stream.read()) >= 0) {
                int high = stream.read();
                buffer.append((char) (low | (high << 8)));
            }

            textContent = buffer.toString();

            stream.close();
            System.gc();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return textContent;
    }

    /**
     * Draws the image as a vertically mirrored, wobbling reflection: each pass clips to one
     * destination row at y + row and shifts the image so that source row height - 1 - row - offset
     * shows there. amplitude is height / 8, and waveOffset grows by one per row, so the phase
     * shifts down the image and moves between frames as the caller changes waveOffset.
     */
    public static void drawWave(Graphics graphics, Image sourceImage, int waveOffset, int x, int y) {
        waveOffset %= 30000;
        int height = sourceImage.getHeight();
        int width = sourceImage.getWidth();
        int amplitude = height >> 3;

        for (int row = 0; row < height; row++) {
            waveOffset++;
            // The shift by 16 is done in long and reduced modulo 411768, so the phase fits in an
            // int.
            int phase = (int) (((long) (amplitude * (height - row) / (row + 1) + waveOffset) << 16) % 411768);
            int offset;

            // The phase range is split at 205884 and 102942. The index phase * 128 / 205884 covers
            // 0..63 in the lowest quarter and is mirrored as 63 - (index - 64) in the next, and
            // the upper half repeats both with the sign flipped.
            if (phase >= 205884) {
                if ((phase -= 205884) >= 102942) {
                    offset = -sineTable[63 - (((phase << 7) / 205884) - 64)];
                } else {
                    offset = -sineTable[(phase << 7) / 205884];
                }
            } else if (phase >= 102942) {
                offset = sineTable[63 - (((phase << 7) / 205884) - 64)];
            } else {
                offset = sineTable[(phase << 7) / 205884];
            }

            // Scales the table value by amplitude and by (row + 20) / height, so lower rows wobble
            // more.
            offset = amplitude * (row + 20) * offset / height << 7 >> 16;

            // Clamping row + offset to 0..height-1 keeps the source row inside the image.
            if (row + offset < 0) {
                offset = -row;
            } else if (row + offset >= height) {
                offset = height - row - 1;
            }

            graphics.setClip(0, row + y, width, 1);
            int drawY = y - height + 1 + (row << 1) + offset;

            if (drawY <= 320) {
                graphics.drawImage(sourceImage, 0, drawY, 0);
            }
        }
    }

    /**
     * Draws black bars, one per 20-pixel stripe, whose widths follow step. Forward: bar i is 2 *
     * (step - i) wide, centred 10 + 20i pixels from the right edge, so bars appear right to left
     * and bar i fills its stripe at step i + 10; widths of zero or less draw nothing. Reverse: bar
     * i is 20 - 2 * (step - i) wide, centred from the left, shrinking as step grows; at step 3,
     * bar 0 is 14 wide from x 3.
     */
    static void drawCurtain(Graphics graphics, int unused1, int unused2, int unused3, int step, boolean reverse, int screenWidth, int screenHeight) {
        int stripeCount = screenWidth / 20;
        int i = 0;
        int stripeStartX = 0;

        graphics.setColor(0);

        if (reverse) {
            for (i = 0; i < stripeCount; i++) {
                int barWidth = 20 - (step - i << 1);
                stripeStartX = 10 + i * 20 - barWidth / 2;
                graphics.fillRect(stripeStartX, 0, barWidth, screenHeight);
            }
        } else {
            int rightEdge = screenWidth - 10;
            for (i = 0; i < stripeCount; i++) {
                int barWidth = step - i << 1;
                stripeStartX = rightEdge - i * 20 - barWidth / 2;
                graphics.fillRect(stripeStartX, 0, barWidth, screenHeight);
            }
        }
    }

}
