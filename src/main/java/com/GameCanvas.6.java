package com;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements FontHolder, GameConstants, Updatable, GameData, Runnable {

    AppMIDlet midlet;
    public static GameCanvas instance = null;
    private long playTime = 0L;
    private long lastTickTime = 0L;
    private boolean running = true;
    int screenWidth;
    int screenHeight;
    int achievementPoints;
    TileMap tileMap;
    TextPanel hud;
    private RainEmitter flightEffect;
    Gfx loader;
    private int effectCount;
    private Sprite[] effects;
    private MovingSprite[] transitions;
    private ScrollText dialogueText;
    private Sprite[] extraSprites;
    private ImageBank imageBank;
    private PopupList combatLog;
    private MessageBubble[] buttons;
    private boolean cutsceneActive;
    private int saveTimer = 0;
    private DustEffect damageNumber;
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
    private boolean starPressed;
    private boolean poundPressed;
    private boolean pointerUp;
    private boolean zeroPressed;
    private boolean pointerLeft;
    private boolean pointerFire;
    private boolean pointerRight;
    private boolean pointerDown;
    private boolean bossActive;
    private boolean fading;
    private boolean dodgePending;
    private boolean defendPending;
    private boolean active;
    private int currentStage;
    private int previousStage;
    private int nextStage;
    int subState;
    private Image splashImage;
    private Image nextSplashImage;
    private Image cursorImage;
    private Image backgroundImage;
    private Image bottomImage;
    private Image boxImage;
    private Image[] girlImages;
    private Image cloudImage;
    private Image footerImage;
    private Image heroIcon;
    private Image selectorImage;
    private Image overlayImage;
    private Image[] cgImages;
    private Image cutsceneImage;
    private Image alphaImage;
    private Image radiationImage;
    private Image backImage;
    private Image[][] tileImages;
    private Image hitImage;
    private Image[] bottomUiImages;
    private Image hpBarImage;
    private Image[] panelImages;
    private Image skillBackImage;
    private Image[] iconImages;
    Image[] skillImages;
    private Image skillOverlayImage;
    Image[] itemImages;
    private int bottomY;
    private int footerY;
    private int scrollX = 0;
    private int frameCounter;
    String titleText;
    private int fadeLevel;
    private int fadeDirection;
    private int musicVolume = 30;
    private int pendingMusicVolume = musicVolume;
    private int soundVolume = 30;
    private int pendingSoundVolume = soundVolume;
    private int settingsCursor = 0;
    private boolean dirty;
    private Sprite targetSprite;
    private String scrollingMessage;
    private int messageX;
    private int stageIndex;
    private Vector messages;
    private Action pendingAction;
    private int comboCount;
    private int hitCount;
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
    int[][] acceptedTasks;
    int[][] availableTasks;
    private int taskTab;
    int selectedIndex;
    private boolean stageComplete;
    private boolean resourcesReleased;
    private int messageCount;
    BattleCharacter[] actors;
    private int[] actorOrder;
    private BattleCharacter[] npcs;
    private BoardScreen[] boards;
    int playerIndex;
    private String[] menuItems;
    private int menuCursor;
    private int creditsY;
    private Vector tasks;
    public static int damageScale;
    public static int critScale;
    private int storyScrollY;
    private int storyViewHeight;
    private int cgFrame;
    private int loadProgress;
    private int loadingAngle;
    private int loadingStyle;
    private byte pulseDirection;
    private String loadingText;
    private int pulseAlpha;
    int firstRefineLevel;
    int secondRefineLevel;
    private int levelTimer;
    private Image mapTileImage;
    private Image[] mapEffectImages;
    private Image[] animFrames;
    private int animFrame;
    private Sprite bossSprite;
    private Image minimapImage;
    private Image minimapTitle;
    private String[] tabNames;
    private int visibleRows;
    private String hintText;
    private int hintX;
    private String[] descriptionLines;
    private int descriptionY;
    private String[] systemMenuItems;
    private Image itemSheet;
    private Image itemFrame;
    private Image attribBarImage;
    private Image detailImage;
    private Image tabSprite;
    private Image pointerImage;
    private Image detailFrame;
    String[] pageEntries;
    private int cutsceneStep;
    private int cutsceneOffset;
    private int cutsceneSpeed;
    private int flashAlpha;
    private String cutsceneText;
    private int cutsceneTextY;
    private int cutsceneTextColor;
    private int colorStep;
    private int cutsceneTimer;
    private Sprite[] cutsceneSprites;
    private int cutsceneX;
    private int cutsceneY;
    private int logoStep;
    int refineAnimStep;
    int[][] refineSlots;
    int refineItem;
    int refineCount;
    private int exitTimer;
    private int introPending;
    private int loadingBarWidth;
    private boolean bossSpawned;
    private boolean stageCleared;
    private int pageIndex;
    private int focusedPanel;
    private int blinkTimer;
    private int taskCursor;
    private int taskScroll;
    int refineCursor;
    private int refineScroll;
    private int recipeCursor;
    private int recipeScroll;
    private int[][] recipes;
    private int systemCursor;
    private int systemScroll;
    private int skillCursor;
    private int skillScroll;
    private int availableTaskCursor;
    private int availableTaskScroll;
    private int leftArrowOffset;
    private int rightArrowOffset;
    int tutorialStep;
    private String[] endingLines;
    private Image storyImage;
    private String[] storyLines;
    private int storyRevealHeight;
    private int storyTextHeight;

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
            if (this.upPressed || this.pointerUp) {
                this.pointerUp = false;
                this.upPressed = false;
                SmsSendScreen screen = this.smsScreen;
                if (screen.scrollOffset > 0) {
                    screen.scrollOffset--;
                }
            }
            if (this.downPressed || this.pointerDown) {
                this.pointerDown = false;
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
            if (list.autoCloseTicks != 0L && list.mode == 2 && list.panels != null && list.panels[0].isOpen()) {
                list.autoCloseTicks -= 1L;
                if (list.autoCloseTicks <= 0L) {
                    list.closed = true;
                    if (list.handlers != null && list.handlers[0] != null) {
                        list.handlers[0].execute(list, list.context);
                    }
                }
            }
            if (this.leftPressed || this.pointerLeft) {
                // Quantity mode keeps the key held so the value keeps changing
                if (this.optionList.mode != 3) {
                    this.pointerLeft = false;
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
                        list.panels[0].scrollLeft();
                    }
                } else if (list.mode == 0 && list.panels != null && list.selectedIndex < list.panels.length
                        && list.panels[list.selectedIndex] != null) {
                    list.panels[list.selectedIndex].scrollLeft();
                }
            }
            if (this.rightPressed || this.pointerRight) {
                if (this.optionList.mode != 3) {
                    this.pointerRight = false;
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
                        list.panels[0].scrollRight();
                    }
                } else if (list.mode == 0 && list.panels != null && list.selectedIndex < list.panels.length
                        && list.panels[list.selectedIndex] != null) {
                    list.panels[list.selectedIndex].scrollRight();
                }
            }
            if (this.upPressed || this.pointerUp) {
                this.pointerUp = false;
                this.upPressed = false;
                if (this.subState != 23 || this.tutorialStep == 0) {
                    this.optionList.moveUp();
                }
            }
            if (this.downPressed || this.pointerDown) {
                this.pointerDown = false;
                this.downPressed = false;
                if (this.subState != 23 || this.tutorialStep == 0) {
                    this.optionList.moveDown();
                }
            }
            if (this.firePressed || this.pointerFire) {
                this.pointerFire = false;
                this.firePressed = false;
                list = this.optionList;
                int index = list.selectedIndex;
                if (list.mode == 1 || list.mode == 2 || list.mode == 3) {
                    index = list.selectedIndex - 1;
                }
                if (list.handlers != null && index >= 0 && index < list.handlers.length) {
                    list.handlers[index].execute(list, list.context);
                }
            }
            if (this.rightSoftPressed) {
                this.rightSoftPressed = false;
                if (this.subState == 23) {
                    if (this.tutorialStep == 0) {
                        this.optionList.cancel();
                    }
                } else {
                    this.optionList.cancel();
                }
            }
        } else {
            switch (this.currentStage) {
                case 1:
                    if (this.frameCounter++ > 50) {
                        this.frameCounter = 0;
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
                    if (this.frameCounter++ >= 9) {
                        this.frameCounter = 0;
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
                    switch (this.subState) {
                        case 0:
                            this.updateTitleMenu();
                            break;
                        case 3:
                            this.updateLevelSelect();
                            break;
                        case 4:
                        case 5:
                            this.updateInfoScreen();
                            break;
                        case 9:
                            this.updateConfirmScreen();
                            break;
                        case 24:
                            this.handleAchievementPage();
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    if (this.stageIndex != 0 && this.stageIndex != 1) {
                        if (this.stageCleared && this.introPending == 0) {
                            this.stageCleared = false;
                            if (this.stageIndex >= 3) {
                                this.achievementPoints += 40;
                                System.out.println("\u6210\u5c31\u589e\u52a040\u73b0\u6709" + this.achievementPoints);
                                if (Achievements.service.submit(this.midlet, this,
                                        "\u606d\u559c\u60a8\uff0c\u901a\u8fc7\u672c\u5173\u5361\uff0c\u83b7\u5f9740\u6210\u5c31\u3002\u73b0\u6709\u6210\u5c31"
                                                + this.achievementPoints
                                                + "\u662f\u5426\u7acb\u523b\u4e0a\u4f20\u6210\u5c31\u79ef\u5206\uff1f",
                                        "1X02", "" + this.achievementPoints,
                                        "\u901a\u8fc7\u7b2c" + (this.stageIndex - 3 + 1) + "\u5173")) {
                                    String[] result = {"\u4e0a\u4f20\u6210\u529f\uff01", "\u786e\u5b9a"};
                                }
                            }
                            this.stageIndex++;
                            this.startTransition(3, 3, 2);
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        if (this.subState == 0) {
                            this.playTime += currentTimeMillis - this.lastTickTime;
                        }
                        this.lastTickTime = currentTimeMillis;
                        switch (this.subState) {
                            case 0:
                                this.updateGameplay();
                                if (this.actors[this.playerIndex].dead) {
                                    this.switchSubState(0, 2);
                                    break;
                                }
                                if (this.stageComplete) {
                                    this.switchSubState(0, 8);
                                }
                                break;
                            case 2:
                                this.updatePauseMenu();
                                break;
                            case 3:
                                this.updateLevelSelect();
                                break;
                            case 4:
                            case 5:
                                this.updateInfoScreen();
                                break;
                            case 6:
                                this.updateButtons();
                                if (this.rightSoftPressed) {
                                    this.rightSoftPressed = false;
                                    this.switchSubState(6, 0);
                                    this.actors[this.playerIndex].resume();
                                }
                                if (this.upPressed || this.pointerUp) {
                                    this.pointerUp = false;
                                    this.upPressed = false;
                                    this.buttons[this.menuCursor].selected = false;
                                    this.menuCursor = (this.menuItems.length + --this.menuCursor) % this.menuItems.length;
                                    this.buttons[this.menuCursor].selected = true;
                                }
                                if (this.downPressed || this.pointerDown) {
                                    this.pointerDown = false;
                                    this.downPressed = false;
                                    this.pointerUp = false;
                                    this.upPressed = false;
                                    this.buttons[this.menuCursor].selected = false;
                                    this.menuCursor = ++this.menuCursor % this.menuItems.length;
                                    this.buttons[this.menuCursor].selected = true;
                                }
                                if (!this.firePressed && !this.pointerFire) {
                                    break;
                                }
                                this.pointerFire = false;
                                this.firePressed = false;
                                this.handleMenuCommand(this.menuItems[this.menuCursor]);
                                break;
                            case 7:
                                {
                                    this.updateButtons();
                                    if (this.buttons != null && this.buttons[0].targetPosition != this.buttons[0].position
                                            || this.dialogueText == null) {
                                        break;
                                    }
                                    if (this.dialogueText.finished) {
                                        if (this.pendingAction != null) {
                                            this.pendingAction.execute(null, this);
                                            break;
                                        }
                                        this.switchSubState(7, 0);
                                        break;
                                    }
                                    // Reveal the dialogue one character per frame
                                    ScrollText text = this.dialogueText;
                                    if (text.charCount < text.pages[text.pageIndex][text.lineIndex].length()) {
                                        text.charCount++;
                                    } else if (text.lineIndex < text.pages[text.pageIndex].length - 1) {
                                        if (text.lineIndex < (text.screenIndex + 1) * text.linesPerScreen - 1) {
                                            text.lineIndex++;
                                            text.charCount = 0;
                                        } else {
                                            text.waiting = true;
                                        }
                                    } else {
                                        text.waiting = true;
                                    }
                                    if (text.scrolling == 1) {
                                        if (text.scrollOffset > -text.lineHeight
                                                * (text.lineIndex + 1 - text.screenIndex * text.linesPerScreen)) {
                                            text.scrollOffset -= 3;
                                        } else {
                                            text.scrolling = 0;
                                            text.scrollOffset = 0;
                                            if ((text.screenIndex + 1) * text.linesPerScreen < text.pages[text.pageIndex].length) {
                                                text.lineIndex++;
                                                text.charCount = 0;
                                                text.screenIndex++;
                                                text.waiting = false;
                                            } else {
                                                text.advancePage();
                                            }
                                        }
                                    }
                                    if (this.rightSoftPressed) {
                                        this.rightSoftPressed = false;
                                        text = this.dialogueText;
                                        text.scrolling = 0;
                                        text.scrollOffset = 0;
                                        if ((text.screenIndex + 1) * text.linesPerScreen < text.pages[text.pageIndex].length) {
                                            text.lineIndex++;
                                            text.charCount = 0;
                                            text.screenIndex++;
                                            text.waiting = false;
                                        } else {
                                            text.advancePage();
                                        }
                                    }
                                    if (!this.firePressed && !this.pointerFire) {
                                        break;
                                    }
                                    this.pointerFire = false;
                                    this.firePressed = false;
                                    text = this.dialogueText;
                                    if (text.waiting) {
                                        text.scrolling = 1;
                                        break;
                                    }
                                    text.charCount = text.pages[text.pageIndex][text.lineIndex].length() - 1;
                                    break;
                                }
                            case 8:
                                this.updateResultScreen();
                                break;
                            case 9:
                                this.updateConfirmScreen();
                                break;
                            case 13:
                            case 15:
                                if (this.starPressed) {
                                    this.starPressed = false;
                                }
                                if (this.rightSoftPressed) {
                                    this.rightSoftPressed = false;
                                    this.switchSubState(13, 0);
                                }
                                if (this.poundPressed) {
                                    this.poundPressed = false;
                                }
                                if (this.zeroPressed) {
                                    this.zeroPressed = false;
                                }
                                if (this.leftPressed || this.pointerLeft) {
                                    this.pointerLeft = false;
                                    this.leftPressed = false;
                                    this.taskTab = 0;
                                }
                                if (this.rightPressed || this.pointerRight) {
                                    this.pointerRight = false;
                                    this.rightPressed = false;
                                    this.taskTab = 1;
                                }
                                if (this.upPressed || this.pointerUp) {
                                    this.pointerUp = false;
                                    this.upPressed = false;
                                }
                                if (this.downPressed || this.pointerDown) {
                                    this.pointerDown = false;
                                    this.downPressed = false;
                                }
                                if (!this.firePressed && !this.pointerFire) {
                                    break;
                                }
                                this.pointerFire = false;
                                this.firePressed = false;
                                break;
                            case 14:
                                this.updatePrompt();
                                break;
                            case 16:
                                {
                                    if (this.blinkTimer++ > 3) {
                                        this.blinkTimer = 0;
                                        this.rightArrowOffset = 2 - this.rightArrowOffset;
                                        this.leftArrowOffset = 2 - this.leftArrowOffset;
                                    }
                                    if (this.descriptionLines != null) {
                                        this.descriptionY--;
                                        if (this.descriptionY < -this.descriptionLines.length * 22) {
                                            this.descriptionY = 45;
                                        }
                                    }
                                    if (this.rightSoftPressed) {
                                        this.rightSoftPressed = false;
                                        this.switchSubState(16, 0);
                                    }
                                    if (this.leftPressed || this.pointerLeft) {
                                        this.pointerLeft = false;
                                        this.leftPressed = false;
                                        this.taskTab = 0;
                                        int cursor = 0;
                                        switch (this.taskTab) {
                                            case 0:
                                                this.pageIndex = 6;
                                                cursor = this.availableTaskCursor;
                                                this.pageEntries = this.buildEntryNames(this.availableTasks);
                                                break;
                                            case 1:
                                                this.pageIndex = 2;
                                                cursor = this.taskCursor;
                                                this.pageEntries = this.buildEntryNames(this.acceptedTasks);
                                                break;
                                            default:
                                                break;
                                        }
                                        this.updateDescription(this.pageIndex, cursor);
                                    }
                                    if (this.rightPressed || this.pointerRight) {
                                        this.pointerRight = false;
                                        this.rightPressed = false;
                                        this.taskTab = 1;
                                        int cursor = 0;
                                        switch (this.taskTab) {
                                            case 0:
                                                this.pageIndex = 6;
                                                cursor = this.availableTaskCursor;
                                                this.pageEntries = this.buildEntryNames(this.availableTasks);
                                                break;
                                            case 1:
                                                this.pageIndex = 2;
                                                cursor = this.taskCursor;
                                                this.pageEntries = this.buildEntryNames(this.acceptedTasks);
                                                break;
                                            default:
                                                break;
                                        }
                                        this.updateDescription(this.pageIndex, cursor);
                                    }
                                    switch (this.taskTab) {
                                        case 0:
                                            {
                                                this.pageIndex = 6;
                                                if (this.firePressed || this.pointerFire) {
                                                    this.pointerFire = false;
                                                    this.firePressed = false;
                                                    int count;
                                                    if ((count = countEntries(this.availableTasks)) > 0) {
                                                        this.selectedIndex = this.availableTaskCursor;
                                                        this.showMenu(this.availableTaskOptions);
                                                    }
                                                }
                                                if (this.upPressed || this.pointerUp) {
                                                    this.pointerUp = false;
                                                    this.upPressed = false;
                                                    int count;
                                                    if ((count = countEntries(this.availableTasks)) > 0) {
                                                        this.availableTaskCursor = (--this.availableTaskCursor + count) % count;
                                                        this.availableTaskScroll = this.availableTaskCursor < this.availableTaskScroll
                                                                ? this.availableTaskCursor
                                                                : this.availableTaskCursor == count - 1 ? count - this.visibleRows
                                                                : this.availableTaskScroll;
                                                        this.updateDescription(this.pageIndex, this.availableTaskCursor);
                                                    }
                                                }
                                                if (!this.downPressed && !this.pointerDown) {
                                                    break;
                                                }
                                                this.pointerDown = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = countEntries(this.availableTasks)) > 0) {
                                                    this.availableTaskCursor = ++this.availableTaskCursor % count;
                                                    this.availableTaskScroll = this.availableTaskCursor < this.visibleRows
                                                            + this.availableTaskScroll
                                                            ? this.availableTaskCursor == 0 ? 0 : this.availableTaskScroll
                                                            : this.availableTaskCursor - this.visibleRows + 1;
                                                    this.updateDescription(this.pageIndex, this.availableTaskCursor);
                                                }
                                                break;
                                            }
                                        case 1:
                                            {
                                                this.pageIndex = 2;
                                                if (this.firePressed || this.pointerFire) {
                                                    this.pointerFire = false;
                                                    this.firePressed = false;
                                                    int count;
                                                    if ((count = countEntries(this.acceptedTasks)) > 0) {
                                                        this.selectedIndex = this.taskCursor;
                                                        this.showMenu(this.acceptedTaskOptions);
                                                    }
                                                }
                                                if (this.upPressed || this.pointerUp) {
                                                    this.pointerUp = false;
                                                    this.upPressed = false;
                                                    int count;
                                                    if ((count = countEntries(this.acceptedTasks)) > 0) {
                                                        this.taskCursor = (--this.taskCursor + count) % count;
                                                        this.taskScroll = this.taskCursor < this.taskScroll ? this.taskCursor
                                                                : this.taskCursor == count - 1 ? count - this.visibleRows
                                                                : this.taskScroll;
                                                        this.selectedIndex = this.taskCursor;
                                                        this.updateDescription(this.pageIndex, this.taskCursor);
                                                    }
                                                }
                                                if (!this.downPressed && !this.pointerDown) {
                                                    break;
                                                }
                                                this.pointerDown = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = countEntries(this.acceptedTasks)) > 0) {
                                                    this.taskCursor = ++this.taskCursor % count;
                                                    this.taskScroll = this.taskCursor < this.visibleRows + this.taskScroll
                                                            ? this.taskCursor == 0 ? 0 : this.taskScroll
                                                            : this.taskCursor - this.visibleRows + 1;
                                                    this.selectedIndex = this.taskCursor;
                                                    this.updateDescription(this.pageIndex, this.taskCursor);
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
                                    if (this.blinkTimer++ > 3) {
                                        this.blinkTimer = 0;
                                        this.rightArrowOffset = 2 - this.rightArrowOffset;
                                        this.leftArrowOffset = 2 - this.leftArrowOffset;
                                    }
                                    if (this.hintText != null) {
                                        this.hintX -= 3;
                                        if (this.hintX + FontHolder.font.stringWidth(this.hintText) < 20) {
                                            this.hintX = this.screenWidth - 20;
                                        }
                                    }
                                    if (this.descriptionLines != null) {
                                        this.descriptionY--;
                                        if (this.descriptionY < -this.descriptionLines.length * 22) {
                                            this.descriptionY = 45;
                                        }
                                    }
                                    if ((this.tutorialStep == 0 || this.tutorialStep == 5) && this.rightSoftPressed) {
                                        this.rightSoftPressed = false;
                                        if (this.focusedPanel != -1) {
                                            // Leave the focused panel and restore the page hint
                                            this.focusedPanel = -1;
                                            switch (this.focusedPanel) {
                                                case -1:
                                                    switch (this.pageIndex) {
                                                        case 0:
                                                            this.hintText = "\u63095\u952e\u8fdb\u884c\u5c5e\u6027\u70b9\u5206\u914d";
                                                            break;
                                                        case 1:
                                                            this.hintText = "\u63095\u952e\u67e5\u770b\u6280\u80fd";
                                                            break;
                                                        case 2:
                                                            if (this.tasks.size() > 0) {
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
                                                    if (this.tasks.size() > 0) {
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
                                            this.skillCursor = 0;
                                            this.skillScroll = 0;
                                            this.descriptionLines = null;
                                        } else {
                                            if (this.tutorialStep == 5) {
                                                advanceTutorial = true;
                                            }
                                            this.switchSubState(19, 0);
                                        }
                                    }
                                    if ((this.tutorialStep == 0 || this.tutorialStep == 1) && (this.leftPressed || this.pointerLeft)) {
                                        this.pointerLeft = false;
                                        this.leftPressed = false;
                                        this.pageIndex = (this.tabNames.length + --this.pageIndex) % this.tabNames.length;
                                        this.refreshPage();
                                        if (this.tutorialStep != 0) {
                                            if (this.tutorialStep == 1) {
                                                if (this.pageIndex == 3) {
                                                    advanceTutorial = true;
                                                }
                                            } else {
                                                showHint = true;
                                            }
                                        }
                                    }
                                    if ((this.tutorialStep == 0 || this.tutorialStep == 1) && (this.rightPressed || this.pointerRight)) {
                                        this.pointerRight = false;
                                        this.rightPressed = false;
                                        this.pageIndex = (this.tabNames.length + ++this.pageIndex) % this.tabNames.length;
                                        this.refreshPage();
                                        if (this.tutorialStep != 0) {
                                            if (this.tutorialStep == 1) {
                                                if (this.pageIndex == 3) {
                                                    advanceTutorial = true;
                                                }
                                            } else {
                                                showHint = true;
                                            }
                                        }
                                    }
                                    switch (this.pageIndex) {
                                        case 1:
                                            if (this.tutorialStep == 0 && (this.upPressed || this.pointerUp)) {
                                                this.pointerUp = false;
                                                this.upPressed = false;
                                                int count;
                                                if ((count = this.getSkillCount()) > 0) {
                                                    this.skillCursor = (--this.skillCursor + count) % count;
                                                    this.skillScroll = count < this.visibleRows ? 0
                                                            : this.skillCursor < this.skillScroll ? this.skillCursor
                                                            : this.skillCursor == count - 1 ? count - this.visibleRows : this.skillScroll;
                                                    this.updateDescription(this.pageIndex, this.skillCursor);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.downPressed || this.pointerDown)) {
                                                this.pointerDown = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = this.getSkillCount()) > 0) {
                                                    this.skillCursor = ++this.skillCursor % count;
                                                    this.skillScroll = this.skillCursor < this.visibleRows + this.skillScroll
                                                            ? this.skillCursor == 0 ? 0 : this.skillScroll
                                                            : this.skillCursor - this.visibleRows + 1;
                                                    this.updateDescription(this.pageIndex, this.skillCursor);
                                                }
                                            }
                                            break;
                                        case 2:
                                            if (this.tutorialStep == 0 && (this.firePressed || this.pointerFire)) {
                                                this.pointerFire = false;
                                                this.firePressed = false;
                                                int count;
                                                if ((count = countEntries(this.acceptedTasks)) > 0) {
                                                    this.taskTab = 1;
                                                    this.showMenu(this.taskOptions);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.upPressed || this.pointerUp)) {
                                                this.pointerUp = false;
                                                this.upPressed = false;
                                                int count;
                                                if ((count = countEntries(this.acceptedTasks)) > 0) {
                                                    this.taskCursor = (--this.taskCursor + count) % count;
                                                    this.taskScroll = count < this.visibleRows ? 0
                                                            : this.taskCursor < this.taskScroll ? this.taskCursor
                                                            : this.taskCursor == count - 1 ? count - this.visibleRows : this.taskScroll;
                                                    this.selectedIndex = this.taskCursor;
                                                    this.updateDescription(this.pageIndex, this.taskCursor);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.downPressed || this.pointerDown)) {
                                                this.pointerDown = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = countEntries(this.acceptedTasks)) > 0) {
                                                    this.taskCursor = ++this.taskCursor % count;
                                                    this.taskScroll = this.taskCursor < this.visibleRows + this.taskScroll
                                                            ? this.taskCursor == 0 ? 0 : this.taskScroll
                                                            : this.taskCursor - this.visibleRows + 1;
                                                    this.selectedIndex = this.taskCursor;
                                                    this.updateDescription(this.pageIndex, this.taskCursor);
                                                }
                                            }
                                            break;
                                        case 3:
                                            if ((this.tutorialStep == 0 || this.tutorialStep == 2) && (this.firePressed || this.pointerFire)) {
                                                this.pointerFire = false;
                                                this.firePressed = false;
                                                if (this.refineCursor >= 0 && this.refineCursor < this.recipes.length) {
                                                    int slot = this.refineCursor;
                                                    int nextLevel = this.refineCursor == 0 ? this.firstRefineLevel + 1
                                                            : this.secondRefineLevel + 1;
                                                    int firstCost = -1;
                                                    int secondCost = -1;
                                                    if (nextLevel < 5) {
                                                        if (this.refineCursor == 0) {
                                                            firstCost = GameData.FIRST_SLOT_REFINE_COSTS[nextLevel][2];
                                                            secondCost = GameData.FIRST_SLOT_REFINE_COSTS[nextLevel][3];
                                                        } else if (this.refineCursor == 1) {
                                                            firstCost = GameData.SECOND_SLOT_REFINE_COSTS[nextLevel][3];
                                                            secondCost = GameData.SECOND_SLOT_REFINE_COSTS[nextLevel][4];
                                                        }
                                                        int result;
                                                        if ((result = this.refine(firstCost, secondCost, 1, slot)) == 1) {
                                                            System.out.println("\u70bc\u5316\u516c\u5f0f\u7d22\u5f15\u5931\u8d25");
                                                        } else if (result == 0) {
                                                            this.showDialog(new String[]{"\u6750\u6599\u4e0d\u8db3\uff0c\u8bf7\u8fdb\u5165\u968f\u8eab\u5546\u5e97\u8d2d\u4e70\uff0c\u6216\u8005\u70bc\u5316\u3002",
                                                                    "\u786e\u5b9a"}, 2, 0);
                                                        } else if (result == 18) {
                                                            this.subState = 23;
                                                            this.refineAnimStep = 0;
                                                        }
                                                    } else {
                                                        this.showDialog(new String[]{"\u5df2\u7ecf\u8fbe\u5230\u6700\u5927\u70bc\u5316\u7b49\u7ea7",
                                                                "\u786e\u5b9a"}, 2, 0);
                                                    }
                                                }
                                                if (this.tutorialStep != 0) {
                                                    if (this.tutorialStep == 2) {
                                                        advanceTutorial = true;
                                                    } else {
                                                        showHint = true;
                                                    }
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.upPressed || this.pointerUp)) {
                                                this.pointerUp = false;
                                                this.upPressed = false;
                                                int length;
                                                if (this.pageEntries != null && (length = this.pageEntries.length) > 0) {
                                                    this.refineCursor = (--this.refineCursor + length) % length;
                                                    this.refineScroll = length < this.visibleRows ? 0
                                                            : this.refineCursor < this.refineScroll ? this.refineCursor
                                                            : this.refineCursor == length - 1 ? length - this.visibleRows : this.refineScroll;
                                                    this.selectedIndex = this.refineCursor;
                                                    this.updateDescription(this.pageIndex, this.refineCursor);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.downPressed || this.pointerDown)) {
                                                this.pointerDown = false;
                                                this.downPressed = false;
                                                int length;
                                                if (this.pageEntries != null && (length = this.pageEntries.length) > 0) {
                                                    this.refineCursor = ++this.refineCursor % length;
                                                    this.refineScroll = this.refineCursor < this.visibleRows + this.refineScroll
                                                            ? this.refineCursor == 0 ? 0 : this.refineScroll
                                                            : this.refineCursor - this.visibleRows + 1;
                                                    this.selectedIndex = this.refineCursor;
                                                    this.updateDescription(this.pageIndex, this.refineCursor);
                                                }
                                            }
                                            break;
                                        case 4:
                                            if (this.tutorialStep == 0 && (this.firePressed || this.pointerFire)) {
                                                this.pointerFire = false;
                                                this.firePressed = false;
                                                if (this.recipeCursor >= 0 && this.recipeCursor < this.recipes.length) {
                                                    int slot = this.recipes[this.recipeCursor][0];
                                                    int result;
                                                    if ((result = this.refine(this.recipes[this.recipeCursor][1],
                                                            this.recipes[this.recipeCursor][2], 0, slot)) == 1) {
                                                        System.out.println("\u70bc\u5316\u516c\u5f0f\u7d22\u5f15\u5931\u8d25");
                                                    } else if (result == 0) {
                                                        this.showDialog(new String[]{"\u6750\u6599\u4e0d\u8db3\uff0c\u8bf7\u8fdb\u5165\u968f\u8eab\u5546\u5e97\u8d2d\u4e70\uff0c\u6216\u8005\u70bc\u5316\u3002",
                                                                "\u786e\u5b9a"}, 2, 0);
                                                    } else if (result == 18) {
                                                        this.subState = 23;
                                                        this.refineAnimStep = 0;
                                                    }
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.upPressed || this.pointerUp)) {
                                                this.pointerUp = false;
                                                this.upPressed = false;
                                                int length;
                                                if (this.pageEntries != null && (length = this.pageEntries.length) > 0) {
                                                    this.recipeCursor = (--this.recipeCursor + length) % length;
                                                    this.recipeScroll = length < this.visibleRows ? 0
                                                            : this.recipeCursor < this.recipeScroll ? this.recipeCursor
                                                            : this.recipeCursor == length - 1 ? length - this.visibleRows : this.recipeScroll;
                                                    this.selectedIndex = this.recipeCursor;
                                                    this.updateDescription(this.pageIndex, this.recipeCursor);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.downPressed || this.pointerDown)) {
                                                this.pointerDown = false;
                                                this.downPressed = false;
                                                int length;
                                                if (this.pageEntries != null && (length = this.pageEntries.length) > 0) {
                                                    this.recipeCursor = ++this.recipeCursor % length;
                                                    this.recipeScroll = this.recipeCursor < this.visibleRows + this.recipeScroll
                                                            ? this.recipeCursor == 0 ? 0 : this.recipeScroll
                                                            : this.recipeCursor - this.visibleRows + 1;
                                                    this.selectedIndex = this.recipeCursor;
                                                    this.updateDescription(this.pageIndex, this.recipeCursor);
                                                }
                                            }
                                            break;
                                        case 5:
                                            if (this.tutorialStep == 0 && (this.firePressed || this.pointerFire)) {
                                                this.pointerFire = false;
                                                this.firePressed = false;
                                                this.handleMenuCommand(this.systemMenuItems[this.systemCursor]);
                                            }
                                            if (this.tutorialStep == 0 && (this.upPressed || this.pointerUp)) {
                                                this.pointerUp = false;
                                                this.upPressed = false;
                                                int length;
                                                if ((length = this.systemMenuItems.length) > 0) {
                                                    this.systemCursor = (--this.systemCursor + length) % length;
                                                    this.systemScroll = length < this.visibleRows ? 0
                                                            : this.systemCursor < this.systemScroll ? this.systemCursor
                                                            : this.systemCursor == length - 1 ? length - this.visibleRows : this.systemScroll;
                                                    this.updateDescription(this.pageIndex, this.systemCursor);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.downPressed || this.pointerDown)) {
                                                this.pointerDown = false;
                                                this.downPressed = false;
                                                int length;
                                                if ((length = this.systemMenuItems.length) > 0) {
                                                    this.systemCursor = ++this.systemCursor % length;
                                                    this.systemScroll = this.systemCursor < this.visibleRows + this.systemScroll
                                                            ? this.systemCursor == 0 ? 0 : this.systemScroll
                                                            : this.systemCursor - this.visibleRows + 1;
                                                    this.updateDescription(this.pageIndex, this.systemCursor);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    if (this.tutorialStep == 0) {
                                        advanceTutorial = false;
                                        showHint = false;
                                    }
                                    if (advanceTutorial) {
                                        this.tutorialStep++;
                                        if (this.tutorialStep > 5) {
                                            this.tutorialStep = 0;
                                        }
                                        this.showTutorialStep(this.tutorialStep);
                                        break;
                                    }
                                    if (showHint) {
                                        this.showDialog(new String[]{"\u8bf7\u6839\u636e\u5c4f\u5e55\u4e0a\u65b9\u63d0\u793a\u64cd\u4f5c\u3002"},
                                                2, 0);
                                    }
                                    break;
                                }
                            case 20:
                                this.updateShop();
                                this.handleShopInput();
                                break;
                            case 21:
                                this.updateGameplay();
                                break;
                            case 22:
                                this.updateButtons();
                                if (this.leftPressed || this.pointerLeft) {
                                    switch (this.settingsCursor) {
                                        case 0:
                                            --this.pendingMusicVolume;
                                            this.pendingMusicVolume = this.pendingMusicVolume < 0 ? 0 : this.pendingMusicVolume;
                                            break;
                                        case 1:
                                            --this.pendingSoundVolume;
                                            this.pendingSoundVolume = this.pendingSoundVolume < 0 ? 0 : this.pendingSoundVolume;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (this.rightPressed || this.pointerRight) {
                                    switch (this.settingsCursor) {
                                        case 0:
                                            ++this.pendingMusicVolume;
                                            this.pendingMusicVolume = this.pendingMusicVolume > 100 ? 100 : this.pendingMusicVolume;
                                            break;
                                        case 1:
                                            ++this.pendingSoundVolume;
                                            this.pendingSoundVolume = this.pendingSoundVolume > 100 ? 100 : this.pendingSoundVolume;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (this.rightSoftPressed) {
                                    this.rightSoftPressed = false;
                                    this.switchSubState(22, 0);
                                }
                                if (this.firePressed || this.pointerFire) {
                                    this.pointerFire = false;
                                    this.firePressed = false;
                                    this.musicVolume = this.pendingMusicVolume;
                                    this.soundVolume = this.pendingSoundVolume;
                                    this.switchSubState(22, 0);
                                }
                                if (this.upPressed || this.pointerUp) {
                                    this.pointerUp = false;
                                    this.upPressed = false;
                                    this.settingsCursor = 0;
                                }
                                if (!this.downPressed && !this.pointerDown) {
                                    break;
                                }
                                this.pointerDown = false;
                                this.downPressed = false;
                                this.settingsCursor = 1;
                                break;
                            case 23:
                                this.updateRefineAnimation();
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
                    if (this.storyLines == null) {
                        storyDone = true;
                    } else if (this.storyLines.length == 0) {
                        storyDone = true;
                    } else if (this.storyScrollY + this.storyTextHeight < 0 + this.storyViewHeight) {
                        storyDone = true;
                    }
                    if (!storyDone && !this.rightSoftPressed) {
                        if (this.storyRevealHeight < this.storyViewHeight) {
                            this.storyRevealHeight += 2;
                            if (this.storyRevealHeight >= this.storyViewHeight) {
                                this.storyRevealHeight = this.storyViewHeight;
                            }
                        } else if (this.storyScrollY + this.storyTextHeight >= 0 + this.storyViewHeight) {
                            this.storyScrollY--;
                        }
                    } else {
                        this.rightSoftPressed = false;
                        this.storyImage = null;
                        this.storyLines = null;
                        this.setTitle("", "");
                        System.gc();
                        this.stageIndex++;
                        this.startTransition(3, 3, 2);
                    }
                    this.repaint();
                    break;
                case 5:
                    this.updatePrompt();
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
                                this.cutsceneText = "\u4e0d\u8981...";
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
                                this.cutsceneText = "";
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
                                this.cutsceneText = "\u4e0d\u8981\u8ffd\u6211...";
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
                                this.cutsceneText = "";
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
                                this.cutsceneText = "\u6551\u547d\u554a......";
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
                                this.cutsceneText = "";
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
                                this.cutsceneText = "\u4e0d\u8981\u8ffd\u6211\u554a......";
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
                                    this.cutsceneText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 20:
                                this.cutsceneText = "\u5927\u5e08\u5144\u4f60\u5f80\u54ea\u91cc\u8dd1\uff01\uff01\uff01";
                                if (this.cutsceneTimer++ > 30) {
                                    this.cutsceneTimer = 0;
                                    this.cutsceneText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 21:
                                this.cutsceneText = "\u6551\u547d\u554a\uff01\uff01\uff01";
                                if (this.cutsceneTimer++ > 25) {
                                    this.cutsceneTimer = 0;
                                    this.cutsceneText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 22:
                                this.cutsceneText = "\u4f60\u8fd8\u8dd1\uff01\uff01\uff01";
                                if (this.cutsceneTimer++ > 20) {
                                    this.cutsceneTimer = 0;
                                    this.cutsceneText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 23:
                                this.cutsceneText = "\u4e0d\u8981\u8ffd\u6211\u554a\uff01\uff01\uff01\uff01";
                                if (this.cutsceneTimer++ > 20) {
                                    this.cutsceneTimer = 0;
                                    this.cutsceneText = "";
                                    ++this.cutsceneStep;
                                }
                                break;
                            case 24:
                                this.cutsceneText = "\u5403\u6211\u4e00\u9556\uff01\uff01\uff01\uff01\uff01";
                                if (this.cutsceneTimer++ > 40) {
                                    this.cutsceneTimer = 0;
                                    this.cutsceneText = "";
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
                                if (this.cutsceneX < this.screenWidth >> 1) {
                                    int step = (this.screenWidth >> 1) - this.cutsceneX >> 1;
                                    this.cutsceneX += step <= 0 ? 1 : step;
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
                                    this.cutsceneText = "\u8fd9......\u8fd9\u662f\u9556\u5417\uff1f\uff1f\uff1f\uff01\uff01\uff01";
                                    this.cutsceneTextY = (this.screenHeight + imageHeight) / 2 + 10;
                                    if (this.cutsceneTimer++ > 30) {
                                        this.cutsceneTimer = 0;
                                        ++this.cutsceneStep;
                                    }
                                    break;
                                }
                            case 29:
                                if (this.cutsceneX > (this.screenWidth >> 1) - 20) {
                                    --this.cutsceneX;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 30:
                                if (this.cutsceneX < this.screenWidth + 80) {
                                    int step = this.screenWidth + 80 - this.cutsceneX >> 1;
                                    this.cutsceneX += step <= 0 ? 1 : step;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 31:
                                if (this.cutsceneY < this.screenHeight >> 1) {
                                    int step = (this.screenHeight >> 1) - this.cutsceneY >> 1;
                                    this.cutsceneY += step <= 0 ? 1 : step;
                                    break;
                                }
                                ++this.cutsceneStep;
                                break;
                            case 32:
                                this.endCutscene();
                                this.startTransition(11, 3, 0);
                                break;
                            default:
                                break;
                        }
                        this.cutsceneOffset -= this.cutsceneSpeed;
                        break;
                    }
                case 12:
                    if (this.endingLines != null) {
                        int textHeight = this.endingLines.length * 22;
                        if (this.creditsY > 0 - textHeight) {
                            this.creditsY -= 2;
                            break;
                        }
                        this.achievementPoints += 40;
                        System.out.println("\u6210\u5c31\u589e\u52a040\u73b0\u6709" + this.achievementPoints);
                        if (Achievements.service.submit(this.midlet, this,
                                "\u606d\u559c\u60a8\uff0c\u901a\u8fc7\u672c\u5173\u5361\uff0c\u83b7\u5f9740\u6210\u5c31\u3002\u73b0\u6709\u6210\u5c31"
                                        + this.achievementPoints
                                        + "\u662f\u5426\u7acb\u523b\u4e0a\u4f20\u6210\u5c31\u79ef\u5206\uff1f",
                                "1X02", "" + this.achievementPoints, "\u901a\u5173\u6e38\u620f\uff01")) {
                            String[] result = {"\u4e0a\u4f20\u6210\u529f\uff01", "\u786e\u5b9a"};
                        }
                        this.startTransition(12, 4, 0);
                        break;
                    }
                    this.achievementPoints += 40;
                    System.out.println("\u6210\u5c31\u589e\u52a040\u73b0\u6709" + this.achievementPoints);
                    boolean uploaded = Achievements.service.submit(this.midlet, this,
                            "\u60a8\u5f53\u524d\u7684\u6210\u5c31\u4e3a" + this.achievementPoints + "\u70b9", "1X02",
                            "" + this.achievementPoints, "\u79ef\u5206\u603b\u5206");
                    String[] result = {"\u4e0a\u4f20\u6210\u529f\uff01", "\u786e\u5b9a"};
                    if (!uploaded) {
                        result[0] = "\u4e0a\u4f20\u5931\u8d25\uff01";
                    }
                    this.startTransition(12, 4, 0);
                    break;
                case 808:
                    {
                        // Loading screen: steps 1..49 release the old stage, steps 51..99 load the next one
                        boolean done = false;
                        this.repaint();
                        if (this.loadingStyle == 2) {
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
                        int targetWidth = this.loadProgress * this.screenWidth / 100;
                        this.loadingBarWidth += 8;
                        this.loadingBarWidth = this.loadingBarWidth > targetWidth ? targetWidth : this.loadingBarWidth;
                        if (this.loadProgress >= 100) {
                            if (this.loadingStyle == 2) {
                                if (this.loadingBarWidth >= this.screenWidth) {
                                    this.currentStage = this.nextStage;
                                    this.loadingAngle = 0;
                                    this.loadProgress = 0;
                                    this.pulseAlpha = 0;
                                    done = true;
                                    this.clearKeyStates();
                                    System.gc();
                                }
                            } else {
                                this.loadProgress = 0;
                                this.currentStage = this.nextStage;
                                done = true;
                            }
                            this.loadingText = "";
                            if (this.currentStage == 3) {
                                this.introPending = 1;
                            }
                        }
                        if (!done) {
                            if (this.loadProgress < 49) {
                                this.loadProgress++;
                                boolean released = false;
                                switch (this.previousStage) {
                                    case -1:
                                        released = true;
                                        break;
                                    case 1:
                                        switch (this.loadProgress) {
                                            case 1:
                                                this.frameCounter = 0;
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
                                        switch (this.loadProgress) {
                                            case 1:
                                                this.frameCounter = 0;
                                                this.bottomY = 0;
                                                this.footerY = this.screenHeight + 20;
                                                this.backgroundImage = null;
                                                break;
                                            case 2:
                                                this.bottomUiImages = null;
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
                                                this.girlImages = null;
                                                break;
                                            case 5:
                                                this.animFrame = 0;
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
                                        switch (this.loadProgress) {
                                            case 1:
                                                if (this.stageIndex != 1 && this.stageIndex != 2) {
                                                    this.levelTimer = 0;
                                                    this.bossSpawned = false;
                                                    this.savedSkillLevels = this.actors[this.playerIndex].skillLevels;
                                                    this.savedItemCounts = this.actors[this.playerIndex].itemCounts;
                                                    this.savedBuffActive = this.actors[this.playerIndex].buffActive;
                                                    this.savedLevel = this.actors[this.playerIndex].level;
                                                    this.savedExperience = this.actors[this.playerIndex].experience;
                                                    this.savedHealth = this.actors[this.playerIndex].health;
                                                    this.savedMana = this.actors[this.playerIndex].mana;
                                                    this.savedAttackBonus = this.actors[this.playerIndex].attackBonus;
                                                    this.savedDefenseBonus = this.actors[this.playerIndex].defenseBonus;
                                                    this.savedSpeedBonus = this.actors[this.playerIndex].speedBonus;
                                                    this.savedLuckBonus = this.actors[this.playerIndex].luckBonus;
                                                    this.comboCount = 0;
                                                    this.hitCount = 0;
                                                    this.bottomUiImages = null;
                                                    this.statusPanel.update(null, null);
                                                    this.showMessage((String) null);
                                                    break;
                                                }
                                                this.storyImage = null;
                                                released = true;
                                                break;
                                            case 2:
                                                this.tileImages = null;
                                                this.hitImage = null;
                                                this.imageBank = null;
                                                if (this.nextStage != 3) {
                                                    this.iconImages = null;
                                                    this.skillOverlayImage = null;
                                                    this.skillImages = null;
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
                                                    this.panelImages = null;
                                                    this.itemFrame = null;
                                                    this.attribBarImage = null;
                                                    this.detailImage = null;
                                                    this.tabSprite = null;
                                                    this.pointerImage = null;
                                                    this.detailFrame = null;
                                                    this.itemSheet = null;
                                                }
                                                this.combatLog = null;
                                                this.skillBackImage = null;
                                                this.alphaImage = null;
                                                this.radiationImage = null;
                                                if (this.nextStage != 3) {
                                                    this.hpBarImage = null;
                                                }
                                                break;
                                            case 4:
                                                this.tileMap = null;
                                                this.boxImage = null;
                                                this.flightEffect = null;
                                                this.mapTileImage = null;
                                                this.mapEffectImages = null;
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
                                                this.effectCount = 0;
                                                this.effects = null;
                                                AnimationPool.clear();
                                                this.actors = null;
                                                this.damageNumber = null;
                                                this.npcs = null;
                                                this.bagSprite = null;
                                                this.extraSprites = null;
                                                this.targetSprite = null;
                                                Sprite.clearCache();
                                                this.playerIndex = 0;
                                                this.actorOrder = null;
                                                this.resourcesReleased = true;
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
                                        switch (this.loadProgress) {
                                            case 1:
                                                this.transitions = null;
                                                this.cgFrame = 0;
                                                this.cgImages = null;
                                                this.girlImages = null;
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
                                        switch (this.loadProgress) {
                                            case 1:
                                                this.cutsceneImage = null;
                                                this.cutsceneSprites = null;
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
                                        switch (this.loadProgress) {
                                            case 1:
                                                this.endingLines = null;
                                                this.creditsY = this.screenHeight;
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
                                    this.loadProgress = 50;
                                }
                            } else if (this.loadProgress < 99) {
                                this.loadProgress++;
                                boolean loaded = false;
                                switch (this.nextStage) {
                                    case -1:
                                        loaded = true;
                                        break;
                                    case 1:
                                        switch (this.loadProgress - 50) {
                                            case 1:
                                                this.frameCounter = 0;
                                                break;
                                            case 2:
                                                loaded = true;
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 2:
                                        loaded = this.loadMenuResources();
                                        break;
                                    case 3:
                                        loaded = this.loadGameResources();
                                        break;
                                    case 4:
                                        switch (this.loadProgress - 50) {
                                            case 1:
                                                this.cgImages = new Image[3];
                                                this.cgImages[0] = Gfx.loadImage("/cg/cg_w_0.png");
                                                this.cgImages[1] = Gfx.loadImage("/cg/cg_w_1.png");
                                                this.cgImages[2] = Gfx.loadImage("/cg/cg_w_2.png");
                                                if (this.girlImages == null) {
                                                    this.girlImages = new Image[1];
                                                    this.girlImages[0] = Gfx.loadImage("/girl.png");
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
                                        loaded = this.loadCutsceneResources();
                                        break;
                                    case 12:
                                        switch (this.loadProgress - 50) {
                                            case 1:
                                                this.endingLines = Gfx.wrapText(
                                                        "\u6e38\u7b11\u5929\u7ec8\u4e8e\u95ef\u51fa\u4e86\u9b3c\u95e8\u5173\uff0c\u6210\u529f\u7684\u56de\u5230\u4e86\u9633\u95f4|\u4f46\u662f......\u4ed6\u80fd\u89c1\u5230\u4ed6\u7684\u5c0f\u5e08\u59b9\u5417?|\u4e5f\u8bb8\uff0c\u73b0\u5728\uff0c|\u624d\u662f\u771f\u6b63\u7684\u5f00\u59cb......",
                                                        FontHolder.font, this.screenWidth - 20);
                                                this.creditsY = this.screenHeight + 5;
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
                                    this.loadProgress = 100;
                                }
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
        }
        if (this.scrollingMessage != null) {
            if (this.messageX > 0 - FontHolder.font.stringWidth(this.scrollingMessage)) {
                this.messageX -= 4;
                return;
            }
            this.showMessage(this.scrollingMessage);
        }
    }
}
