package com;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
        implements FontHolder, GameConstants, Updatable, GameData, Runnable {
    AppMIDlet midlet; // MIDlet 引用

    public static GameCanvas instance; // 单例

    private long elapsedTicks = 0L;

    private long lastTickTime = 0L; // 上一帧时间戳

    private boolean paused = false;

    private boolean running = true;

    // 屏幕尺寸
    int screenWidth;

    int screenHeight;

    int achievementPoints;

    private String achievementText;

    TileMap camera;

    TextPanel hud;

    private RainEmitter flightEffect;

    Gfx loader;

    private int scriptIndex; // 当前脚本事件索引

    private Sprite effects[];

    private MovingSprite bounceSprites[];

    private ScrollText menuList;

    private Sprite extraSprites[];

    private ImageBank comboCounter; // 伤害数字动画

    private PopupList combatLog;

    private MessageBubble messageBubbles[];

    private MusicPlayer musicPlayer;

    private boolean cutsceneActive;

    private int volume = 0;

    private DustEffect dustEffect;

    private OptionList optionList; // 选项对话框

    private FloatingItemEffects floatingEffects;

    private StatusPanel statusPanel;

    private Sprite bagSprite;

    private SmsSendScreen smsScreen;

    // ========== 按键状态 ==========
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

    private boolean key7Pressed;

    private boolean key8Pressed;

    private boolean key9Pressed;

    private boolean starPressed;

    private boolean poundPressed;

    private boolean showAchievements;

    private boolean leftReleased;

    private boolean rightReleased;

    private boolean key1Released;

    private boolean key3Released;

    private boolean key4Released;

    private boolean key6Released;

    private int currentStage;

    private int previousStage;

    private int nextStage;

    int level;

    private int bossPhase;

    private static long lastFpsTime;

    private String leftLabel;

    private String rightLabel;

    private int blinkTimer;

    private Image splashImage;

    private Image nextSplashImage;

    private Image cursorImage;

    private Image backgroundImage;

    private Image bottomImage;

    private Image boxImage;

    private Image numberImages[];

    private Image cloudImage;

    private Image footerImage;

    private Image heroIcon;

    private Image selectorImage;

    private Image handImage;

    private Image backButtonImage;

    private Image skipButtonImage;

    private Image imgFooter;

    private Image cgImages[];

    private Image cutsceneImage;

    private Image alphaImage;

    private Image radiationImage;

    private Image backImage;

    private Image tileImages[][];

    private Image hitImage;

    private Image panelImages[];

    private Image skillBackImage;

    private Image hpBarImages[];

    private Image bottomUiImage;

    private Image iconImages[];

    Image tileImages2[];

    private Image imgSkillOverlay;

    Image itemImages[];

    private boolean inputBlocked;

    private int bottomY;

    private int footerY;

    private int scrollX = 0;

    private int menuIndex;

    private String menuItems[] = {
            "开始游戏", "继续游戏", "游戏设置", "查看成就", "游戏帮助", "关于游戏", "退出游戏"
    };

    private int animFrame;

    private String introText;

    private String creditsText;

    String message;

    private int borderSize;

    private int fadeLevel;

    private int fadeDirection;

    private boolean hasSave; // 从存档恢复

    private boolean newGame;

    // ========== 自动补给阈值(百分比) ==========
    private int hpPotionThreshold = 30;

    // recovery percentages shown on the rest screen, and the selected row there
    private int hpRecovery = hpPotionThreshold;

    private int mpPotionThreshold = 30;

    private int mpRecovery = mpPotionThreshold;

    private int recoveryCursor = 0;

    // ========== 屏幕震动 ==========
    private boolean actorShaking;

    private int shakeOffsetX;

    private int shakeOffsetY;

    private boolean fadingOut;

    private boolean fadingIn;

    // ========== 闪屏 ==========
    private boolean dirty2;

    private int dialogIndex;

    private int flashCounter;

    private boolean hitFlash;

    // ========== 大招特写 ==========
    private boolean cutInActive;

    private int cutInFrame;

    private int cutInDuration = 100;

    private int cameraX;

    private Sprite activeSprite;

    private String pendingMessage;

    private int messageX;

    // ========== 关卡 ==========
    private int chapter;

    private int phase;

    private Vector messages = new Vector();

    private boolean autoBuyEnabled;

    private int cheatStep;

    private boolean autoHealEnabled;

    private boolean autoSkillEnabled;

    private boolean autoRecordEnabled;

    private String dialogText;

    private boolean fullScreen;

    private OptionAction pendingScreenAction;

    private int autoCloseTimer;

    private int autoCloseDelay;

    private int autoCloseCount;

    private int savedSkillLevels[];

    private int savedItemCounts[];

    private boolean savedBuffActive;

    private int savedLevel;

    private int savedExperience;

    private int savedHealth;

    private int savedMana;

    private int cellStates[][];

    private int savedAttackBonus;

    private int savedDefenseBonus;

    private int savedSpeedBonus;

    private int savedLuckBonus;

    private int selection[][];

    private int cameraMode;

    private String taskOptions[] = {
            "使用", "查看"
    };

    private String acceptedTaskOptions[] = {
            "出售", "查看"
    };

    private String availableTaskOptions[] = {
            "购买", "查看"
    };

    private int gridSizes[][];

    int inventory[][];

    private int equipment[][];

    private int gridC[][];

    int shopItems[][];

    private int gridE[][];

    private int focusIndex;

    int itemIndex2;

    private boolean areaWiped;

    private boolean defeated;

    private boolean menuReady;

    private int maxCombo;

    private int enemyCount;

    private int killCount;

    private int maxDamage;

    private int gridColumnCount;

    private boolean flightActive;

    private boolean mapLoaded;

    private int messageCount;

    BattleCharacter actors[];

    private int activeIndices[];

    private int activeCount;

    private BattleCharacter npcs[];

    private BoardScreen boards[];

    private int contextId;

    int playerIndex;

    private String menuItemNames[] = {
            "返回游戏", "角色信息", "任务列表", "返回圣堂", "系统"
    };

    private String defaultItemNames[] = {
            "保存进度", "游戏设置", "返回主菜单"
    };

    private int menuCursor;

    private boolean doorVisible = true;

    private int halfHeight;

    private int order[];

    private Vector eventQueue;

    private String menuLabels[][] = {
            {
                    "无字天书上", "无字天书下", "双倍经验", "双倍掉宝", "10万游戏币"
            }, {
            "10万游戏币", "购买精魄碎片", "购买远古精魄"
    }
    };

    public static int damageScale;

    public static int critScale;

    private int storyScrollY;

    private int textHeight;

    private int introTimer;

    private int phase2;

    private int loadingAngle;

    private int loadingPhase;

    private int saveFlag;

    private int loadFlag;

    private byte pulseDirection;

    private String loadingText;

    private String mapNames[] = new String[]{
            "按住5键持续攻击", "1，3键控制斜跳"
    };

    private int pulseAlpha;

    private byte blinkTick = 0;

    private int blinkCenter = 0;

    private byte blinkRange = 3;

    private int bonusX = 0;

    private int blinkPos = 0;

    private int blinkDir = 1;

    private int counterA;

    private int counterB;

    private int multiplier;

    private int counterC;

    private int counterD;

    private int counterE;

    private Npc2 npcsMain[]; // 存档中的角色状态

    private Npc2 npcsExtra[]; // 存档中的 NPC 状态

    int armorLevel;

    int cameraX2;

    int realtimeCount;

    private int activationCount = 0;

    private int tickOffset = 0;

    private int frameCounter = 0;

    private int scrollDirection = 0;

    private boolean fadeIn = false;

    private int wobbleOffset = 0;

    private int wobbleCounter = 0;

    private Image girlImage;

    private Image creditImages[];

    private int creditSpeed = 5;

    private int creditX = -1;

    private int creditGap = 0;

    private int barHeights[] = {
            0, 0, 0, 0
    };

    private int barSpeed = 3;

    private int barTimer = 0;

    private boolean barsDone = false;

    private int scrollDirection2 = -1;

    private int scrollY = 0;

    private int scrollRange = 4;

    private int alpha = 5;

    private int scrollTimer = 0;

    private int scrollDelay = 3;

    private boolean menuBlink = false;

    private int scrollOffset = 0;

    private Image animFrames[];

    private int animFrame2 = 0;

    private int waitTicks;

    private boolean hasLevelUp = false;

    private int hudMode;

    private Sprite bossSprite;

    private Image minimapImage;

    private Image minimapTitle;

    private String listItems[] = {
            "状态", "技能", "包裹", "武器", "炼化", "系统"
    };

    private int listOrder[];

    private String menuLabels2[] = {
            "购买", "出售"
    };

    private int visibleCount = 6;

    private String hintText;

    private int hintX;

    private String descriptionLines[];

    private int descriptionGap = 0;

    private String listNames[] = {
            "返回游戏", "保存进度", "随身商店", "自动补给", "游戏帮助", "游戏设置", "返回主菜单"
    };

    private Image itemSheet;

    private Image itemFrame;

    private Image attribBarImage;

    private Image detailImage;

    private Image tabSprite;

    private Image pointerImage;

    private Image detailFrame;

    String dialogLines[];

    private int listX = 20;

    private int listY = 20;

    private int listWidth = 200;

    private int listHeight = 211;

    private int descriptionY = 155;

    private int cursorBlink;

    String caption = "";

    private int cutsceneStep;

    private int cutsceneOffset;

    private int cutsceneSpeed;

    private int flashAlpha;

    private String bannerText = "";

    private int cutsceneTextY;

    private int cutsceneTextColor;

    private int colorStep;

    private int cutsceneTimer = 0;

    private Sprite hammerSprites[];

    private int hammerOffset;

    private int fadeBars;

    private int logoStep = 0;

    int cursorRow;

    private OptionAction primaryScreen;

    private OptionAction failAction;

    int grid[][];

    private int forgeType;

    private int forgeMode;

    private int stageParamA;

    int forgeCount;

    int cursorCol;

    boolean progressDone = false;

    private boolean forgePending = false;

    boolean confirmPending = false;

    private boolean resultReady = false;

    private int exitTimer = 0;

    private int introPending = 0;

    private int loadingBarWidth = 0;

    private int blinkCounter = 0;

    private int idleTicks = 0;

    private boolean enemiesFrozen = false;

    private boolean playerFrozen = false;

    private SpriteFrame enemyEffects[] = {
            new SpriteFrame(77, -1, null, 0, 0, 0, 0), new SpriteFrame(78, -1, null, 0, 0, 0, 0),
            new SpriteFrame(79, -1, null, 0, 0, 0, 0)
    };

    private SpriteFrame playerEffects[] = {
            new SpriteFrame(74, -1, null, 0, 0, 0, 0), new SpriteFrame(75, -1, null, 0, 0, 0, 0),
            new SpriteFrame(76, -1, null, 0, 0, 0, 0)
    };

    private SpriteFrame lockEffects[] = {
            new SpriteFrame(165, 146, null, 0, 0, 0, 0), new SpriteFrame(164, 147, null, 0, 0, 0, 0),
            new SpriteFrame(163, 148, null, 0, 0, 0, 0), new SpriteFrame(162, 149, null, 0, 0, 0, 0),
            new SpriteFrame(161, 150, null, 0, 0, 0, 0), new SpriteFrame(160, 151, null, 0, 0, 0, 0),
            new SpriteFrame(159, 152, null, 0, 0, 0, 0)
    };

    private int nextScene = 17 * 8;

    // ========== 脚本事件状态 ==========
    private boolean keysLocked = false;

    private int requiredKey = 0; // 脚本要求的按键,<=0表示不限制

    private boolean requiredKeyDone = false;

    private boolean fadeIn2;

    private int fadeStep2;

    private boolean fadePending;

    private int bossFlag;

    private int eventState; // 0=空闲,1=已启动,2=等待完成

    private int highlightX;

    private int highlightY;

    private int highlightWidth;

    private int highlightHeight;

    private int highlightColorA;

    private boolean highlightOn;

    private int highlightColorB;

    private int highlightTick = 0;

    private int heroSpawnX;

    private int heroSpawnW;

    private boolean quaking;

    private boolean sceneChangeRequested = false;

    private int menuMode;

    private int columnCount = -1;

    private int cursorIndexA;

    private int cursorIndexB;

    private int scrollB;

    int bagCursor;

    private int itemIndex;

    private int forgeCursor;

    private int itemDelta;

    private int activeEntries[][];

    private int pageIndex;

    private int pageCount;

    private int pickA;

    private int pickB;

    private int choiceA;

    private int choiceB;

    private int cursorOffset = 0;

    private int scrollY2 = 0;

    int forgeStage = 0;

    private String weaponNames[] = {
            "倚天剑", "屠龙刀"
    };

    int book1Count = 0;

    int book2Count = 0;

    private int cameraTargetX;

    private int cameraTargetY;

    private int cameraSpeed = 8;

    private String contextName;

    private String textLines[];

    private Image cgImage;

    private String cgText[];

    private int lineHeight;

    private int headerHeight;

    private int textTotalHeight;

    // 1 after a pointer press, 2 after a pointer release
    private int pendingCommand = -1;

    private boolean keyHeld = false;

    private int keyIndex = 0;

    private int spinAngle = 0;

    private int spinStep = 0;

    private int maxTrail = 100;

    private int stepCur = 2;

    private int stepMax = 2;

    private int stageLoaded = 0;

    private int restTicks = 0;

    public GameCanvas(final AppMIDlet midlet, final Display display) {
        new Vector();
        String sellActions[] = {
                "卸下", "查看"
        };
        String retrieveActions[] = {
                "存入", "查看", "整理", "升级"
        };
        String enhanceActions[] = {
                "取出", "查看", "整理", "升级"
        };
        String qualityNames[] = {
                "强化", "查看"
        };
        String itemNames[] = {
                "极差", "一般", "优秀", "杰出", "完美"
        };
        String statusTabs[] = {
                "返回游戏", "角色信息", "任务列表", "返回圣堂", "系统"
        };
        String defaultItemNames[] = {
                "角色状态", "技能", "包裹"
        };
        String npcCommands[][] = {
                {
                        "对话", "治疗", "强化装备", "遗忘技能", "重置属性", "询问任务"
                }, {
                "对话", "打开仓库", "升级仓库", "询问任务"
        }, {
                "对话", "购买道具", "询问任务"
        }, {
                "对话", "强化装备", "询问任务"
        }
        };
        String questActions[] = {
                "接任务", "交任务", "放弃任务", "查看奖励道具", "返回"
        };
        String shortQuestActions[] = {
                "放弃任务", "查看奖励道具", "返回"
        };
        String shopActions[] = {
                "购买秘籍", "购买道具"
        };
        int slotPairs[][] = {
                {0, 0}, {0, 1}, {0, 2}, {1, 0}, {1, 1}, {1, 2}, {2, 0}, {2, 1}, {2, 2}, {3, 0}, {3, 1}, {3, 2}
        };

        instance = this;
        this.midlet = midlet;

        setFullScreenMode(true);
        screenWidth = 176;
        screenHeight = 208;
        if (screenHeight < 240) {
            // 小屏幕时缩小列表
            visibleCount = 4;
            descriptionY = 105;
            listWidth = 170;
            listHeight = 170;
            listX = (screenWidth - listWidth) / 2;
            listY = 5;
        }

        menuItems = new String[]{
                "开始游戏", "继续游戏", "游戏设置", "查看成就", "游戏帮助", "关于游戏", "游戏社区", "退出游戏"
        };
        listNames = new String[]{
                "返回游戏", "购买秘籍", "保存进度", "查看成就", "随身商店", "自动补给", "游戏帮助", "游戏设置", "返回主菜单"
        };
        loader = new Gfx();
        achievementText = "|【成就规则】|";
        for (int i = 0; i < 18; i++) {
            achievementText += "通过第" + (i + 1) + "关 40|";
        }
        for (int i = 1; i < 5; i++) {
            achievementText += "炼化" + refineNames[i] + "武器 " + (20 + 10 * (i - 1)) + "|";
        }
        achievementText += "总积分1000";
        hud = new TextPanel(80, 80, FontHolder.font.getHeight());

        musicPlayer = new MusicPlayer();
        System.gc();
        setTitle("", "");
        inputBlocked = false;

        currentStage = 1;
        previousStage = currentStage;
        nextStage = currentStage;

        level = 0;

        blinkTimer = 0;

        borderSize = 5;
        fadeLevel = 1;
        scrollX = screenWidth + 5;

        splashImage = Gfx.loadImage("/startup.png");
        nextSplashImage = Gfx.loadImage("/sp.png");

        introText = "【游戏介绍】|游笑天，一个平凡的道家弟子，阴差阳错入地府，却由此展开一段惊鸿旅程。刀剑斩过，百鬼哭鸣。他是否能闯出鬼门关，重回阳间见小师妹，命运只在你的手中掌握……||【游戏帮助】||上键：控制人物跳跃|左键：控制人物左移|右键：控制人物右移|7,8,9,0,*,#键：|技能快捷键||";
        introText += "|游戏中，左软键开启菜单";
        creditsText = "到此一游|星河工作室开发|青木互娱代理发行||邮箱：|support@publisher.example|电话：|4000000000";
        message = loader.readText("/kf.txt");
        backButtonImage = Gfx.loadImage("/back.png");
        skipButtonImage = Gfx.loadImage("/back2.png");
        imgFooter = Gfx.loadImage("/menu.png");
        blinkPos = screenHeight / 5;
        blinkCenter = blinkPos;
        bonusX = screenWidth >> 1;
        loadingText = "";
        new Vector();
        eventQueue = new Vector();
        statusPanel = new StatusPanel();
        statusPanel.iconIndex = 5;
        statusPanel.barWidth = 65;
        statusPanel.barHeight = screenWidth - 15;
        statusPanel.barStep = 8;
        statusPanel.lastX = screenWidth;
        statusPanel.lastY = screenHeight;
        statusPanel.barMax = 22;
        statusPanel.hidden = true;
        new Preloader();
        smsScreen = new SmsSendScreen(this);

        damageScale = Gfx.loadInt("dcyy_expt", 1);
        critScale = Gfx.loadInt("dcyy_dropt", 1);
        book1Count = Gfx.loadInt("dcyy_book1", 0);
        book2Count = Gfx.loadInt("dcyy_book2", 0);
        resetBonuses(0, book1Count);
        resetBonuses(1, book2Count);
        buildActiveEntries();

        loadAssets();

        new Thread(this).start(); //开启线程

        lastTickTime = System.currentTimeMillis();

        spawnTable[2] = new int[][]{
                { 1, 32, 17 }, { 4, 1, 13 }
        };

        tileTable[1][2][1] = 9;
        tileTable[1][2][6] = 9;
        mapTable[10][6] = 2;
    }
}
