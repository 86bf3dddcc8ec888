package com;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements FontHolder, GameConstants, Updatable, GameData, Runnable {

    AppMIDlet midlet;
    public static GameCanvas instance = null;
    private long elapsedTicks = 0L;
    private long lastTickTime = 0L;
    private boolean running = true;
    int screenWidth;
    int screenHeight;
    int achievementPoints;
    TileMap camera;
    TextPanel hud;
    private RainEmitter flightEffect;
    Gfx loader;
    private int scriptIndex;
    private Sprite[] effects;
    private MovingSprite[] bounceSprites;
    private ScrollText menuList;
    private Sprite[] extraSprites;
    private ImageBank comboCounter;
    private PopupList combatLog;
    private MessageBubble[] messageBubbles;
    private boolean cutsceneActive;
    private int volume = 0;
    private DustEffect dustEffect;
    private OptionList optionList;
    private FloatingItemEffects floatingEffects;
    private StatusPanel statusPanel;
    private Sprite bagSprite;
    private SmsSendScreen smsScreen;
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean firePressed;
    private boolean leftSoftPressed;
    private boolean rightSoftPressed;
    private boolean key0Pressed;
    private boolean key1Pressed;
    private boolean key2Pressed;
    private boolean key3Pressed;
    private boolean key4Pressed;
    private boolean key5Pressed;
    private boolean key6Pressed;
    private boolean key8Pressed;
    private boolean poundPressed;
    private boolean leftReleased;
    private boolean rightReleased;
    private boolean key1Released;
    private boolean key6Released;
    private int currentStage;
    private int previousStage;
    private int nextStage;
    int level;
    private Image splashImage;
    private Image nextSplashImage;
    private Image cursorImage;
    private Image backgroundImage;
    private Image bottomImage;
    private Image boxImage;
    private Image[] numberImages;
    private Image cloudImage;
    private Image footerImage;
    private Image heroIcon;
    private Image selectorImage;
    private Image handImage;
    private Image[] cgImages;
    private Image cutsceneImage;
    private Image alphaImage;
    private Image radiationImage;
    private Image backImage;
    private Image[][] tileImages;
    private Image hitImage;
    private Image[] panelImages;
    private Image skillBackImage;
    private Image[] hpBarImages;
    private Image bottomUiImage;
    private Image[] iconImages;
    Image[] tileImages2;
    private Image imgSkillOverlay;
    Image[] itemImages;
    private int bottomY;
    private int footerY;
    private int scrollX = 0;
    private int animFrame;
    String message;
    private int fadeLevel;
    private int fadeDirection;
    private int hpPotionThreshold = 30;
    private int hpRecovery = hpPotionThreshold;
    private int mpPotionThreshold = 30;
    private int mpRecovery = mpPotionThreshold;
    private int recoveryCursor = 0;
    private boolean dirty2;
    private Sprite activeSprite;
    private String pendingMessage;
    private int messageX;
    private int chapter;
    private Vector messages;
    private OptionAction pendingScreenAction;
    private int autoCloseTimer;
    private int autoCloseDelay;
    private int[] savedSkillLevels;
    private int[] savedItemCounts;
    private boolean savedBuffActive;
    private int savedLevel;
    private int savedExperience;
    private int savedHealth;
    private int savedMana;
    private int savedAttackBonus;
    private int savedDefenseBonus;
    private int savedSpeedBonus;
    private int savedLuckBonus;
    private String[] taskOptions;
    private String[] acceptedTaskOptions;
    private String[] availableTaskOptions;
    int[][] inventory;
    int[][] shopItems;
    private int focusIndex;
    int itemIndex2;
    private boolean areaWiped;
    private boolean menuReady;
    private int messageCount;
    BattleCharacter[] actors;
    private int[] activeIndices;
    private BattleCharacter[] npcs;
    private BoardScreen[] boards;
    int playerIndex;
    private String[] menuItemNames;
    private int menuCursor;
    private int halfHeight;
    private Vector eventQueue;
    public static int damageScale;
    public static int critScale;
    private int storyScrollY;
    private int textHeight;
    private int introTimer;
    private int phase2;
    private int loadingAngle;
    private int loadingPhase;
    private byte pulseDirection;
    private String loadingText;
    private int pulseAlpha;
    int armorLevel;
    int cameraX2;
    private int activationCount;
    private Image girlImage;
    private Image[] creditImages;
    private Image[] animFrames;
    private int animFrame2;
    private Sprite bossSprite;
    private Image minimapImage;
    private Image minimapTitle;
    private String[] listItems;
    private int visibleCount;
    private String hintText;
    private int hintX;
    private String[] descriptionLines;
    private int descriptionGap;
    private String[] listNames;
    private Image itemSheet;
    private Image itemFrame;
    private Image attribBarImage;
    private Image detailImage;
    private Image tabSprite;
    private Image pointerImage;
    private Image detailFrame;
    String[] dialogLines;
    private int cutsceneStep;
    private int cutsceneOffset;
    private int cutsceneSpeed;
    private int flashAlpha;
    private String bannerText;
    private int cutsceneTextY;
    private int cutsceneTextColor;
    private int colorStep;
    private int cutsceneTimer;
    private Sprite[] hammerSprites;
    private int hammerOffset;
    private int fadeBars;
    private int logoStep;
    int cursorRow;
    int[][] grid;
    int forgeCount;
    int cursorCol;
    private int exitTimer;
    private int introPending;
    private int loadingBarWidth;
    private boolean quaking;
    private boolean sceneChangeRequested;
    private int menuMode;
    private int columnCount;
    private int cursorIndexA;
    private int cursorIndexB;
    private int scrollB;
    int bagCursor;
    private int itemIndex;
    private int forgeCursor;
    private int itemDelta;
    private int[][] activeEntries;
    private int pageIndex;
    private int pageCount;
    private int pickA;
    private int pickB;
    private int choiceA;
    private int choiceB;
    private int cursorOffset;
    private int scrollY2;
    int forgeStage;
    private String[] textLines;
    private Image cgImage;
    private String[] cgText;
    private int headerHeight;
    private int textTotalHeight;

    // Advances one frame of the active screen: an open SMS screen or option list takes the
    // input first, otherwise the current stage is updated.
    private void tick() {
        if (this.smsScreen != null && this.smsScreen.state != 4) {
            this.smsScreen.update();
            if (this.leftSoftPressed) {
                this.leftSoftPressed = false;
                this.smsScreen.confirm();
            }
            if (this.rightSoftPressed) {
                this.rightSoftPressed = false;
                this.smsScreen.cancel();
            }
            if (this.upPressed || this.key2Pressed) {
                this.key2Pressed = false;
                this.upPressed = false;
                SmsSendScreen screen = this.smsScreen;
                if (screen.scrollOffset > 0) {
                    screen.scrollOffset--;
                }
            }
            if (this.downPressed || this.key8Pressed) {
                this.key8Pressed = false;
                this.downPressed = false;
                SmsSendScreen screen = this.smsScreen;
                if (screen.lines != null && screen.lines.length > screen.visibleRows
                        && screen.scrollOffset + screen.visibleRows < screen.lines.length) {
                    screen.scrollOffset++;
                }
            }
            return;
        }
        if (this.optionList != null && !this.optionList.closed) {
            OptionList list = this.optionList;
            if (list.panels != null) {
                for (int i = 0; i < list.panels.length; i++) {
                    if (list.panels[i] != null) {
                        list.panels[i].update();
                    }
                }
            }
            if (list.blinkTick++ >= 9) {
                list.blinkTick = 0;
            }
            if (list.autoCloseTicks != 0L && list.mode == 2 && list.panels != null && list.panels[0].atTarget()) {
                list.autoCloseTicks -= 1L;
                if (list.autoCloseTicks <= 0L) {
                    list.closed = true;
                    if (list.handlers != null && list.handlers[0] != null) {
                        list.handlers[0].apply(list, list.context);
                    }
                }
            }
            if (this.leftPressed || this.key4Pressed) {
                // Quantity mode keeps the key held so the value keeps changing
                if (this.optionList.mode != 3) {
                    this.key4Pressed = false;
                    this.leftPressed = false;
                }
                list = this.optionList;
                if (list.mode != 0 && list.panels != null && list.panels[0] != null) {
                    if (list.mode == 3 && list.panels[0].position == list.panels[0].targetPosition) {
                        if (list.quantity > list.minQuantity) {
                            list.quantity--;
                            if (list.panels != null && list.panels[0] != null && list.panels[0].lines != null
                                    && list.panels[0].lines[0] != null && list.panels[0].lines[0][0] != null) {
                                list.panels[0].lines[0][0] = "\u6570\u91cf " + list.quantity;
                            }
                        }
                    } else {
                        list.panels[0].prevPage();
                    }
                } else if (list.mode == 0 && list.panels != null && list.selectedIndex < list.panels.length
                        && list.panels[list.selectedIndex] != null) {
                    list.panels[list.selectedIndex].prevPage();
                }
            }
            if (this.rightPressed || this.key6Pressed) {
                if (this.optionList.mode != 3) {
                    this.key6Pressed = false;
                    this.rightPressed = false;
                }
                list = this.optionList;
                if (list.mode != 0 && list.panels != null && list.panels[0] != null) {
                    if (list.mode == 3 && list.panels[0].position == list.panels[0].targetPosition) {
                        if (list.quantity < list.maxQuantity) {
                            list.quantity++;
                            if (list.panels != null && list.panels[0] != null && list.panels[0].lines != null
                                    && list.panels[0].lines[0] != null && list.panels[0].lines[0][0] != null) {
                                list.panels[0].lines[0][0] = "\u6570\u91cf " + list.quantity;
                            }
                        }
                    } else {
                        list.panels[0].nextPage();
                    }
                } else if (list.mode == 0 && list.panels != null && list.selectedIndex < list.panels.length
                        && list.panels[list.selectedIndex] != null) {
                    list.panels[list.selectedIndex].nextPage();
                }
            }
            if (this.upPressed || this.key2Pressed) {
                this.key2Pressed = false;
                this.upPressed = false;
                if (this.level != 23 || this.forgeStage == 0) {
                    this.optionList.moveUp();
                }
            }
            if (this.downPressed || this.key8Pressed) {
                this.key8Pressed = false;
                this.downPressed = false;
                if (this.level != 23 || this.forgeStage == 0) {
                    this.optionList.moveDown();
                }
            }
            if (this.firePressed || this.key5Pressed) {
                this.key5Pressed = false;
                this.firePressed = false;
                list = this.optionList;
                int index = list.selectedIndex;
                if (list.mode == 1 || list.mode == 2 || list.mode == 3) {
                    index = list.selectedIndex - 1;
                }
                if (list.handlers != null && index >= 0 && index < list.handlers.length) {
                    list.handlers[index].apply(list, list.context);
                }
            }
            if (this.rightSoftPressed) {
                this.rightSoftPressed = false;
                if (this.level == 23) {
                    if (this.forgeStage == 0) {
                        this.optionList.cancel();
                    }
                } else {
                    this.optionList.cancel();
                }
            }
        } else {
            switch (this.currentStage) {
                case 1:
                    if (this.animFrame++ > 50) {
                        this.animFrame = 0;
                        this.logoStep++;
                        if (this.logoStep == 1) {
                            this.splashImage = this.nextSplashImage;
                            break;
                        }
                        if (this.logoStep == 2) {
                            this.splashImage = null;
                            this.nextSplashImage = null;
                            this.currentStage = 5;
                        }
                    }
                    break;
                case 2:
                    if (this.animFrame++ >= 9) {
                        this.animFrame = 0;
                    }
                    if (this.cloudImage != null) {
                        int width = this.cloudImage.getWidth();
                        if (this.scrollX + width > -5) {
                            this.scrollX -= 2;
                        } else {
                            this.scrollX = this.screenWidth + 5;
                        }
                    }
                    if (this.fadeDirection == 0) {
                        if (this.fadeLevel < 64) {
                            this.fadeLevel += 5;
                            if (this.fadeLevel >= 64) {
                                this.fadeLevel = 64;
                            }
                        } else {
                            this.fadeDirection = 1;
                        }
                    } else if (this.fadeLevel > 1) {
                        this.fadeLevel -= 5;
                        if (this.fadeLevel <= 1) {
                            this.fadeLevel = 1;
                        }
                    } else {
                        this.fadeDirection = 0;
                    }
                    switch (this.level) {
                        case 0:
                            this.updateMenu();
                            break;
                        case 3:
                            this.handleNavigation();
                            break;
                        case 4:
                        case 5:
                            this.handleForgePage();
                            break;
                        case 9:
                            this.updateIntro();
                            break;
                        case 24:
                            this.handleAchievementPage();
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    if (this.chapter != 0 && this.chapter != 1) {
                        if (this.sceneChangeRequested && this.introPending == 0) {
                            this.sceneChangeRequested = false;
                            if (this.chapter >= 3) {
                                this.achievementPoints += 40;
                                System.out.println("\u6210\u5c31\u589e\u52a040\u73b0\u6709" + this.achievementPoints);
                                if (Payment.instance.uploadScore(this.midlet, this,
                                        "\u606d\u559c\u60a8\uff0c\u901a\u8fc7\u672c\u5173\u5361\uff0c\u83b7\u5f9740\u6210\u5c31\u3002\u73b0\u6709\u6210\u5c31"
                                                + this.achievementPoints
                                                + "\u662f\u5426\u7acb\u523b\u4e0a\u4f20\u6210\u5c31\u79ef\u5206\uff1f",
                                        "1X02", "" + this.achievementPoints,
                                        "\u901a\u8fc7\u7b2c" + (this.chapter - 3 + 1) + "\u5173")) {
                                    String[] result = {"\u4e0a\u4f20\u6210\u529f\uff01", "\u786e\u5b9a"};
                                }
                            }
                            this.chapter++;
                            this.enterMap(3, 3, 2);
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        if (this.level == 0) {
                            this.elapsedTicks += currentTimeMillis - this.lastTickTime;
                        }
                        this.lastTickTime = currentTimeMillis;
                        switch (this.level) {
                            case 0:
                                this.updateFrame();
                                if (this.actors[this.playerIndex].dead) {
                                    this.enterState(0, 2);
                                    break;
                                }
                                if (this.areaWiped) {
                                    this.enterState(0, 8);
                                }
                                break;
                            case 2:
                                this.resetState();
                                break;
                            case 3:
                                this.handleNavigation();
                                break;
                            case 4:
                            case 5:
                                this.handleForgePage();
                                break;
                            case 6:
                                this.updateEffects();
                                if (this.rightSoftPressed) {
                                    this.rightSoftPressed = false;
                                    this.enterState(6, 0);
                                    this.actors[this.playerIndex].stopWalking();
                                }
                                if (this.upPressed || this.key2Pressed) {
                                    this.key2Pressed = false;
                                    this.upPressed = false;
                                    this.messageBubbles[this.menuCursor].highlighted = false;
                                    this.menuCursor = (this.menuItemNames.length + --this.menuCursor) % this.menuItemNames.length;
                                    this.messageBubbles[this.menuCursor].highlighted = true;
                                }
                                if (this.downPressed || this.key8Pressed) {
                                    this.key8Pressed = false;
                                    this.downPressed = false;
                                    this.key2Pressed = false;
                                    this.upPressed = false;
                                    this.messageBubbles[this.menuCursor].highlighted = false;
                                    this.menuCursor = ++this.menuCursor % this.menuItemNames.length;
                                    this.messageBubbles[this.menuCursor].highlighted = true;
                                }
                                if (!this.firePressed && !this.key5Pressed) {
                                    break;
                                }
                                this.key5Pressed = false;
                                this.firePressed = false;
                                this.showHintOnBuy(this.menuItemNames[this.menuCursor]);
                                break;
                            case 7:
                                {
                                    this.updateEffects();
                                    if (this.messageBubbles != null && this.messageBubbles[0].targetPosition != this.messageBubbles[0].position
                                            || this.menuList == null) {
                                        break;
                                    }
                                    if (this.menuList.reachedEnd) {
                                        if (this.pendingScreenAction != null) {
                                            this.pendingScreenAction.apply(null, this);
                                            break;
                                        }
                                        this.enterState(7, 0);
                                        break;
                                    }
                                    // Reveal the dialogue one character per frame
                                    ScrollText text = this.menuList;
                                    if (text.charIndex < text.tokens[text.pageIndex][text.lineIndex].length()) {
                                        text.charIndex++;
                                    } else if (text.lineIndex < text.tokens[text.pageIndex].length - 1) {
                                        if (text.lineIndex < (text.pageOffset + 1) * text.visibleRows - 1) {
                                            text.lineIndex++;
                                            text.charIndex = 0;
                                        } else {
                                            text.finished = true;
                                        }
                                    } else {
                                        text.finished = true;
                                    }
                                    if (text.scrollX == 1) {
                                        if (text.scrollY > -text.lineSpacing
                                                * (text.lineIndex + 1 - text.pageOffset * text.visibleRows)) {
                                            text.scrollY -= 3;
                                        } else {
                                            text.scrollX = 0;
                                            text.scrollY = 0;
                                            if ((text.pageOffset + 1) * text.visibleRows < text.tokens[text.pageIndex].length) {
                                                text.lineIndex++;
                                                text.charIndex = 0;
                                                text.pageOffset++;
                                                text.finished = false;
                                            } else {
                                                text.advancePage();
                                            }
                                        }
                                    }
                                    if (this.rightSoftPressed) {
                                        this.rightSoftPressed = false;
                                        text = this.menuList;
                                        text.scrollX = 0;
                                        text.scrollY = 0;
                                        if ((text.pageOffset + 1) * text.visibleRows < text.tokens[text.pageIndex].length) {
                                            text.lineIndex++;
                                            text.charIndex = 0;
                                            text.pageOffset++;
                                            text.finished = false;
                                        } else {
                                            text.advancePage();
                                        }
                                    }
                                    if (!this.firePressed && !this.key5Pressed) {
                                        break;
                                    }
                                    this.key5Pressed = false;
                                    this.firePressed = false;
                                    text = this.menuList;
                                    if (text.finished) {
                                        text.scrollX = 1;
                                        break;
                                    }
                                    text.charIndex = text.tokens[text.pageIndex][text.lineIndex].length() - 1;
                                    break;
                                }
                            case 8:
                                this.updateCountdown();
                                break;
                            case 9:
                                this.updateIntro();
                                break;
                            case 13:
                            case 15:
                                if (this.key0Pressed) {
                                    this.key0Pressed = false;
                                }
                                if (this.rightSoftPressed) {
                                    this.rightSoftPressed = false;
                                    this.enterState(13, 0);
                                }
                                if (this.key1Pressed) {
                                    this.key1Pressed = false;
                                }
                                if (this.key3Pressed) {
                                    this.key3Pressed = false;
                                }
                                if (this.leftPressed || this.key4Pressed) {
                                    this.key4Pressed = false;
                                    this.leftPressed = false;
                                    this.focusIndex = 0;
                                }
                                if (this.rightPressed || this.key6Pressed) {
                                    this.key6Pressed = false;
                                    this.rightPressed = false;
                                    this.focusIndex = 1;
                                }
                                if (this.upPressed || this.key2Pressed) {
                                    this.key2Pressed = false;
                                    this.upPressed = false;
                                }
                                if (this.downPressed || this.key8Pressed) {
                                    this.key8Pressed = false;
                                    this.downPressed = false;
                                }
                                if (!this.firePressed && !this.key5Pressed) {
                                    break;
                                }
                                this.key5Pressed = false;
                                this.firePressed = false;
                                break;
                            case 14:
                                this.handleSaveLoad();
                                break;
                            case 16:
                                {
                                    if (this.cursorIndexA++ > 3) {
                                        this.cursorIndexA = 0;
                                        this.scrollY2 = 2 - this.scrollY2;
                                        this.cursorOffset = 2 - this.cursorOffset;
                                    }
                                    if (this.descriptionLines != null) {
                                        this.descriptionGap--;
                                        if (this.descriptionGap < -this.descriptionLines.length * 22) {
                                            this.descriptionGap = 45;
                                        }
                                    }
                                    if (this.rightSoftPressed) {
                                        this.rightSoftPressed = false;
                                        this.enterState(16, 0);
                                    }
                                    if (this.leftPressed || this.key4Pressed) {
                                        this.key4Pressed = false;
                                        this.leftPressed = false;
                                        this.focusIndex = 0;
                                        int cursor = 0;
                                        switch (this.focusIndex) {
                                            case 0:
                                                this.menuMode = 6;
                                                cursor = this.choiceA;
                                                this.dialogLines = this.buildLabels(this.shopItems);
                                                break;
                                            case 1:
                                                this.menuMode = 2;
                                                cursor = this.cursorIndexB;
                                                this.dialogLines = this.buildLabels(this.inventory);
                                                break;
                                            default:
                                                break;
                                        }
                                        this.buildTip(this.menuMode, cursor);
                                    }
                                    if (this.rightPressed || this.key6Pressed) {
                                        this.key6Pressed = false;
                                        this.rightPressed = false;
                                        this.focusIndex = 1;
                                        int cursor = 0;
                                        switch (this.focusIndex) {
                                            case 0:
                                                this.menuMode = 6;
                                                cursor = this.choiceA;
                                                this.dialogLines = this.buildLabels(this.shopItems);
                                                break;
                                            case 1:
                                                this.menuMode = 2;
                                                cursor = this.cursorIndexB;
                                                this.dialogLines = this.buildLabels(this.inventory);
                                                break;
                                            default:
                                                break;
                                        }
                                        this.buildTip(this.menuMode, cursor);
                                    }
                                    switch (this.focusIndex) {
                                        case 0:
                                            {
                                                this.menuMode = 6;
                                                if (this.firePressed || this.key5Pressed) {
                                                    this.key5Pressed = false;
                                                    this.firePressed = false;
                                                    int count;
                                                    if ((count = findEmptySlot(this.shopItems)) > 0) {
                                                        this.itemIndex2 = this.choiceA;
                                                        this.showMenu(this.availableTaskOptions);
                                                    }
                                                }
                                                if (this.upPressed || this.key2Pressed) {
                                                    this.key2Pressed = false;
                                                    this.upPressed = false;
                                                    int count;
                                                    if ((count = findEmptySlot(this.shopItems)) > 0) {
                                                        this.choiceA = (--this.choiceA + count) % count;
                                                        this.choiceB = this.choiceA < this.choiceB
                                                                ? this.choiceA
                                                                : this.choiceA == count - 1 ? count - this.visibleCount
                                                                : this.choiceB;
                                                        this.buildTip(this.menuMode, this.choiceA);
                                                    }
                                                }
                                                if (!this.downPressed && !this.key8Pressed) {
                                                    break;
                                                }
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = findEmptySlot(this.shopItems)) > 0) {
                                                    this.choiceA = ++this.choiceA % count;
                                                    this.choiceB = this.choiceA < this.visibleCount
                                                            + this.choiceB
                                                            ? this.choiceA == 0 ? 0 : this.choiceB
                                                            : this.choiceA - this.visibleCount + 1;
                                                    this.buildTip(this.menuMode, this.choiceA);
                                                }
                                                break;
                                            }
                                        case 1:
                                            {
                                                this.menuMode = 2;
                                                if (this.firePressed || this.key5Pressed) {
                                                    this.key5Pressed = false;
                                                    this.firePressed = false;
                                                    int count;
                                                    if ((count = findEmptySlot(this.inventory)) > 0) {
                                                        this.itemIndex2 = this.cursorIndexB;
                                                        this.showMenu(this.acceptedTaskOptions);
                                                    }
                                                }
                                                if (this.upPressed || this.key2Pressed) {
                                                    this.key2Pressed = false;
                                                    this.upPressed = false;
                                                    int count;
                                                    if ((count = findEmptySlot(this.inventory)) > 0) {
                                                        this.cursorIndexB = (--this.cursorIndexB + count) % count;
                                                        this.scrollB = this.cursorIndexB < this.scrollB ? this.cursorIndexB
                                                                : this.cursorIndexB == count - 1 ? count - this.visibleCount
                                                                : this.scrollB;
                                                        this.itemIndex2 = this.cursorIndexB;
                                                        this.buildTip(this.menuMode, this.cursorIndexB);
                                                    }
                                                }
                                                if (!this.downPressed && !this.key8Pressed) {
                                                    break;
                                                }
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = findEmptySlot(this.inventory)) > 0) {
                                                    this.cursorIndexB = ++this.cursorIndexB % count;
                                                    this.scrollB = this.cursorIndexB < this.visibleCount + this.scrollB
                                                            ? this.cursorIndexB == 0 ? 0 : this.scrollB
                                                            : this.cursorIndexB - this.visibleCount + 1;
                                                    this.itemIndex2 = this.cursorIndexB;
                                                    this.buildTip(this.menuMode, this.cursorIndexB);
                                                }
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                    break;
                                }
                            case 19:
                                {
                                    boolean advanceTutorial = false;
                                    boolean showHint = false;
                                    if (this.cursorIndexA++ > 3) {
                                        this.cursorIndexA = 0;
                                        this.scrollY2 = 2 - this.scrollY2;
                                        this.cursorOffset = 2 - this.cursorOffset;
                                    }
                                    if (this.hintText != null) {
                                        this.hintX -= 3;
                                        if (this.hintX + FontHolder.font.stringWidth(this.hintText) < 20) {
                                            this.hintX = this.screenWidth - 20;
                                        }
                                    }
                                    if (this.descriptionLines != null) {
                                        this.descriptionGap--;
                                        if (this.descriptionGap < -this.descriptionLines.length * 22) {
                                            this.descriptionGap = 45;
                                        }
                                    }
                                    if ((this.forgeStage == 0 || this.forgeStage == 5) && this.rightSoftPressed) {
                                        this.rightSoftPressed = false;
                                        if (this.columnCount != -1) {
                                            // Leave the focused panel and restore the page hint
                                            this.columnCount = -1;
                                            switch (this.columnCount) {
                                                case -1:
                                                    switch (this.menuMode) {
                                                        case 0:
                                                            this.hintText = "\u63095\u952e\u8fdb\u884c\u5c5e\u6027\u70b9\u5206\u914d";
                                                            break;
                                                        case 1:
                                                            this.hintText = "\u63095\u952e\u67e5\u770b\u6280\u80fd";
                                                            break;
                                                        case 2:
                                                            if (this.eventQueue.size() > 0) {
                                                                this.hintText = "\u63095\u952e\u8fdb\u5165\u4efb\u52a1\u5217\u8868";
                                                                break;
                                                            }
                                                            this.hintText = null;
                                                            break;
                                                        case 5:
                                                            this.hintText = "\u63095\u952e\u8fdb\u5165\u7cfb\u7edf\u83dc\u5355";
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    break;
                                                case 0:
                                                    this.hintText = null;
                                                    break;
                                                case 1:
                                                    this.hintText = "\u63095\u952e\u5347\u7ea7\u6280\u80fd\uff0c\u67e5\u770b\u8be6\u60c5";
                                                    break;
                                                case 2:
                                                    if (this.eventQueue.size() > 0) {
                                                        this.hintText = "\u63095\u952e\u67e5\u770b\u4efb\u52a1\u8be6\u7ec6\uff0c\u518d\u6b21\u63095\u64cd\u4f5c\u4efb\u52a1";
                                                        break;
                                                    }
                                                    this.hintText = null;
                                                    break;
                                                case 5:
                                                    this.hintText = "\u63095\u952e\u6267\u884c\u64cd\u4f5c";
                                                    break;
                                                default:
                                                    break;
                                            }
                                            this.hintX = this.screenWidth >> 1;
                                            this.pickA = 0;
                                            this.pickB = 0;
                                            this.descriptionLines = null;
                                        } else {
                                            if (this.forgeStage == 5) {
                                                advanceTutorial = true;
                                            }
                                            this.enterState(19, 0);
                                        }
                                    }
                                    if ((this.forgeStage == 0 || this.forgeStage == 1) && (this.leftPressed || this.key4Pressed)) {
                                        this.key4Pressed = false;
                                        this.leftPressed = false;
                                        this.menuMode = (this.listItems.length + --this.menuMode) % this.listItems.length;
                                        this.updateListSelection();
                                        if (this.forgeStage != 0) {
                                            if (this.forgeStage == 1) {
                                                if (this.menuMode == 3) {
                                                    advanceTutorial = true;
                                                }
                                            } else {
                                                showHint = true;
                                            }
                                        }
                                    }
                                    if ((this.forgeStage == 0 || this.forgeStage == 1) && (this.rightPressed || this.key6Pressed)) {
                                        this.key6Pressed = false;
                                        this.rightPressed = false;
                                        this.menuMode = (this.listItems.length + ++this.menuMode) % this.listItems.length;
                                        this.updateListSelection();
                                        if (this.forgeStage != 0) {
                                            if (this.forgeStage == 1) {
                                                if (this.menuMode == 3) {
                                                    advanceTutorial = true;
                                                }
                                            } else {
                                                showHint = true;
                                            }
                                        }
                                    }
                                    switch (this.menuMode) {
                                        case 1:
                                            if (this.forgeStage == 0 && (this.upPressed || this.key2Pressed)) {
                                                this.key2Pressed = false;
                                                this.upPressed = false;
                                                int count;
                                                if ((count = this.getSlotCount()) > 0) {
                                                    this.pickA = (--this.pickA + count) % count;
                                                    this.pickB = count < this.visibleCount ? 0
                                                            : this.pickA < this.pickB ? this.pickA
                                                            : this.pickA == count - 1 ? count - this.visibleCount : this.pickB;
                                                    this.buildTip(this.menuMode, this.pickA);
                                                }
                                            }
                                            if (this.forgeStage == 0 && (this.downPressed || this.key8Pressed)) {
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = this.getSlotCount()) > 0) {
                                                    this.pickA = ++this.pickA % count;
                                                    this.pickB = this.pickA < this.visibleCount + this.pickB
                                                            ? this.pickA == 0 ? 0 : this.pickB
                                                            : this.pickA - this.visibleCount + 1;
                                                    this.buildTip(this.menuMode, this.pickA);
                                                }
                                            }
                                            break;
                                        case 2:
                                            if (this.forgeStage == 0 && (this.firePressed || this.key5Pressed)) {
                                                this.key5Pressed = false;
                                                this.firePressed = false;
                                                int count;
                                                if ((count = findEmptySlot(this.inventory)) > 0) {
                                                    this.focusIndex = 1;
                                                    this.showMenu(this.taskOptions);
                                                }
                                            }
                                            if (this.forgeStage == 0 && (this.upPressed || this.key2Pressed)) {
                                                this.key2Pressed = false;
                                                this.upPressed = false;
                                                int count;
                                                if ((count = findEmptySlot(this.inventory)) > 0) {
                                                    this.cursorIndexB = (--this.cursorIndexB + count) % count;
                                                    this.scrollB = count < this.visibleCount ? 0
                                                            : this.cursorIndexB < this.scrollB ? this.cursorIndexB
                                                            : this.cursorIndexB == count - 1 ? count - this.visibleCount : this.scrollB;
                                                    this.itemIndex2 = this.cursorIndexB;
                                                    this.buildTip(this.menuMode, this.cursorIndexB);
                                                }
                                            }
                                            if (this.forgeStage == 0 && (this.downPressed || this.key8Pressed)) {
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = findEmptySlot(this.inventory)) > 0) {
                                                    this.cursorIndexB = ++this.cursorIndexB % count;
                                                    this.scrollB = this.cursorIndexB < this.visibleCount + this.scrollB
                                                            ? this.cursorIndexB == 0 ? 0 : this.scrollB
                                                            : this.cursorIndexB - this.visibleCount + 1;
                                                    this.itemIndex2 = this.cursorIndexB;
                                                    this.buildTip(this.menuMode, this.cursorIndexB);
                                                }
                                            }
                                            break;
                                        case 3:
                                            if ((this.forgeStage == 0 || this.forgeStage == 2) && (this.firePressed || this.key5Pressed)) {
                                                this.key5Pressed = false;
                                                this.firePressed = false;
                                                if (this.bagCursor >= 0 && this.bagCursor < this.activeEntries.length) {
                                                    int slot = this.bagCursor;
                                                    int nextLevel = this.bagCursor == 0 ? this.armorLevel + 1
                                                            : this.cameraX2 + 1;
                                                    int firstCost = -1;
                                                    int secondCost = -1;
                                                    if (nextLevel < 5) {
                                                        if (this.bagCursor == 0) {
                                                            firstCost = GameData.weaponRefine[nextLevel][2];
                                                            secondCost = GameData.weaponRefine[nextLevel][3];
                                                        } else if (this.bagCursor == 1) {
                                                            firstCost = GameData.magicRefine[nextLevel][3];
                                                            secondCost = GameData.magicRefine[nextLevel][4];
                                                        }
                                                        int result;
                                                        if ((result = this.loadStage(firstCost, secondCost, 1, slot)) == 1) {
                                                            System.out.println("\u70bc\u5316\u516c\u5f0f\u7d22\u5f15\u5931\u8d25");
                                                        } else if (result == 0) {
                                                            this.showDialog(new String[]{"\u6750\u6599\u4e0d\u8db3\uff0c\u8bf7\u8fdb\u5165\u968f\u8eab\u5546\u5e97\u8d2d\u4e70\uff0c\u6216\u8005\u70bc\u5316\u3002",
                                                                    "\u786e\u5b9a"}, 2, 0);
                                                        } else if (result == 18) {
                                                            this.level = 23;
                                                            this.cursorRow = 0;
                                                        }
                                                    } else {
                                                        this.showDialog(new String[]{"\u5df2\u7ecf\u8fbe\u5230\u6700\u5927\u70bc\u5316\u7b49\u7ea7",
                                                                "\u786e\u5b9a"}, 2, 0);
                                                    }
                                                }
                                                if (this.forgeStage != 0) {
                                                    if (this.forgeStage == 2) {
                                                        advanceTutorial = true;
                                                    } else {
                                                        showHint = true;
                                                    }
                                                }
                                            }
                                            if (this.forgeStage == 0 && (this.upPressed || this.key2Pressed)) {
                                                this.key2Pressed = false;
                                                this.upPressed = false;
                                                int length;
                                                if (this.dialogLines != null && (length = this.dialogLines.length) > 0) {
                                                    this.bagCursor = (--this.bagCursor + length) % length;
                                                    this.itemIndex = length < this.visibleCount ? 0
                                                            : this.bagCursor < this.itemIndex ? this.bagCursor
                                                            : this.bagCursor == length - 1 ? length - this.visibleCount : this.itemIndex;
                                                    this.itemIndex2 = this.bagCursor;
                                                    this.buildTip(this.menuMode, this.bagCursor);
                                                }
                                            }
                                            if (this.forgeStage == 0 && (this.downPressed || this.key8Pressed)) {
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int length;
                                                if (this.dialogLines != null && (length = this.dialogLines.length) > 0) {
                                                    this.bagCursor = ++this.bagCursor % length;
                                                    this.itemIndex = this.bagCursor < this.visibleCount + this.itemIndex
                                                            ? this.bagCursor == 0 ? 0 : this.itemIndex
                                                            : this.bagCursor - this.visibleCount + 1;
                                                    this.itemIndex2 = this.bagCursor;
                                                    this.buildTip(this.menuMode, this.bagCursor);
                                                }
                                            }
                                            break;
                                        case 4:
                                            if (this.forgeStage == 0 && (this.firePressed || this.key5Pressed)) {
                                                this.key5Pressed = false;
                                                this.firePressed = false;
                                                if (this.forgeCursor >= 0 && this.forgeCursor < this.activeEntries.length) {
                                                    int slot = this.activeEntries[this.forgeCursor][0];
                                                    int result;
                                                    if ((result = this.loadStage(this.activeEntries[this.forgeCursor][1],
                                                            this.activeEntries[this.forgeCursor][2], 0, slot)) == 1) {
                                                        System.out.println("\u70bc\u5316\u516c\u5f0f\u7d22\u5f15\u5931\u8d25");
                                                    } else if (result == 0) {
                                                        this.showDialog(new String[]{"\u6750\u6599\u4e0d\u8db3\uff0c\u8bf7\u8fdb\u5165\u968f\u8eab\u5546\u5e97\u8d2d\u4e70\uff0c\u6216\u8005\u70bc\u5316\u3002",
                                                                "\u786e\u5b9a"}, 2, 0);
                                                    } else if (result == 18) {
                                                        this.level = 23;
                                                        this.cursorRow = 0;
                                                    }
                                                }
                                            }
                                            if (this.forgeStage == 0 && (this.upPressed || this.key2Pressed)) {
                                                this.key2Pressed = false;
                                                this.upPressed = false;
                                                int length;
                                                if (this.dialogLines != null && (length = this.dialogLines.length) > 0) {
                                                    this.forgeCursor = (--this.forgeCursor + length) % length;
                                                    this.itemDelta = length < this.visibleCount ? 0
                                                            : this.forgeCursor < this.itemDelta ? this.forgeCursor
                                                            : this.forgeCursor == length - 1 ? length - this.visibleCount : this.itemDelta;
                                                    this.itemIndex2 = this.forgeCursor;
                                                    this.buildTip(this.menuMode, this.forgeCursor);
                                                }
                                            }
                                            if (this.forgeStage == 0 && (this.downPressed || this.key8Pressed)) {
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int length;
                                                if (this.dialogLines != null && (length = this.dialogLines.length) > 0) {
                                                    this.forgeCursor = ++this.forgeCursor % length;
                                                    this.itemDelta = this.forgeCursor < this.visibleCount + this.itemDelta
                                                            ? this.forgeCursor == 0 ? 0 : this.itemDelta
                                                            : this.forgeCursor - this.visibleCount + 1;
                                                    this.itemIndex2 = this.forgeCursor;
                                                    this.buildTip(this.menuMode, this.forgeCursor);
                                                }
                                            }
                                            break;
                                        case 5:
                                            if (this.forgeStage == 0 && (this.firePressed || this.key5Pressed)) {
                                                this.key5Pressed = false;
                                                this.firePressed = false;
                                                this.showHintOnBuy(this.listNames[this.pageIndex]);
                                            }
                                            if (this.forgeStage == 0 && (this.upPressed || this.key2Pressed)) {
                                                this.key2Pressed = false;
                                                this.upPressed = false;
                                                int length;
                                                if ((length = this.listNames.length) > 0) {
                                                    this.pageIndex = (--this.pageIndex + length) % length;
                                                    this.pageCount = length < this.visibleCount ? 0
                                                            : this.pageIndex < this.pageCount ? this.pageIndex
                                                            : this.pageIndex == length - 1 ? length - this.visibleCount : this.pageCount;
                                                    this.buildTip(this.menuMode, this.pageIndex);
                                                }
                                            }
                                            if (this.forgeStage == 0 && (this.downPressed || this.key8Pressed)) {
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int length;
                                                if ((length = this.listNames.length) > 0) {
                                                    this.pageIndex = ++this.pageIndex % length;
                                                    this.pageCount = this.pageIndex < this.visibleCount + this.pageCount
                                                            ? this.pageIndex == 0 ? 0 : this.pageCount
                                                            : this.pageIndex - this.visibleCount + 1;
                                                    this.buildTip(this.menuMode, this.pageIndex);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    if (this.forgeStage == 0) {
                                        advanceTutorial = false;
                                        showHint = false;
                                    }
                                    if (advanceTutorial) {
                                        this.forgeStage++;
                                        if (this.forgeStage > 5) {
                                            this.forgeStage = 0;
                                        }
                                        this.showHint(this.forgeStage);
                                        break;
                                    }
                                    if (showHint) {
                                        this.showDialog(new String[]{"\u8bf7\u6839\u636e\u5c4f\u5e55\u4e0a\u65b9\u63d0\u793a\u64cd\u4f5c\u3002"},
                                                2, 0);
                                    }
                                    break;
                                }
                            case 20:
                                this.handleCreditsSkip();
                                break;
                            case 21:
                                this.updateFrame();
                                break;
                            case 22:
                                this.updateEffects();
                                if (this.leftPressed || this.key4Pressed) {
                                    switch (this.recoveryCursor) {
                                        case 0:
                                            --this.hpRecovery;
                                            this.hpRecovery = this.hpRecovery < 0 ? 0 : this.hpRecovery;
                                            break;
                                        case 1:
                                            --this.mpRecovery;
                                            this.mpRecovery = this.mpRecovery < 0 ? 0 : this.mpRecovery;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (this.rightPressed || this.key6Pressed) {
                                    switch (this.recoveryCursor) {
                                        case 0:
                                            ++this.hpRecovery;
                                            this.hpRecovery = this.hpRecovery > 100 ? 100 : this.hpRecovery;
                                            break;
                                        case 1:
                                            ++this.mpRecovery;
                                            this.mpRecovery = this.mpRecovery > 100 ? 100 : this.mpRecovery;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (this.rightSoftPressed) {
                                    this.rightSoftPressed = false;
                                    this.enterState(22, 0);
                                }
                                if (this.firePressed || this.key5Pressed) {
                                    this.key5Pressed = false;
                                    this.firePressed = false;
                                    this.hpPotionThreshold = this.hpRecovery;
                                    this.mpPotionThreshold = this.mpRecovery;
                                    this.enterState(22, 0);
                                }
                                if (this.upPressed || this.key2Pressed) {
                                    this.key2Pressed = false;
                                    this.upPressed = false;
                                    this.recoveryCursor = 0;
                                }
                                if (!this.downPressed && !this.key8Pressed) {
                                    break;
                                }
                                this.key8Pressed = false;
                                this.downPressed = false;
                                this.recoveryCursor = 1;
                                break;
                            case 23:
                                this.runState();
                                break;
                            case 24:
                                this.handleAchievementPage();
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Story pages shown before the first stages
                    boolean storyDone = false;
                    if (this.cgText == null) {
                        storyDone = true;
                    } else if (this.cgText.length == 0) {
                        storyDone = true;
                    } else if (this.storyScrollY + this.textTotalHeight < 0 + this.textHeight) {
                        storyDone = true;
                    }
                    if (!storyDone && !this.rightSoftPressed) {
                        if (this.headerHeight < this.textHeight) {
                            this.headerHeight += 2;
                            if (this.headerHeight >= this.textHeight) {
                                this.headerHeight = this.textHeight;
                            }
                        } else if (this.storyScrollY + this.textTotalHeight >= 0 + this.textHeight) {
                            this.storyScrollY--;
                        }
                    } else {
                        this.rightSoftPressed = false;
                        this.cgImage = null;
                        this.cgText = null;
                        this.setTitle("", "");
                        System.gc();
                        this.chapter++;
                        this.enterMap(3, 3, 2);
                    }
                    this.repaint();
                    break;
                case 5:
                    this.handleSaveLoad();
                    break;
                case 10:
                    if (this.exitTimer++ > 20) {
                        this.running = false;
                    }
                    break;
                case 11:
                    {
                        ColorValue color = new ColorValue(this.cutsceneTextColor);
                        switch (this.cutsceneStep) {
                            case 0:
                                this.bannerText = "\u4e0d\u8981...";
                                this.colorStep = 8;
                                if (color.brightness() < 255 - this.colorStep) {
                                    this.cutsceneTextColor = color.shift(this.colorStep, this.colorStep, this.colorStep);
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 1:
                                if (this.cutsceneTimer++ > 30) {
                                    this.cutsceneTimer = 0;
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 2:
                                if (color.brightness() > this.colorStep) {
                                    this.cutsceneTextColor = color.shift(-this.colorStep, -this.colorStep, -this.colorStep);
                                    break;
                                }
                                this.bannerText = "";
                                ++this.cutsceneStep;
                                break;
                            case 3:
                                this.cutsceneSpeed = 6;
                                if (this.flashAlpha < 250) {
                                    this.flashAlpha += 30;
                                    this.flashAlpha = this.flashAlpha > 250 ? 250 : this.flashAlpha;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 4:
                                if (this.cutsceneTimer++ > 50) {
                                    this.cutsceneTimer = 0;
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 5:
                                if (this.flashAlpha > 5) {
                                    this.flashAlpha -= 30;
                                    this.flashAlpha = this.flashAlpha < 5 ? 5 : this.flashAlpha;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 6:
                                this.bannerText = "\u4e0d\u8981\u8ffd\u6211...";
                                this.colorStep = 8;
                                if (color.brightness() < 255 - this.colorStep) {
                                    this.cutsceneTextColor = color.shift(this.colorStep, this.colorStep, this.colorStep);
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 7:
                                if (this.cutsceneTimer++ > 30) {
                                    this.cutsceneTimer = 0;
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 8:
                                if (color.brightness() > this.colorStep) {
                                    this.cutsceneTextColor = color.shift(-this.colorStep, -this.colorStep, -this.colorStep);
                                    break;
                                }
                                this.bannerText = "";
                                ++this.cutsceneStep;
                                break;
                            case 9:
                                this.cutsceneSpeed = 10;
                                if (this.flashAlpha < 250) {
                                    this.flashAlpha += 30;
                                    this.flashAlpha = this.flashAlpha > 250 ? 250 : this.flashAlpha;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 10:
                                if (this.cutsceneTimer++ > 50) {
                                    this.cutsceneTimer = 0;
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 11:
                                if (this.flashAlpha > 5) {
                                    this.flashAlpha -= 30;
                                    this.flashAlpha = this.flashAlpha < 5 ? 5 : this.flashAlpha;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 12:
                                this.bannerText = "\u6551\u547d\u554a......";
                                this.colorStep = 8;
                                if (color.brightness() < 255 - this.colorStep) {
                                    this.cutsceneTextColor = color.shift(this.colorStep, this.colorStep, this.colorStep);
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 13:
                                if (this.cutsceneTimer++ > 30) {
                                    this.cutsceneTimer = 0;
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 14:
                                if (color.brightness() > this.colorStep) {
                                    this.cutsceneTextColor = color.shift(-this.colorStep, -this.colorStep, -this.colorStep);
                                    break;
                                }
                                this.bannerText = "";
                                ++this.cutsceneStep;
                                break;
                            case 15:
                                this.cutsceneSpeed = 16;
                                if (this.flashAlpha < 250) {
                                    this.flashAlpha += 30;
                                    this.flashAlpha = this.flashAlpha > 250 ? 250 : this.flashAlpha;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 16:
                                if (this.cutsceneTimer++ > 50) {
                                    this.cutsceneTimer = 0;
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 17:
                                if (this.flashAlpha > 5) {
                                    this.flashAlpha -= 30;
                                    this.flashAlpha = this.flashAlpha < 5 ? 5 : this.flashAlpha;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 18:
                                this.bannerText = "\u4e0d\u8981\u8ffd\u6211\u554a......";
                                this.colorStep = 8;
                                if (color.brightness() < 255 - this.colorStep) {
                                    this.cutsceneTextColor = color.shift(this.colorStep, this.colorStep, this.colorStep);
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 19:
                                if (this.cutsceneTimer++ > 30) {
                                    this.cutsceneTimer = 0;
                                    this.bannerText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 20:
                                this.bannerText = "\u5927\u5e08\u5144\u4f60\u5f80\u54ea\u91cc\u8dd1\uff01\uff01\uff01";
                                if (this.cutsceneTimer++ > 30) {
                                    this.cutsceneTimer = 0;
                                    this.bannerText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 21:
                                this.bannerText = "\u6551\u547d\u554a\uff01\uff01\uff01";
                                if (this.cutsceneTimer++ > 25) {
                                    this.cutsceneTimer = 0;
                                    this.bannerText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 22:
                                this.bannerText = "\u4f60\u8fd8\u8dd1\uff01\uff01\uff01";
                                if (this.cutsceneTimer++ > 20) {
                                    this.cutsceneTimer = 0;
                                    this.bannerText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 23:
                                this.bannerText = "\u4e0d\u8981\u8ffd\u6211\u554a\uff01\uff01\uff01\uff01";
                                if (this.cutsceneTimer++ > 20) {
                                    this.cutsceneTimer = 0;
                                    this.bannerText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 24:
                                this.bannerText = "\u5403\u6211\u4e00\u9556\uff01\uff01\uff01\uff01\uff01";
                                if (this.cutsceneTimer++ > 40) {
                                    this.cutsceneTimer = 0;
                                    this.bannerText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 25:
                                this.colorStep = 50;
                                if (color.brightness() > this.colorStep) {
                                    this.cutsceneTextColor = color.shift(-this.colorStep, -this.colorStep, -this.colorStep);
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 26:
                                this.cutsceneSpeed = 16;
                                if (this.flashAlpha < 250) {
                                    this.flashAlpha += 50;
                                    this.flashAlpha = this.flashAlpha > 250 ? 250 : this.flashAlpha;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 27:
                                if (this.hammerOffset < this.screenWidth >> 1) {
                                    int step = (this.screenWidth >> 1) - this.hammerOffset >> 1;
                                    this.hammerOffset += step <= 0 ? 1 : step;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 28:
                                {
                                    int imageHeight = 0;
                                    if (this.cutsceneImage != null) {
                                        imageHeight = this.cutsceneImage.getHeight();
                                    }
                                    this.cutsceneTextColor = 16777215;
                                    this.bannerText = "\u8fd9......\u8fd9\u662f\u9556\u5417\uff1f\uff1f\uff1f\uff01\uff01\uff01";
                                    this.cutsceneTextY = (this.screenHeight + imageHeight) / 2 + 10;
                                    if (this.cutsceneTimer++ > 30) {
                                        this.cutsceneTimer = 0;
                                        ++this.cutsceneStep;
                                    }
                                    break;
                                }
                            case 29:
                                if (this.hammerOffset > (this.screenWidth >> 1) - 20) {
                                    --this.hammerOffset;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 30:
                                if (this.hammerOffset < this.screenWidth + 80) {
                                    int step = this.screenWidth + 80 - this.hammerOffset >> 1;
                                    this.hammerOffset += step <= 0 ? 1 : step;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 31:
                                if (this.fadeBars < this.screenHeight >> 1) {
                                    int step = (this.screenHeight >> 1) - this.fadeBars >> 1;
                                    this.fadeBars += step <= 0 ? 1 : step;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 32:
                                this.enterMap(11, 3, 0);
                                break;
                            default:
                                break;
                        }
                        this.cutsceneOffset -= this.cutsceneSpeed;
                        break;
                    }
                case 12:
                    if (this.textLines != null) {
                        int textHeight = this.textLines.length * 22;
                        if (this.halfHeight > 0 - textHeight) {
                            this.halfHeight -= 2;
                            break;
                        }
                        this.achievementPoints += 40;
                        System.out.println("\u6210\u5c31\u589e\u52a040\u73b0\u6709" + this.achievementPoints);
                        if (Payment.instance.uploadScore(this.midlet, this,
                                "\u606d\u559c\u60a8\uff0c\u901a\u8fc7\u672c\u5173\u5361\uff0c\u83b7\u5f9740\u6210\u5c31\u3002\u73b0\u6709\u6210\u5c31"
                                        + this.achievementPoints
                                        + "\u662f\u5426\u7acb\u523b\u4e0a\u4f20\u6210\u5c31\u79ef\u5206\uff1f",
                                "1X02", "" + this.achievementPoints, "\u901a\u5173\u6e38\u620f\uff01")) {
                            String[] result = {"\u4e0a\u4f20\u6210\u529f\uff01", "\u786e\u5b9a"};
                        }
                        this.enterMap(12, 4, 0);
                        break;
                    }
                    this.achievementPoints += 40;
                    System.out.println("\u6210\u5c31\u589e\u52a040\u73b0\u6709" + this.achievementPoints);
                    boolean uploaded = Payment.instance.uploadScore(this.midlet, this,
                            "\u60a8\u5f53\u524d\u7684\u6210\u5c31\u4e3a" + this.achievementPoints + "\u70b9", "1X02",
                            "" + this.achievementPoints, "\u79ef\u5206\u603b\u5206");
                    String[] result = {"\u4e0a\u4f20\u6210\u529f\uff01", "\u786e\u5b9a"};
                    if (!uploaded) {
                        result[0] = "\u4e0a\u4f20\u5931\u8d25\uff01";
                    }
                    this.enterMap(12, 4, 0);
                    break;
                case 808:
                    {
                        // Loading screen: steps 1..49 release the old stage, steps 51..99 load the next one
                        boolean done = false;
                        this.repaint();
                        if (this.loadingPhase == 2) {
                            if (++this.loadingAngle > 360) {
                                this.loadingAngle = 0;
                            }
                            switch (this.pulseDirection) {
                                case 0:
                                    if (this.pulseAlpha <= 245) {
                                        this.pulseAlpha += 10;
                                        break;
                                    }
                                    this.pulseDirection = 1;
                                    break;
                                case 1:
                                    if (this.pulseAlpha >= 10) {
                                        this.pulseAlpha -= 10;
                                        break;
                                    }
                                    this.pulseDirection = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                        int targetWidth = this.phase2 * this.screenWidth / 100;
                        this.loadingBarWidth += 8;
                        this.loadingBarWidth = this.loadingBarWidth > targetWidth ? targetWidth : this.loadingBarWidth;
                        if (this.phase2 >= 100) {
                            if (this.loadingPhase == 2) {
                                if (this.loadingBarWidth >= this.screenWidth) {
                                    this.currentStage = this.nextStage;
                                    this.loadingAngle = 0;
                                    this.phase2 = 0;
                                    this.pulseAlpha = 0;
                                    done = true;
                                    this.clearKeyStates();
                                    System.gc();
                                }
                            } else {
                                this.phase2 = 0;
                                this.currentStage = this.nextStage;
                                done = true;
                            }
                            this.loadingText = "";
                            if (this.currentStage == 3) {
                                this.introPending = 1;
                            }
                        }
                        if (!done) {
                            if (this.phase2 < 49) {
                                this.phase2++;
                                boolean released = false;
                                switch (this.previousStage) {
                                    case -1:
                                        released = true;
                                        break;
                                    case 1:
                                        switch (this.phase2) {
                                            case 1:
                                                this.animFrame = 0;
                                                this.splashImage = null;
                                                break;
                                            case 2:
                                                released = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (!released) {
                                            System.gc();
                                        }
                                        break;
                                    case 2:
                                        switch (this.phase2) {
                                            case 1:
                                                this.animFrame = 0;
                                                this.bottomY = 0;
                                                this.footerY = this.screenHeight + 20;
                                                this.backgroundImage = null;
                                                break;
                                            case 2:
                                                this.panelImages = null;
                                                break;
                                            case 3:
                                                this.footerImage = null;
                                                this.heroIcon = null;
                                                this.bottomImage = null;
                                                this.cloudImage = null;
                                                this.cursorImage = null;
                                                this.selectorImage = null;
                                                break;
                                            case 4:
                                                this.numberImages = null;
                                                break;
                                            case 5:
                                                this.animFrame2 = 0;
                                                this.animFrames = null;
                                                break;
                                            case 12:
                                                released = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (!released) {
                                            System.gc();
                                        }
                                        break;
                                    case 3:
                                        switch (this.phase2) {
                                            case 1:
                                                if (this.chapter != 1 && this.chapter != 2) {
                                                    this.activationCount = 0;
                                                    this.quaking = false;
                                                    this.savedSkillLevels = this.actors[this.playerIndex].cooldowns;
                                                    this.savedItemCounts = this.actors[this.playerIndex].buffs;
                                                    this.savedBuffActive = this.actors[this.playerIndex].isPlayerControlled;
                                                    this.savedLevel = this.actors[this.playerIndex].level;
                                                    this.savedExperience = this.actors[this.playerIndex].experience;
                                                    this.savedHealth = this.actors[this.playerIndex].hp;
                                                    this.savedMana = this.actors[this.playerIndex].sp;
                                                    this.savedAttackBonus = this.actors[this.playerIndex].bonusA;
                                                    this.savedDefenseBonus = this.actors[this.playerIndex].bonusB;
                                                    this.savedSpeedBonus = this.actors[this.playerIndex].bonusC;
                                                    this.savedLuckBonus = this.actors[this.playerIndex].bonusD;
                                                    this.autoCloseTimer = 0;
                                                    this.autoCloseDelay = 0;
                                                    this.panelImages = null;
                                                    this.statusPanel.bind(null, null);
                                                    this.showMessage((String) null);
                                                    break;
                                                }
                                                this.cgImage = null;
                                                released = true;
                                                break;
                                            case 2:
                                                this.tileImages = null;
                                                this.hitImage = null;
                                                this.comboCounter = null;
                                                if (this.nextStage != 3) {
                                                    this.iconImages = null;
                                                    this.imgSkillOverlay = null;
                                                    this.tileImages2 = null;
                                                    this.minimapImage = null;
                                                }
                                                this.minimapTitle = null;
                                                if (this.floatingEffects != null) {
                                                    this.floatingEffects.clear();
                                                }
                                                if (this.hud != null) {
                                                    this.hud.items.removeAllElements();
                                                }
                                                break;
                                            case 3:
                                                this.backImage = null;
                                                if (this.nextStage != 3) {
                                                    this.itemImages = null;
                                                    this.hpBarImages = null;
                                                    this.itemFrame = null;
                                                    this.attribBarImage = null;
                                                    this.detailImage = null;
                                                    this.tabSprite = null;
                                                    this.pointerImage = null;
                                                    this.detailFrame = null;
                                                    this.itemSheet = null;
                                                }
                                                this.combatLog = null;
                                                this.bottomUiImage = null;
                                                this.alphaImage = null;
                                                this.radiationImage = null;
                                                if (this.nextStage != 3) {
                                                    this.skillBackImage = null;
                                                }
                                                break;
                                            case 4:
                                                this.camera = null;
                                                this.boxImage = null;
                                                this.flightEffect = null;
                                                this.girlImage = null;
                                                this.creditImages = null;
                                                break;
                                            case 5:
                                                this.messages.removeAllElements();
                                                this.messageCount = 0;
                                                break;
                                            case 7:
                                                this.boards = null;
                                                this.bossSprite = null;
                                                break;
                                            case 8:
                                                this.scriptIndex = 0;
                                                this.effects = null;
                                                AnimationPool.clear();
                                                this.actors = null;
                                                this.dustEffect = null;
                                                this.npcs = null;
                                                this.bagSprite = null;
                                                this.extraSprites = null;
                                                this.activeSprite = null;
                                                Sprite.clearCache();
                                                this.playerIndex = 0;
                                                this.activeIndices = null;
                                                this.menuReady = true;
                                                break;
                                            case 12:
                                                released = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (!released) {
                                            System.gc();
                                        }
                                        break;
                                    case 4:
                                        switch (this.phase2) {
                                            case 1:
                                                this.bounceSprites = null;
                                                this.introTimer = 0;
                                                this.cgImages = null;
                                                this.numberImages = null;
                                                break;
                                            case 5:
                                                this.extraSprites = null;
                                                Sprite.clearCache();
                                                released = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (!released) {
                                            System.gc();
                                        }
                                        break;
                                    case 11:
                                        switch (this.phase2) {
                                            case 1:
                                                this.cutsceneImage = null;
                                                this.hammerSprites = null;
                                                Sprite.clearCache();
                                                break;
                                            case 2:
                                                released = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (!released) {
                                            System.gc();
                                        }
                                        break;
                                    case 12:
                                        switch (this.phase2) {
                                            case 1:
                                                this.textLines = null;
                                                this.halfHeight = this.screenHeight;
                                                break;
                                            case 2:
                                                released = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (!released) {
                                            System.gc();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                if (released) {
                                    this.phase2 = 50;
                                }
                            } else if (this.phase2 < 99) {
                                this.phase2++;
                                boolean loaded = false;
                                switch (this.nextStage) {
                                    case -1:
                                        loaded = true;
                                        break;
                                    case 1:
                                        switch (this.phase2 - 50) {
                                            case 1:
                                                this.animFrame = 0;
                                                break;
                                            case 2:
                                                loaded = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 2:
                                        loaded = this.loadMenuImages();
                                        break;
                                    case 3:
                                        loaded = this.processState();
                                        break;
                                    case 4:
                                        switch (this.phase2 - 50) {
                                            case 1:
                                                this.cgImages = new Image[3];
                                                this.cgImages[0] = Gfx.loadImage("/cg/cg_w_0.png");
                                                this.cgImages[1] = Gfx.loadImage("/cg/cg_w_1.png");
                                                this.cgImages[2] = Gfx.loadImage("/cg/cg_w_2.png");
                                                if (this.numberImages == null) {
                                                    this.numberImages = new Image[1];
                                                    this.numberImages[0] = Gfx.loadImage("/girl.png");
                                                }
                                                break;
                                            case 12:
                                                loaded = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 11:
                                        loaded = this.initHammer();
                                        break;
                                    case 12:
                                        switch (this.phase2 - 50) {
                                            case 1:
                                                this.textLines = Gfx.wrapText(
                                                        "\u6e38\u7b11\u5929\u7ec8\u4e8e\u95ef\u51fa\u4e86\u9b3c\u95e8\u5173\uff0c\u6210\u529f\u7684\u56de\u5230\u4e86\u9633\u95f4|\u4f46\u662f......\u4ed6\u80fd\u89c1\u5230\u4ed6\u7684\u5c0f\u5e08\u59b9\u5417?|\u4e5f\u8bb8\uff0c\u73b0\u5728\uff0c|\u624d\u662f\u771f\u6b63\u7684\u5f00\u59cb......",
                                                        FontHolder.font, this.screenWidth - 20);
                                                this.halfHeight = this.screenHeight + 5;
                                                break;
                                            case 2:
                                                loaded = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        loaded = false;
                                        break;
                                }
                                if (loaded) {
                                    this.phase2 = 100;
                                }
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
        }
        if (this.pendingMessage != null) {
            if (this.messageX > 0 - FontHolder.font.stringWidth(this.pendingMessage)) {
                this.messageX -= 4;
                return;
            }
            this.showMessage(this.pendingMessage);
        }
    }
}
