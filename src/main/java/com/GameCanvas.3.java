package com;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas.
public final class GameCanvas extends Canvas implements Fonts, GameConstants, Updatable, GameData, Runnable {

    AppMIDlet midlet;
    public static GameCanvas instance;

    int screenWidth;
    int screenHeight;
    int canvasMode;
    MapContent map;
    TextPanel hud;
    Gfx loader;
    private ScrollText menuList;
    private MessageBubble[] buttons;
    private OptionList dialog2;
    private SmsSendScreen banner;
    private boolean alphaMode;
    private int currentStage;
    int level;
    private String leftLabel;
    private String rightLabel;
    private int blinkTimer;
    private Image splashImage;
    private Image backgroundImage;
    private Image bottomImage;
    private Image footerImage;
    private Image heroIcon;
    private Image selectorImage;
    private Image handImage;
    private Image backButtonImage;
    private Image skipButtonImage;
    private Image alphaImage;
    Image[] tileImages2;
    Image[] itemImages;
    private int bottomY;
    private int footerY;
    private int menuIndex;
    String message;
    private int borderSize;
    // recovery percentages shown on the rest screen, and the selected row there
    private int hpRecovery = defaultHpRecovery;
    private int mpRecovery = defaultMpRecovery;
    private int recoveryCursor = 0;
    private boolean loginNeeded;
    private String pendingMessage;
    private int messageX;
    private int phase;
    int[][] inventory;
    int[][] shopItems;
    private int focusIndex;
    private int listTop;
    private int textHeight;
    private int loadingPercent;
    private int loadingPhase;
    private String loadingText;
    private int frameCounter;
    private int scrollDirection;
    private int wobbleOffset;
    private int wobbleCounter;
    private boolean menuBlink;
    private int scrollOffset;
    private Image[] animFrames;
    private int animFrame2;
    private String[] menuLabels2;
    private int visibleCount;
    private String[] descriptionLines;
    private int descriptionScroll;
    private Image itemSheet;
    private Image itemFrame;
    private Image detailImage;
    private Image detailFrame;
    String[] itemNames;
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    private int descriptionY;
    private int cursorBlink;
    int progress;
    boolean showProgress;
    private int busyCounter;
    private boolean fadeIn2;
    private int fadeStep2;
    private boolean fadePending;
    private int highlightX;
    private int highlightY;
    private int highlightWidth;
    private int highlightHeight;
    private int highlightColorA;
    private int highlightColorB;
    private boolean highlightOn;
    private int highlightTick;
    private int cursorIndexB;
    private int scrollB;
    private int choiceA;
    private int choiceB;
    private int cursorOffset;
    private int scrollY2;
    private Image cgImage;
    private String[] cgText;
    private int headerHeight;
    private int pendingCommand;
    private int keyIndex;

    protected final void paint(Graphics graphics) {
        if (introPending != 0) {
            introPending = 0;
        }

        switch (currentStage) {
            case 1:
                loader.fillRect(graphics, 0xffffff, 0, 0, screenWidth, screenHeight);
                if (splashImage != null) {
                    graphics.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                break;

            case 2:
                loader.fillRect(graphics, 0x000000, 0, 0, screenWidth, screenHeight);
                if (backgroundImage != null) {
                    graphics.drawImage(backgroundImage, 0, 0, 0);

                    if (frameCounter++ > 1) {
                        frameCounter = 0;
                        scrollOffset++;
                        scrollDirection = 2 - scrollDirection;
                    }

                    Gfx.drawWave(graphics, backgroundImage, scrollOffset, 0, backgroundImage.getHeight());
                }

                switch (level) {
                    case 0: {
                        if (bottomImage != null) {
                            graphics.drawImage(bottomImage, screenWidth >> 1, bottomY - bottomImage.getHeight(),
                                    Graphics.TOP | Graphics.HCENTER);
                        }

                        if (heroIcon != null && footerImage != null) {
                            int w = heroIcon.getWidth();
                            int h = heroIcon.getHeight();
                            int dh = h / menuItems.length;
                            int x = (screenWidth - w) >> 1;
                            int dy = footerY;

                            // smoke effect, wider than the menu entry
                            if (animFrames != null) {
                                int frame = animFrame2 / 2 % 4;
                                if (frame == 3) {
                                    frame = 1;
                                }

                                int frameHeight = animFrames[frame].getHeight();
                                int fx = x - 5;
                                int fy = dy + ((dh - frameHeight) >> 1);
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                loader.drawFlippedImage(graphics, animFrames[frame], fx, fy, w + 10, 0, true, true);
                            }

                            if (menuBlink) {
                                if (selectorImage != null) {
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.drawImage(selectorImage, x - 27, dy - 43, Graphics.TOP | Graphics.LEFT);
                                }
                            } else {
                                Gfx.drawTiled(graphics, heroIcon, 0, menuIndex * dh, w, dh, 0, x, dy,
                                        Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            int dw = handImage.getWidth();
                            int frame = animFrame2 / 2 % 4;
                            if (frame == 3) {
                                frame = 1;
                            }
                            int dy = screenHeight - 44;

                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(0);
                            graphics.fillRect(0, dy - 2, screenWidth, 26);
                            graphics.setColor(0xecb448);
                            graphics.fillRect(0, dy - 1, screenWidth, 24);

                            loader.drawFlippedImage(graphics, handImage, dw + frame, dy,
                                    screenWidth - (dw << 1) - (frame << 1), 0, true, true);

                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            Gfx.drawOutlinedFontString(graphics, font, menuItems[menuIndex],
                                    0, screenWidth >> 1, dy, Graphics.TOP | Graphics.HCENTER, 0xff0000);
                        }

                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        break;
                    }
                    case 3:
                        drawVolumeBar(graphics);
                        break;
                    case 4:
                    case 5:
                        paintSprites(graphics);
                        break;
                    case 24:
                        paintSprites(graphics);
                        break;
                    default:
                        break;
                }
                break;

            case 3:
                if (phase != 0 && phase != 1) {
                    switch (level) {
                        case 0:
                            drawGameWorld(graphics);
                            break;
                        case 1:
                        case 4:
                        case 5:
                        case 6:
                        case 11:
                            drawGameWorld(graphics);
                            paintSprites(graphics);
                            break;
                        case 2:
                            drawGameWorld(graphics);
                            paintSprites(graphics);
                            break;
                        case 3:
                            drawGameWorld(graphics);
                            drawVolumeBar(graphics);
                            break;
                        case 7: {
                            drawGameWorld(graphics);
                            paintSprites(graphics);

                            if (menuList != null) {
                                ScrollText text = menuList;
                                int fontColor = 0xffffff;

                                // typewriter text
                                if (!text.reachedEnd) {
                                    graphics.setClip(text.x, text.y, text.width, text.height);
                                    for (int i = 0; i < text.visibleRows; i++) {
                                        int line = text.pageOffset * text.visibleRows + i;
                                        int lineY = text.y + 1 + i * text.lineSpacing + text.scrollY;
                                        if (line < text.lineIndex) {
                                            Gfx.drawOutlinedFontString(graphics, text.font,
                                                    text.tokens[text.pageIndex][line],
                                                    fontColor, text.x + 1, lineY, 0, 0xff);
                                        } else if (line == text.lineIndex) {
                                            Gfx.drawOutlinedFontString(graphics, text.font,
                                                    text.tokens[text.pageIndex][text.lineIndex]
                                                            .substring(0, text.charIndex),
                                                    fontColor, text.x + 1, lineY, 0, 0xff);
                                        }
                                    }
                                }

                                // speaker name above the bubble
                                if (messageBubbles[0].targetWidth == messageBubbles[0].width) {
                                    int speaker = menuList.lines[menuList.pageIndex][0];
                                    int align = menuList.lines[menuList.pageIndex][3];

                                    if (speaker >= 0) {
                                        String name;
                                        switch (speaker) {
                                            case 0:
                                                name = "游笑天";
                                                break;
                                            case 1:
                                                name = "慕容云雪";
                                                break;
                                            case 2:
                                                name = "判官";
                                                break;
                                            case 3:
                                                name = "绝情";
                                                break;
                                            case 4:
                                                name = "金毛";
                                                break;
                                            case 5:
                                                name = "黄泉";
                                                break;
                                            case 6:
                                                name = "狼骑将";
                                                break;
                                            default:
                                                name = "";
                                                break;
                                        }

                                        int dx = 5;
                                        int dy = messageBubbles[0].targetY - 22;

                                        if (align == 1) {
                                            dx = screenWidth - font.stringWidth(name) - 5;
                                        }

                                        graphics.setClip(0, 0, screenWidth, screenHeight);
                                        Gfx.drawOutlinedFontString(graphics, font, name,
                                                0xffff00, dx, dy, Graphics.TOP | Graphics.LEFT, 0);
                                    }
                                }
                            }
                            break;
                        }
                        case 9:
                            drawGameWorld(graphics);
                            break;
                        case 16: {
                            drawGameWorld(graphics);
                            drawTiledImage(graphics, alphaImage);

                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            int lx = listX;
                            int ly = listY;
                            int lh = listHeight;
                            int lw = listWidth;
                            if (detailImage != null) {
                                lw = detailImage.getWidth();
                                lh = detailImage.getHeight();
                            }

                            // tabs
                            int tabHeight;
                            if (itemFrame != null && itemSheet != null) {
                                int length = menuLabels2.length;
                                int tabWidth = itemFrame.getWidth();
                                tabHeight = itemFrame.getHeight();
                                int dw = itemSheet.getWidth() / length;
                                int dh = itemSheet.getHeight() / 2;

                                for (int i = 0; i < length; i++) {
                                    int tx = lx + i * tabWidth;
                                    int ty = ly;

                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.drawImage(itemFrame, tx, ty, Graphics.TOP | Graphics.LEFT);

                                    int sy;
                                    if (i == focusIndex) {
                                        sy = dh;
                                    } else {
                                        sy = 0;
                                    }

                                    Gfx.drawTiled(graphics, itemSheet, i * dw, sy, dw, dh, 0, tx + 8, ty + 9,
                                            Graphics.TOP | Graphics.LEFT);
                                }
                            } else {
                                int length = menuLabels2.length;
                                tabHeight = 30;
                                int spacing = 50;

                                if (length > 1) {
                                    spacing = (lw - 50) / (length - 1);
                                }

                                for (int i = 0; i < length; i++) {
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    int tx = lx + i * spacing;
                                    int ty = ly;

                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.setColor(0x390800);
                                    graphics.fillRect(tx, ty, 50, 30);
                                    graphics.setColor(0xffce00);
                                    graphics.fillRect(tx + 1, ty + 1, 48, 29);
                                    graphics.setColor(0x6b2900);
                                    graphics.fillRect(tx + 3, ty + 3, 44, 27);
                                    graphics.setColor(0xf7ef73);
                                    graphics.fillRect(tx + 4, ty + 4, 42, 26);

                                    int fontColor = i == focusIndex ? 0xffff00 : 0x999999;
                                    Gfx.drawOutlinedFontString(graphics, font, menuLabels2[i],
                                            fontColor, tx + 5, ty + 5, Graphics.TOP | Graphics.LEFT, 0);
                                }
                            }

                            int top = ly + tabHeight;
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            if (handImage != null) {
                                loader.drawFlippedImage(graphics, handImage, lx + 5, top - handImage.getHeight(),
                                        lw - 10, scrollY2, true, true);
                            }

                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            switch (focusIndex) {
                                case 0: {
                                    // shop list with prices
                                    if (detailImage != null) {
                                        Gfx.drawImage(graphics, detailImage, lx, top, Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawFrame(graphics, lx, top, lw, lh);
                                    }

                                    if (dialogLines != null && dialogLines.length != 0) {
                                        for (int i = 0; i < dialogLines.length; i++) {
                                            if (i >= choiceB && i < choiceB + visibleCount) {
                                                int row = i - choiceB;
                                                int rowY = top + 10 + row * 22;
                                                int item = findDataIndex(shopItems[i][0]);
                                                int nameColor = getQualityColor(GameData.items[item][4]);
                                                Gfx.drawOutlinedFontString(graphics, font, dialogLines[i], nameColor,
                                                        lx + 45, rowY, Graphics.TOP | Graphics.LEFT, 0);

                                                int priceItem = findDataIndex(shopItems[i][0]);
                                                int price = GameData.items[priceItem][3];
                                                String priceText = "" + price;
                                                Gfx.drawOutlinedFontString(graphics, font, priceText, 0xffffff,
                                                        lx + lw - 5 - 10, rowY, Graphics.TOP | Graphics.RIGHT, 0);

                                                int icon;
                                                if (itemImages != null && item >= 0
                                                        && (icon = GameData.items[item][5]) >= 0
                                                        && icon < itemImages.length) {
                                                    graphics.drawImage(itemImages[icon], lx + 25, rowY,
                                                            Graphics.TOP | Graphics.LEFT);
                                                }

                                                if (i == choiceA) {
                                                    graphics.drawImage(handImage, lx + 5 - cursorOffset, rowY,
                                                            Graphics.TOP | Graphics.LEFT);
                                                }
                                            }
                                        }

                                        graphics.setClip(0, 0, screenWidth, screenHeight);
                                        boolean canScrollUp = choiceB > 0;
                                        boolean canScrollDown = choiceB + visibleCount < dialogLines.length;
                                        int flags = 144;
                                        if (canScrollUp) {
                                            flags = 145;
                                        }
                                        if (canScrollDown) {
                                            flags |= 2;
                                        }
                                        loader.drawImageAligned(graphics, detailFrame, lx + 15, top + 10, lh - 66 - 20,
                                                scrollY2, flags);

                                        graphics.setClip(lx + 11, top + descriptionY, 178, 45);
                                        if (descriptionLines != null) {
                                            for (int i = 0; i < descriptionLines.length; i++) {
                                                Gfx.drawOutlinedFontString(graphics, font, descriptionLines[i],
                                                        0xffffff, lx + 11 + 5,
                                                        top + descriptionY + descriptionGap + i * 22,
                                                        Graphics.TOP | Graphics.LEFT, 0);
                                            }
                                        }
                                        break;
                                    }

                                    graphics.setColor(0);
                                    graphics.drawString("空", lx + lw / 2, top + (lh - 22) / 2,
                                            Graphics.TOP | Graphics.HCENTER);
                                    break;
                                }
                                case 1: {
                                    // inventory list with counts
                                    if (detailImage != null) {
                                        Gfx.drawImage(graphics, detailImage, lx, top, Graphics.TOP | Graphics.LEFT);
                                    } else {
                                        drawFrame(graphics, lx, top, lw, lh);
                                    }

                                    if (dialogLines != null && dialogLines.length != 0) {
                                        for (int i = 0; i < dialogLines.length; i++) {
                                            if (i >= scrollB && i < scrollB + visibleCount) {
                                                int row = i - scrollB;
                                                int rowY = top + 10 + row * 22;
                                                int item = findDataIndex(inventory[i][0]);
                                                int nameColor = getQualityColor(GameData.items[item][4]);
                                                Gfx.drawOutlinedFontString(graphics, font, dialogLines[i], nameColor,
                                                        lx + 45, rowY, Graphics.TOP | Graphics.LEFT, 0);
                                                Gfx.drawOutlinedFontString(graphics, font,
                                                        (i == 0 ? "" : "X") + inventory[i][1], 0xffffff,
                                                        lx + lw - 5 - 10, rowY, Graphics.TOP | Graphics.RIGHT, 0);

                                                int icon;
                                                if (itemImages != null && item >= 0
                                                        && (icon = GameData.items[item][5]) >= 0
                                                        && icon < itemImages.length) {
                                                    graphics.drawImage(itemImages[icon], lx + 25, rowY,
                                                            Graphics.TOP | Graphics.LEFT);
                                                }

                                                if (i == cursorIndexB) {
                                                    graphics.drawImage(handImage, lx + 5 - cursorOffset, rowY,
                                                            Graphics.TOP | Graphics.LEFT);
                                                }
                                            }
                                        }

                                        graphics.setClip(0, 0, screenWidth, screenHeight);
                                        boolean canScrollUp = scrollB > 0;
                                        boolean canScrollDown = scrollB + visibleCount < dialogLines.length;
                                        int flags = 144;
                                        if (canScrollUp) {
                                            flags = 145;
                                        }
                                        if (canScrollDown) {
                                            flags |= 2;
                                        }
                                        loader.drawImageAligned(graphics, detailFrame, lx + 15, top + 10, lh - 66 - 20,
                                                scrollY2, flags);

                                        graphics.setClip(lx + 11, top + descriptionY, 178, 45);
                                        if (descriptionLines != null) {
                                            for (int i = 0; i < descriptionLines.length; i++) {
                                                Gfx.drawOutlinedFontString(graphics, font, descriptionLines[i],
                                                        0xffffff, lx + 11 + 5,
                                                        top + descriptionY + descriptionGap + i * 22,
                                                        Graphics.TOP | Graphics.LEFT, 0);
                                            }
                                        }
                                        break;
                                    }

                                    graphics.setColor(0);
                                    graphics.drawString("空", lx + lw / 2, top + (lh - 22) / 2,
                                            Graphics.TOP | Graphics.HCENTER);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 19:
                            drawGameWorld(graphics);
                            drawTiledImage(graphics, alphaImage);
                            paintPanel(graphics);
                            break;
                        case 20:
                            drawIntroBanner(graphics);
                            break;
                        case 21: {
                            drawGameWorld(graphics);
                            Gfx.drawCurtain(graphics, 20, 2, 0, fadeStep2, fadeIn2, screenWidth, screenHeight);

                            // reset once the curtain has finished
                            if (fadePending && ++fadeStep2 > 20) {
                                fadePending = false;
                                advanceScript();
                                if (fadeIn2) {
                                    enterState(21, 0);
                                }
                            }
                            break;
                        }
                        case 22: {
                            drawGameWorld(graphics);
                            paintSprites(graphics);

                            if (messageBubbles != null && messageBubbles[0] != null && messageBubbles[0].atTarget()) {
                                Font labelFont = font;
                                int len = Gfx.max(labelFont.stringWidth("回复气血"),
                                        labelFont.stringWidth("回复内力"));

                                int dx = (screenWidth >> 1) - len - 10;
                                if (dx < messageBubbles[0].posX + messageBubbles[0].cornerW) {
                                    dx = messageBubbles[0].posX + messageBubbles[0].cornerW;
                                }

                                int dx2 = screenWidth >> 1;
                                if (dx2 < dx + len + 20) {
                                    dx2 = dx + len + 20;
                                }

                                int dy = (screenHeight >> 1) - 22;

                                Gfx.drawOutlinedString(graphics, "回复气血", 0xffffff, dx, dy,
                                        Graphics.TOP | Graphics.LEFT, 0xff);
                                Gfx.drawOutlinedString(graphics, "" + hpRecovery + "%", 0xffffff, dx2, dy,
                                        Graphics.TOP | Graphics.LEFT, 0xff);
                                Gfx.drawOutlinedString(graphics, "回复内力", 0xffffff, dx, dy + 22,
                                        Graphics.TOP | Graphics.LEFT, 0xff);
                                Gfx.drawOutlinedString(graphics, "" + mpRecovery + "%", 0xffffff, dx2, dy + 22,
                                        Graphics.TOP | Graphics.LEFT, 0xff);

                                if (recoveryCursor == 1) {
                                    dy += 22;
                                }

                                graphics.drawImage(handImage, dx - handImage.getWidth() - 10, dy + 5,
                                        Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        }
                        case 23: {
                            drawGameWorld(graphics);
                            drawTiledImage(graphics, alphaImage);
                            paintPanel(graphics);

                            if (progressDone) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                drawTiledImage(graphics, alphaImage);
                                graphics.setClip(0, 0, screenWidth, screenHeight);

                                // progress bar
                                int x = (screenWidth - 100) >> 1;
                                int y = (screenHeight - 20) >> 1;
                                y += 10;

                                graphics.setColor(0x000000);
                                graphics.drawRect(x, y, 100, 20);
                                graphics.setColor(0xffff00);
                                graphics.fillRect(x, y, cursorCol, 20);
                                graphics.setColor(0x000000);
                                graphics.drawRect(x, y, 100, 20);

                                // cancel button
                                int w = 20 + font.stringWidth("取消") + 6;
                                int bx = (screenWidth - w) >> 1;
                                y += 30;

                                graphics.setClip(bx, y, w, 30);
                                graphics.setColor(0x000000);
                                graphics.fillRect(bx, y, w, 30);
                                graphics.setColor(0xecb448);
                                graphics.fillRoundRect(bx + 1, y + 1, w - 2, 28, 5, 5);
                                graphics.setColor(0x000000);
                                graphics.fillRoundRect(bx + 2, y + 2, w - 4, 26, 5, 5);
                                graphics.setColor(0xeecc8c);
                                graphics.fillRoundRect(bx + 3, y + 3, w - 6, 24, 5, 5);

                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                Gfx.drawOutlinedString(graphics, "取消", 0xff0000, screenWidth >> 1, y + 4,
                                        Graphics.TOP | Graphics.HCENTER, 0);

                                if (handImage != null) {
                                    int dx = handImage.getWidth();
                                    int dy = handImage.getHeight();

                                    if (wobbleCounter++ > 3) {
                                        wobbleCounter = 0;
                                        wobbleOffset = 2 - wobbleOffset;
                                    }

                                    Gfx.drawTiled(graphics, handImage, 0, 0, dx, dy, 0, bx - dx - wobbleOffset,
                                            y + ((30 - dy) >> 1), Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            break;
                        }
                        case 24:
                            drawGameWorld(graphics);
                            paintSprites(graphics);
                            break;
                        default:
                            break;
                    }

                    // blinking highlight frame
                    if (highlightOn) {
                        int color = highlightColorA;

                        if (highlightTick++ / 2 % 2 == 1) {
                            color = highlightColorB;
                        }

                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.setColor(color);
                        graphics.drawRect(
                                highlightX,
                                highlightY,
                                highlightWidth,
                                highlightHeight);
                        graphics.drawRect(
                                highlightX - 1,
                                highlightY - 1,
                                highlightWidth + 2,
                                highlightHeight + 2);
                    }
                    break;
                }

                // CG playback
                loader.fillRect(graphics, 0x000000, 0, 0, screenWidth, screenHeight);
                if (cgImage != null) {
                    graphics.setClip(0, 0 + ((textHeight - headerHeight) >> 1), screenWidth, headerHeight);
                    graphics.drawImage(cgImage, screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
                }
                if (cgText != null) {
                    graphics.setClip(0, 0 + textHeight + 5, screenWidth, screenHeight);

                    for (int i = 0; i < cgText.length; ++i) {
                        if (storyScrollY + (i * 22) <= screenHeight) {
                            Gfx.drawOutlinedFontString(graphics, font, cgText[i],
                                    0xffffff, screenWidth >> 1, storyScrollY + (i * 22),
                                    Graphics.TOP | Graphics.HCENTER, 0xff);
                        }
                    }
                }
                break;

            case 4:
                drawStageIntro(graphics);
                break;

            case 5: {
                int x = screenWidth - 3;
                int y = screenHeight - 3 - 22;

                loader.fillRect(graphics, 0x000000, 0, 0, screenWidth, screenHeight);

                Gfx.drawOutlinedFontString(graphics, font, "是否开启音乐？", 0xffffff,
                        screenWidth >> 1, (screenHeight - 22) >> 1, Graphics.TOP | Graphics.HCENTER, 0xff);
                Gfx.drawOutlinedFontString(graphics, font, "", 0xffffff,
                        screenWidth >> 1, ((screenHeight - 22) >> 1) + 22, Graphics.TOP | Graphics.HCENTER, 0xff);
                Gfx.drawOutlinedFontString(graphics, font, "开启", 0xffffff,
                        3, y, Graphics.TOP | Graphics.LEFT, 0xff);
                Gfx.drawOutlinedFontString(graphics, font, "关闭", 0xffffff,
                        x, y, Graphics.TOP | Graphics.RIGHT, 0xff);
                break;
            }

            case 11:
                drawMenuScreen(graphics);
                break;

            case 12:
                drawTextLines(graphics);
                break;

            case 808: // loading
                switch (loadingPhase) {
                    case 0:
                        loader.fillRect(graphics, 0x000000, 0, 0, screenWidth, screenHeight);
                        break;
                    case 1:
                        loader.fillRect(graphics, 0xffffff, 0, 0, screenWidth, screenHeight);
                        graphics.setColor(0x00ff00);
                        graphics.fillRect((screenWidth >> 1) - 50, (screenHeight >> 1) - 5, phase2, 10);
                        Gfx.drawOutlinedString(graphics, phase2 + "%", 0xffffff,
                                screenWidth - 10, screenHeight - 44, Graphics.TOP | Graphics.RIGHT, 0);
                        break;
                    case 2: {
                        loader.fillRect(graphics, 0x000000, 0, 0, screenWidth, screenHeight);

                        int y = screenHeight >> 1;

                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        Gfx.drawOutlinedFontString(graphics, font, phase2 + "%",
                                0xffffff, screenWidth >> 1, y + 20, Graphics.TOP | Graphics.HCENTER, 0xff);

                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.setColor(0xffffff);
                        graphics.drawString(loadingText, screenWidth >> 1, screenHeight - 5 - 22,
                                Graphics.TOP | Graphics.HCENTER);
                        break;
                    }
                    case 3:
                        loader.fillRect(graphics, 0xffffff, 0, 0, screenWidth, screenHeight);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        if (optionList != null && !optionList.closed) {
            optionList.paint(graphics, handImage, screenWidth, screenHeight);
        }

        if (pendingMessage != null) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            Gfx.drawOutlinedFontString(graphics, font, pendingMessage, 0xff0000, messageX, 2,
                    Graphics.TOP | Graphics.LEFT, 0);
        }

        if (smsScreen != null && smsScreen.state != 4) {
            smsScreen.paint(graphics);
        }

        // soft key labels at the bottom of the screen
        int dy = screenHeight - 22;

        if (backButtonImage == null) {
            graphics.setClip(0, screenHeight - 30, screenWidth, 30);
            Gfx.drawOutlinedFontString(graphics, font, leftLabel,
                    0xffffff, 2, dy, Graphics.TOP | Graphics.LEFT, 0);
            Gfx.drawOutlinedFontString(graphics, font, rightLabel,
                    0xffffff, screenWidth - 2, dy, Graphics.TOP | Graphics.RIGHT, 0);
        } else {
            int h = screenHeight - 2 - ((blinkTimer / 5 % 2) << 1);

            if (currentStage == 3 && level == 7 && messageBubbles != null && messageBubbles[0] != null) {
                h = messageBubbles[0].targetY + messageBubbles[0].targetHeight - ((blinkTimer / 5 % 2) << 1);
            }

            if (blinkTimer++ > 10) {
                blinkTimer = 0;
            }

            if (!leftLabel.equals("返回") && !leftLabel.equals("跳过")) {
                graphics.setClip(0, screenHeight - 30, screenWidth, 30);
                Gfx.drawOutlinedFontString(graphics, font, leftLabel,
                        0xffffff, 2, screenHeight - 22, Graphics.TOP | Graphics.LEFT, 0);
            } else {
                graphics.setClip(0, 0, screenWidth, screenHeight);

                Image img = backButtonImage;

                if (leftLabel.equals("跳过")) {
                    img = skipButtonImage;
                }

                graphics.drawImage(img, 2, h, Graphics.BOTTOM | Graphics.LEFT);
            }

            if (!rightLabel.equals("返回") && !rightLabel.equals("跳过")) {
                graphics.setClip(0, screenHeight - 30, screenWidth, 30);
                Gfx.drawOutlinedFontString(graphics, font, rightLabel,
                        0xffffff, screenWidth - 2, screenHeight - 22, Graphics.TOP | Graphics.RIGHT, 0);
            } else {
                graphics.setClip(0, 0, screenWidth, screenHeight);

                Image img = backButtonImage;

                if (rightLabel.equals("跳过")) {
                    img = skipButtonImage;
                }

                graphics.drawImage(img, screenWidth - 2, h, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }

        if (currentStage == 3
                && (level == 19 || level == 16)
                && detailImage == null) {
            graphics.setClip(0, 0, screenWidth, screenHeight);

            if (cursorBlink < 100) {
                cursorBlink++;
            } else {
                cursorBlink = 0;
            }
        }

        // black bars at top and bottom
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, screenWidth, borderSize);
        graphics.fillRect(0, screenHeight - borderSize, screenWidth, borderSize);

        if (currentStage == 10) {
            loader.fillRect(graphics, 0x000000, 0, 0, screenWidth, screenHeight);
            Gfx.drawFontString(graphics, font, "非法程序",
                    0xffffff, screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
        }

        if (pendingCommand != 0) {
            keyIndex = -1;
            pendingCommand = 0;
        }
    }
}
