package com;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
        implements Fonts, GameConstants, Updatable, GameData, Runnable {
    AppMIDlet midlet;

    public static GameCanvas instance;

    private long elapsedTicks = 0L;

    private long lastTickTime = 0L;

    private boolean paused = false;

    private boolean running = true;

    int screenWidth;

    int screenHeight;

    int achievementPoints;

    private String achievementText;

    TileMap camera;

    TextPanel hud;

    private RainEmitter flightEffect;

    Gfx loader;

    private int pendingSelect;

    private Sprite effects[];

    private MovingSprite transitions[];

    private ScrollText menuList;

    private Sprite heroSprites[];

    private ImageBank battleState;

    private PopupList combatLog;

    private MessageBubble buttons[];

    private MusicPlayer dialog;

    private boolean cutsceneActive;

    private int saveTimer = 0;

    private DustEffect damageNumber;

    private Character dialog2;

    private FloatingItemEffects menu;

    private StatusPanel panel;

    private Sprite bag;

    private SmsSendScreen banner;

    private boolean upPressed;

    private boolean actionPendingB;

    private boolean firePressed;

    private boolean keyRight;

    private boolean confirmPressed;

    private boolean cancelPressed;

    private boolean canResume;

    private boolean dirty;

    private boolean autoAttack;

    private boolean actionPendingC;

    private boolean finished;

    private boolean fireHeld;

    private boolean actionPressed;

    private boolean key6;

    private boolean key7;

    private boolean actionPendingD;

    private boolean fireHeld2;

    private boolean jumpHeld;

    private boolean bossActive;

    private boolean fading;

    private boolean dodgePending;

    private boolean defendPending;

    private boolean key3Tapped;

    private boolean guardPendingB;

    private boolean active;

    private int currentStage;

    private int currentLevel;

    private int nextState;

    int level;

    private int bossPhase;

    private static long lastFpsTime;

    private String leftLabel;

    private String rightLabel;

    private int blinkTimer;

    private Image splashImage;

    private Image imgBackground;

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

    private Image backImage2;

    private Image imgFooter;

    private Image imgBanners[];

    private Image backImage3;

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

    private int stepCounter = 0;

    private int menuIndex;

    private String menuItems[] = {
            "开始游戏", "继续游戏", "游戏设置", "查看成就", "游戏帮助", "关于游戏", "退出游戏"
    };

    private int animFrame;

    private String introText;

    private String creditsText;

    String message;

    private int borderSize;

    private int topOffset;

    private int sideOffset;

    private boolean hasSave;

    private boolean newGame;

    private int baseSpeed = 30;

    private int speed = baseSpeed;

    private int baseDelay = 30;

    private int delay = baseDelay;

    private int elapsed = 0;

    private boolean inCombat;

    private int fadeTime;

    private int fadeStep;

    private boolean fadingOut;

    private boolean fadingIn;

    private boolean dirty2;

    private int dialogIndex;

    private int flashTimer;

    private boolean gameOver;

    private boolean battleMode;

    private int hitCount;

    private int hitLimit = 100;

    private int cameraX;

    private Sprite activeSprite;

    private String pendingMessage;

    private int messageX;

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

    private Action screen;

    private int autoCloseTimer;

    private int autoCloseDelay;

    private int autoCloseCount;

    private int blockLayerA[];

    private int blockLayerB[];

    private boolean flagE;

    private int difficultyBase;

    private int defaultState;

    private int cursorX;

    private int cursorY;

    private int cellStates[][];

    private int bonusA;

    private int bonusB;

    private int atk;

    private int bonusD;

    private int selection[][];

    private int cameraMode;

    private String itemActions[] = {
            "使用", "查看"
    };

    private String buyActions[] = {
            "出售", "查看"
    };

    private String storeActions[] = {
            "购买", "查看"
    };

    private int itemGrid[][];

    int equipSlots[][];

    private int bagGrid[][];

    private int storeGrid[][];

    int warehouseGrid[][];

    private int forgeGrid[][];

    private int gridCursor;

    int gridPage;

    private boolean gridFocused;

    private boolean gridChanged;

    private boolean gridLocked;

    private int gridRow;

    private int gridColumn;

    private int gridRowCount;

    private int gridColumnCount;

    private boolean confirmShown;

    private boolean promptShown;

    private int promptIndex;

    ItemRecord items[];

    private int itemCounts[];

    private int itemCount;

    private ItemRecord shopItems[];

    private SceneObject sceneObjects[];

    private int sceneObjectCount;

    int currentMenu;

    private String townMenu[] = {
            "返回游戏", "角色信息", "任务列表", "返回圣堂", "系统"
    };

    private String systemMenu[] = {
            "保存进度", "游戏设置", "返回主菜单"
    };

    private int townMenuIndex;

    private boolean townMenuVisible = true;

    private int questIndex;

    private int questIds[];

    private Vector eventQueue;

    private String commandTable[][] = {
            {
                    "无字天书上", "无字天书下", "双倍经验", "双倍掉宝", "10万游戏币"
            }, {
            "10万游戏币", "购买精魄碎片", "购买远古精魄"
    }
    };

    public static int damageScale;

    public static int critScale;

    private int optionIndex;

    private int optionCount;

    private int optionScroll;

    private int optionPage;

    private int confirmIndex;

    private int confirmCount;

    private int tipIndex;

    private int tipTimer;

    private byte tipState;

    private String loadingText;

    private String mapNames[] = new String[]{
            "按住5键持续攻击", "1，3键控制斜跳"
    };

    private int hintIndex;

    private byte clickMode = 0;

    private int blinkCenter = 0;

    private byte blinkRange = 3;

    private int bonusX = 0;

    private int blinkPos = 0;

    private int blinkDir = 1;

    private int shakeX;

    private int shakeY;

    private int shakeTimer;

    private int shakeStep;

    private int shakeRange;

    private int shakeCount;

    private EffectNode frontEffects[];

    private EffectNode backEffects[];

    int x;

    int y;

    private int activationCount = 0;

    private int tickOffset = 0;

    private int frameCounter = 0;

    private int scrollDirection = 0;

    private boolean fadeIn = false;

    private int wobbleOffset = 0;

    private int wobbleCounter = 0;

    private Image titleImage;

    private Image titleFrames[];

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

    private Image minimapFrame;

    private String listItems[] = {
            "状态", "技能", "包裹", "武器", "炼化", "系统"
    };

    private int listItemValues[];

    private String menuLabels2[] = {
            "购买", "出售"
    };

    private int visibleCount = 6;

    private String hintText;

    private int hintLines;

    private String descriptionLines[];

    private int descriptionGap = 0;

    private String listNames[] = {
            "返回游戏", "保存进度", "随身商店", "自动补给", "游戏帮助", "游戏设置", "返回主菜单"
    };

    private Image panelTopImage;

    private Image panelBottomImage;

    private Image panelLeftImage;

    private Image panelRightImage;

    private Image panelCornerImage;

    private Image arrowUpImage;

    private Image arrowDownImage;

    String dialogLines[];

    private int listX = 20;

    private int listY = 20;

    private int listWidth = 200;

    private int listHeight = 211;

    private int descriptionY = 155;

    private int listScroll;

    String caption = "";

    private int descriptionGap2;

    private int labelGap;

    private int labelX;

    private int labelY;

    private String bannerText = "";

    private int bannerX;

    private int bannerY;

    private int bannerTimer;

    private int pendingInput = 0;

    private Sprite enemySprites[];

    private int enemyCount;

    private int enemyIndex;

    private int effectPhase = 0;

    int effectTimer;

    private Action pendingAction;

    private Action nextAction;

    int effectTable[][];

    private int effectX;

    private int effectY;

    private int effectFrame;

    int offsetX;

    int offsetY;

    boolean progressDone = false;

    private boolean forgePending = false;

    boolean resultPending = false;

    private boolean resultReady = false;

    private int forgeProgress = 0;

    private int busyCounter = 0;

    private int turnIndex = 0;

    private int blinkCounter = 0;

    private int idleTicks = 0;

    private boolean enemiesFrozen = false;

    private boolean playerFrozen = false;

    private CellFrame enemyEffects[] = {
            new CellFrame(77, -1, null, 0, 0, 0, 0), new CellFrame(78, -1, null, 0, 0, 0, 0),
            new CellFrame(79, -1, null, 0, 0, 0, 0)
    };

    private CellFrame playerEffects[] = {
            new CellFrame(74, -1, null, 0, 0, 0, 0), new CellFrame(75, -1, null, 0, 0, 0, 0),
            new CellFrame(76, -1, null, 0, 0, 0, 0)
    };

    private CellFrame lockEffects[] = {
            new CellFrame(165, 146, null, 0, 0, 0, 0), new CellFrame(164, 147, null, 0, 0, 0, 0),
            new CellFrame(163, 148, null, 0, 0, 0, 0), new CellFrame(162, 149, null, 0, 0, 0, 0),
            new CellFrame(161, 150, null, 0, 0, 0, 0), new CellFrame(160, 151, null, 0, 0, 0, 0),
            new CellFrame(159, 152, null, 0, 0, 0, 0)
    };

    private int menuDelay = 17 * 8;

    private boolean inputLocked = false;

    private int lockTimer = 0;

    private boolean bossFlag = false;

    private boolean actionDone;

    private int fadeIn2;

    private boolean fadePending;

    private int fadeStep2;

    private int eventState;

    private int highlightX;

    private int highlightY;

    private int highlightWidth;

    private int highlightHeight;

    private int highlightColorA;

    private boolean highlightOn;

    private int highlightColorB;

    private int highlightTick = 0;

    private int heroSpawnX;

    private boolean quaking;

    private boolean sceneChanged = false;

    private int menuMode;

    private int columnCount = -1;

    private int cursorIndexA;

    private int cursorIndexB;

    private int scrollB;

    int itemIndex;

    private int forgeCursor;

    private int itemDelta;

    private int heroSpawnW;

    private int activeEntries[][];

    private int pageIndex;

    private int pageCount;

    private int pickA;

    private int pickB;

    private int choiceA;

    private int choiceB;

    private int cursorOffset = 0;

    private int scrollY2 = 0;

    int bagCursor = 0;

    private String weaponNames[] = {
            "倚天剑", "屠龙刀"
    };

    int book1Level = 0;

    int book2Level = 0;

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

    private int pendingCommand = -1;

    private boolean keyHeld = false;

    private int trailCount = 0;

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
        hud = new TextPanel(80, 80, normalFont.getHeight());

        dialog = new MusicPlayer();
        System.gc();
        setTitle("", "");
        inputBlocked = false;

        currentStage = 1;
        currentLevel = currentStage;
        nextState = currentStage;

        level = 0;

        blinkTimer = 0;

        borderSize = 5;
        topOffset = 1;
        stepCounter = screenWidth + 5;

        splashImage = Gfx.loadImage("/startup.png");
        imgBackground = Gfx.loadImage("/sp.png");

        introText = "【游戏介绍】|游笑天，一个平凡的道家弟子，阴差阳错入地府，却由此展开一段惊鸿旅程。刀剑斩过，百鬼哭鸣。他是否能闯出鬼门关，重回阳间见小师妹，命运只在你的手中掌握……||【游戏帮助】||上键：控制人物跳跃|左键：控制人物左移|右键：控制人物右移|7,8,9,0,*,#键：|技能快捷键||";
        introText += "|游戏中，左软键开启菜单";
        creditsText = "到此一游|星河工作室开发|青木互娱代理发行||邮箱：|support@publisher.example|电话：|4000000000";
        message = loader.readText("/kf.txt");
        backButtonImage = Gfx.loadImage("/back.png");
        backImage2 = Gfx.loadImage("/back2.png");
        imgFooter = Gfx.loadImage("/menu.png");
        blinkPos = screenHeight / 5;
        blinkCenter = blinkPos;
        bonusX = screenWidth >> 1;
        loadingText = "";
        new Vector();
        eventQueue = new Vector();
        panel = new StatusPanel();
        panel.iconIndex = 5;
        panel.barWidth = 65;
        panel.barHeight = screenWidth - 15;
        panel.barStep = 8;
        panel.lastX = screenWidth;
        panel.lastY = screenHeight;
        panel.barMax = 22;
        panel.hidden = true;
        new Preloader();
        banner = new SmsSendScreen(this);

        damageScale = Gfx.loadInt("dcyy_expt", 1);
        critScale = Gfx.loadInt("dcyy_dropt", 1);
        book1Level = Gfx.loadInt("dcyy_book1", 0);
        book2Level = Gfx.loadInt("dcyy_book2", 0);
        resetBonuses(0, book1Level);
        resetBonuses(1, book2Level);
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
