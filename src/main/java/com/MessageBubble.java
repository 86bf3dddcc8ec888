/*
 * Draws a bordered text box that slides and resizes from its current rectangle to a target over a
 * fixed number of frames. setContent sets the text and position. setTarget starts the move and
 * splits the text into pages sized for the target. update() steps one frame, and paint() draws the
 * nine-cell border every frame but draws text only after arrival. nextPage and prevPage move
 * within the pages built by the last setTarget.
 */
package com;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 带边框的文字面板：从起点移动、缩放到目标位置，文字按目标大小折行分页。 */
public final class MessageBubble {
    // 移到目标所用的帧数
    private static final int STEPS = 5;

    private Image frame;            // 边框图：3x3 格，四角、四边与中间
    private Font font;
    private int screenWidth;
    private int screenHeight;
    private String text;
    private int align;              // 0 居中，其余左对齐
    private int startX;
    private int startY;
    private int startWidth;
    private int startHeight;
    private int targetX;

    int posX;
    int posY;
    int width;
    int height;
    int targetY;
    int targetWidth;
    int targetHeight;
    int cornerW;                    // 边框一格的宽
    int cornerH;                    // 边框一格的高
    int lineHeight;
    String[][] lines;               // [页][行]
    int pageIndex;
    boolean highlighted;            // 被选中（手形指针指向它）
    int position;                   // 已移动的帧数
    int targetPosition;             // 移到目标共需的帧数

    /** width 为文字区宽度，高度为一行。 */
    public MessageBubble(Image frame, Font font, int width, int lineHeight, int screenWidth, int screenHeight) {
        this.frame = frame;
        this.font = font;
        this.lineHeight = lineHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // The frame image is cut into 3x3 equal cells. A 48x48 image gives 16-pixel cells, so a
        // text width of 100 becomes a box 132 wide.
        cornerW = frame.getWidth() / 3;
        cornerH = frame.getHeight() / 3;
        this.width = width + (cornerW << 1);
        this.height = lineHeight + (cornerH << 1);
    }

    /** 设置文字与左上角位置；align 0 文字居中，-1 左对齐。 */
    final void setContent(String text, int x, int y, int align) {
        this.text = text;
        this.align = align;
        posX = x;
        posY = y;
        // With lines cleared, no text is drawn and nextPage does nothing until setTarget runs
        // again.
        lines = null;
        pageIndex = 0;
    }

    /** 开始移向目标矩形，并按目标大小把文字折行分页。 */
    final void setTarget(int x, int y, int w, int h) {
        // The move starts from wherever the box is now, so retargeting partway through continues
        // from the partial rectangle.
        startX = posX;
        startY = posY;
        startWidth = width;
        startHeight = height;
        targetX = x;
        targetY = y;
        targetWidth = w;
        targetHeight = h;
        position = 0;
        targetPosition = STEPS;

        // Wrap width and rows per page come from the target size minus two border cells. A
        // 120-high target with 16-pixel cells and 20-pixel lines fits 4 rows, so 9 wrapped lines
        // give pages of 4, 4 and 1.
        String[] all = Gfx.wrapText(text, font, w - (cornerW << 1));
        // Both values are at least 1, so text that wraps to no lines still yields one page with no
        // rows.
        int rows = Gfx.max(1, (h - (cornerH << 1)) / lineHeight);
        int pages = Gfx.max(1, (all.length + rows - 1) / rows);
        lines = new String[pages][];
        for (int p = 0; p < pages; p++) {
            int count = Gfx.max(0, Gfx.min(rows, all.length - p * rows));
            lines[p] = new String[count];
            System.arraycopy(all, p * rows, lines[p], 0, count);
        }
        pageIndex = 0;
    }

    /** 每帧向目标移动一步。 */
    final void update() {
        if (position < targetPosition) {
            position++;
            // Linear integer interpolation multiplies before dividing. Moving x from 0 to 100
            // gives 20, 40, 60, 80, 100, and the last step lands exactly on the target.
            posX = startX + (targetX - startX) * position / targetPosition;
            posY = startY + (targetY - startY) * position / targetPosition;
            width = startWidth + (targetWidth - startWidth) * position / targetPosition;
            height = startHeight + (targetHeight - startHeight) * position / targetPosition;
        }
    }

    /** 是否已到达目标。 */
    final boolean atTarget() {
        // This is also true before any setTarget, since both counters start at zero.
        return position == targetPosition;
    }

    final void nextPage() {
        // Stays on the last page, and does nothing while lines is null.
        if (lines != null && pageIndex < lines.length - 1) {
            pageIndex++;
        }
    }

    final void prevPage() {
        if (pageIndex > 0) {
            pageIndex--;
        }
    }

    final void paint(Graphics g) {
        // 边框：中间与左右两边逐行平铺，再画上下两边和四角
        int right = posX + width - cornerW;
        int bottom = posY + height - cornerH;
        for (int y = posY + cornerH; y < bottom; y += cornerH) {
            int h = Gfx.min(cornerH, bottom - y);
            for (int x = posX + cornerW; x < right; x += cornerW) {
                Gfx.drawTiled(g, frame, cornerW, cornerH, Gfx.min(cornerW, right - x), h, 0, x, y, 20);
            }
            Gfx.drawTiled(g, frame, 0, cornerH, cornerW, h, 0, posX, y, 20);
            Gfx.drawTiled(g, frame, cornerW << 1, cornerH, cornerW, h, 0, right, y, 20);
        }
        for (int x = posX + cornerW; x < right; x += cornerW) {
            int w = Gfx.min(cornerW, right - x);
            Gfx.drawTiled(g, frame, cornerW, 0, w, cornerH, 0, x, posY, 20);
            Gfx.drawTiled(g, frame, cornerW, cornerH << 1, w, cornerH, 0, x, bottom, 20);
        }
        Gfx.drawTiled(g, frame, 0, 0, cornerW, cornerH, 0, posX, posY, 20);
        Gfx.drawTiled(g, frame, cornerW << 1, 0, cornerW, cornerH, 0, right, posY, 20);
        Gfx.drawTiled(g, frame, 0, cornerH << 1, cornerW, cornerH, 0, posX, bottom, 20);
        Gfx.drawTiled(g, frame, cornerW << 1, cornerH << 1, cornerW, cornerH, 0, right, bottom, 20);

        // 到达目标后显示当前页的文字，整页在框内上下居中
        if (lines != null && atTarget()) {
            String[] page = lines[pageIndex];
            // The clip keeps text inside the border. It is reset to the full screen at the end, so
            // later drawing is not cut off.
            g.setClip(posX + cornerW, posY + cornerH, width - (cornerW << 1), height - (cornerH << 1));
            // This centres the page vertically. With height 120, 3 lines of 20 and a 16-pixel
            // font, text starts 30 + 2 pixels below posY.
            int y = posY + (height - page.length * lineHeight >> 1) + (lineHeight - font.getHeight() >> 1);
            for (int i = 0; i < page.length; i++) {
                if (align == 0) {
                    Gfx.drawOutlinedFontString(g, font, page[i], 0xffffff, posX + (width >> 1), y + i * lineHeight, Graphics.TOP | Graphics.HCENTER, 0);
                } else {
                    Gfx.drawOutlinedFontString(g, font, page[i], 0xffffff, posX + cornerW, y + i * lineHeight, Graphics.TOP | Graphics.LEFT, 0);
                }
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }
}
