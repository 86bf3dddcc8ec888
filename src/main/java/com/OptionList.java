/*
 * Lays out the list's panels as MessageBubble objects, each with a start position and a target
 * rectangle, and keeps one panel highlighted. It paints a hand pointer at the chosen panel and
 * arrows beside the text box. init must run before move, cancel or paint, because it builds panels
 * and sets selectedIndex. The frame images are static, so they are loaded once and shared by every
 * list. Selection wraps around inside the selectable range, which leaves out panel 0 in message
 * modes.
 */
package com;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 选项框与消息框。mode 0 为一列选项；1、2、3 为一段文字加一排按钮
 * （1 文字框占满按钮以上的屏幕，2 文字框随文字大小居中，3 为数量选择）。
 * 每个选项对应 handlers 中的一个动作；按键由 GameCanvas.tick 处理，closed 为真即关闭。
 */
public final class OptionList {
    // 边框图：0 文字框，1 选项/按钮
    private static Image[] frames;

    boolean closed;
    int mode;
    MessageBubble[] panels;         // mode 0：各选项；其余：0 为文字框，之后为按钮
    OptionAction[] handlers;        // handlers[i] 对应第 i 个选项/按钮
    GameCanvas context;             // 执行动作时传入
    int selectedIndex;              // 当前选中的 panels 下标
    int quantity;                   // mode 3 的数量
    int minQuantity;
    int maxQuantity;
    long autoCloseTicks;            // mode 2 中文字框展开后倒数，到 0 即关闭并执行第一个动作；0 为不自动关闭
    int blinkTick;                  // 0..9，指针摆动

    /** 打开选项框：texts 为文字（mode 0 为各选项，其余第一项为文字、之后为按钮），first 为初始选中的选项。 */
    final void init(int mode, int first, String[] texts, OptionAction[] actions, GameCanvas canvas, int autoClose) {
        this.mode = mode;
        handlers = actions;
        context = canvas;
        autoCloseTicks = autoClose;
        closed = false;
        blinkTick = 0;
        // The frames load on the first init only. Every later list reuses them, because the field
        // is static.
        if (frames == null) {
            frames = new Image[] {Gfx.loadImage("/panel_0.png"), Gfx.loadImage("/panel_1.png")};
        }
        Font font = FontHolder.font;
        int sw = canvas.screenWidth;
        int sh = canvas.screenHeight;
        panels = new MessageBubble[texts.length];

        if (mode == 0) {
            // 等宽的一列选项，竖直居中，交替从左右两侧滑入
            int maxWidth = 0;
            for (int i = 0; i < texts.length; i++) {
                // The widest text sets one shared width so the column lines up; the extra 4 is
                // padding around the text.
                maxWidth = Gfx.max(maxWidth, font.stringWidth(texts[i]));
            }
            for (int i = 0; i < texts.length; i++) {
                MessageBubble item = panels[i] = new MessageBubble(frames[1], font, maxWidth + 4, 22, sw, sh);
                // The whole column is count × (panel height + 4-pixel gap) tall, and halving what
                // is left centres it. E.g. with screen height 320 and three panels 22 high: (320 −
                // 78) >> 1 = 121.
                int top = sh - texts.length * (item.height + 4) >> 1;
                // Even indices start one width past the left edge and odd ones one width past the
                // right edge, already on their final row. setTarget then supplies the centred x.
                item.setContent(texts[i], (i & 1) == 0 ? -item.width : sw + item.width, top + i * (item.height + 4), 0);
                item.setTarget(sw - item.width >> 1, item.posY, item.width, item.height);
            }
            // In mode 0, first indexes the options directly. Message modes add 1 so that index 0,
            // the text box, is skipped.
            selectedIndex = first;
        } else {
            // The text box is built 1 pixel wide. Its full size comes only from the setTarget call
            // below.
            MessageBubble box = panels[0] = new MessageBubble(frames[0], font, 1, 22, sw, sh);
            int buttonsHeight = 0;
            for (int i = 1; i < texts.length; i++) {
                panels[i] = new MessageBubble(frames[1], font, font.stringWidth(texts[i]) + 4, 22, sw, sh);
                // Each button reserves its own height plus a 5-pixel gap, which is subtracted from
                // the text box's space.
                buttonsHeight += panels[i].height + 5;
            }
            // 文字框从中心展开；mode 1 占满按钮以上的屏幕，其余按文字行数定高
            int h = sh - 20 - buttonsHeight;
            // h starts as all the height left after a 10-pixel margin at top and bottom and the
            // buttons. Other modes shrink it to the wrapped rows × 22 plus both corners; e.g. 3
            // rows with cornerH 8 gives 82.
            if (mode != 1) {
                int rows = Gfx.wrapText(texts[0], font, sw - 20 - (box.cornerW << 1)).length;
                h = Gfx.min(h, rows * 22 + (box.cornerH << 1));
            }
            // Mode 1 pins the box 10 pixels from the top. Other modes centre the box and buttons
            // together; e.g. sh 320, h 82 and buttons 54 give (320 − 82 − 54) >> 1 = 92.
            int y = mode == 1 ? 10 : sh - h - buttonsHeight >> 1;
            box.setContent(texts[0], sw >> 1, y + (h - box.height >> 1), 0);
            box.setTarget(10, y, sw - 20, h);
            // 按钮依次排在文字框下方，交替从左右两侧滑入
            y += h + 5;
            for (int i = 1; i < texts.length; i++) {
                MessageBubble button = panels[i];
                // Parity is the reverse of mode 0 because buttons start at index 1, so the first
                // button still slides in from the left.
                button.setContent(texts[i], (i & 1) == 1 ? -button.width : sw + button.width, y, 0);
                button.setTarget(sw - button.width >> 1, y, button.width, button.height);
                y += button.height + 5;
            }
            selectedIndex = first + 1;
        }
        // Exactly one panel ends up highlighted. first must name an existing option or button, or
        // none is highlighted.
        for (int i = 0; i < panels.length; i++) {
            panels[i].highlighted = i == selectedIndex;
        }
    }

    final void moveUp() {
        move(-1);
    }

    final void moveDown() {
        move(1);
    }

    // 在选项（mode 0）或按钮之间循环移动选中项
    private void move(int step) {
        // E.g. with three buttons (panels 1..3), selected 1 and step −1: 1 + (0 − 1 + 3) % 3 = 3,
        // so the selection wraps to the last button. Adding count keeps the dividend non-negative.
        int first = mode == 0 ? 0 : 1;
        int count = panels.length - first;
        // count is 0 only for a lone text box with no buttons, which has no selection to move.
        if (count > 0) {
            panels[selectedIndex].highlighted = false;
            selectedIndex = first + (selectedIndex - first + step + count) % count;
            panels[selectedIndex].highlighted = true;
        }
    }

    /** 返回键：关闭；有按钮时执行最后一个按钮（取消/返回）的动作。 */
    final void cancel() {
        closed = true;
        if (mode != 0) {
            // In message modes the last handler serves as the cancel action, so handlers must be
            // non-empty there. Mode 0 closes without running any handler.
            handlers[handlers.length - 1].apply(this, context);
        }
    }

    final void paint(Graphics g, Image hand, int screenWidth, int screenHeight) {
        int hw = hand.getWidth();
        int hh = hand.getHeight();
        for (int i = 0; i < panels.length; i++) {
            MessageBubble p = panels[i];
            p.paint(g);
            // 手形指针指向选中项
            if (p.highlighted && p.atTarget()) {
                // Over blinkTick's 0..9 range, blinkTick / 5 is 0 or 1, so the pointer sways by
                // one pixel. It is drawn only after the panel has reached its target.
                g.drawImage(hand, p.posX - hw - 3 + blinkTick / 5, p.posY + (p.height >> 1), Graphics.LEFT | Graphics.VCENTER);
            }
        }
        // 文字框两侧的箭头：mode 3 为数量可减/可加，其余为前后还有页
        MessageBubble box = panels[0];
        if (mode != 0 && box.atTarget()) {
            int y = box.posY + (box.height - hh >> 1);
            // An arrow appears only where a step is possible: mode 3 compares quantity with its
            // bounds, and other modes compare pageIndex with the number of pages in lines.
            if (mode == 3 ? quantity > minQuantity : box.pageIndex > 0) {
                Gfx.drawTiled(g, hand, 0, 0, hw, hh, 1, box.posX + box.cornerW - 3 - hw + blinkTick / 5, y, 20);
            }
            if (mode == 3 ? quantity < maxQuantity : box.pageIndex < box.lines.length - 1) {
                // The clip is reset before the right arrow, and again at the end, so no clip left
                // by the earlier drawing limits what follows.
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(hand, box.posX + box.width - box.cornerW + 3 - blinkTick / 5, y, 20);
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }
}
