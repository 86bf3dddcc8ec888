package com;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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

    private ScrollText dialogScroll;

    private Sprite extraSprites[];

    private ImageBank comboCounter; // 伤害数字动画

    private PopupList combatLog;

    private MessageBubble messageBubbles[];

    private MusicPlayer musicPlayer;

    private boolean musicEnabled;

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

    private int framesThisSecond;

    private static long lastFpsTime;

    private String leftLabel;

    private String rightLabel;

    private int blinkTimer;

    private Image splashImage;

    private Image nextSplashImage;

    private Image cursorImage;

    private Image backgroundImage;

    private Image bottomImage;

    private Image cloudLayerImage;

    private Image numberImages[];

    private Image cloudImage;

    private Image footerImage;

    private Image menuItemsImage;

    private Image selectorImage;

    private Image handImage;

    private Image backButtonImage;

    private Image skipButtonImage;

    private Image menuKeyImage;

    private Image cgImages[];

    private Image cutsceneImage;

    private Image alphaImage;

    private Image radiationImage;

    private Image backImage;

    private Image digitImages[][];

    private Image hitImage;

    private Image panelImages[];

    private Image skillBackImage;

    private Image hpBarImages[];

    private Image bottomUiImage;

    private Image iconImages[];

    Image buffIcons[];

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
    private boolean screenFlash;

    private int flashColor;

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

    private int savedCooldowns[];

    private int savedBuffs[];

    private boolean savedCrazyMode;

    private int savedLevel;

    private int savedState;

    private int savedHealth;

    private int savedMana;

    private int bonusLevels[][];

    private int savedAttackBonus;

    private int savedDefenseBonus;

    private int savedSpeedBonus;

    private int savedLuckBonus;

    private int selection[][];

    private int uiLevel;

    private String bagItemActions[] = {
            "使用", "查看"
    };

    private String sellItemActions[] = {
            "出售", "查看"
    };

    private String buyItemActions[] = {
            "购买", "查看"
    };

    private int gridSizes[][];

    int inventory[][];

    private int equipment[][];

    private int storageGrid[][];

    int shopItems[][];

    private int gridE[][];

    private int focusIndex;

    int selectedSlot;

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

    private String systemItemNames[] = {
            "保存进度", "游戏设置", "返回主菜单"
    };

    private int menuCursor;

    private boolean doorVisible = true;

    private int textLinesY;

    private int order[];

    private Vector eventQueue;

    private String menuLabels[][] = {
            {
                    "无字天书上", "无字天书下", "双倍经验", "双倍掉宝", "10万游戏币"
            }, {
            "10万游戏币", "购买精魄碎片", "购买远古精魄"
    }
    };

    public static int expMultiplier;

    public static int dropMultiplier;

    private int storyScrollY;

    private int cgImageHeight;

    private int introTimer;

    private int loadingProgress;

    private int loadingAngle;

    private int loadingPhase;

    private int saveFlag;

    private int loadFlag;

    private byte pulseDirection;

    private String loadingText;

    private String loadingTips[] = new String[]{
            "按住5键持续攻击", "1，3键控制斜跳"
    };

    private int pulseAlpha;

    private byte bobTick = 0;

    private int bobCenter = 0;

    private byte bobRange = 3;

    private int backImageX = 0;

    private int backImageY = 0;

    private int bobDirection = 1;

    private int savedScriptIndex;

    private int savedHoldState;

    private int savedEventState;

    private int savedPauseTicks;

    private int savedKillCount;

    private int savedEnemyCount;

    private SavedActor savedActors[]; // 存档中的角色状态

    private SavedActor savedNpcs[]; // 存档中的 NPC 状态

    int swordLevel;

    int bladeLevel;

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

    private int creditAlpha = 5;

    private int creditX = -1;

    private int creditGap = 0;

    private int barHeights[] = {
            0, 0, 0, 0
    };

    private int barSpeed = 3;

    private int barTimer = 0;

    private boolean barsDone = false;

    private int scrollYDirection = -1;

    private int scrollY = 0;

    private int scrollRange = 4;

    private int alpha = 5;

    private int scrollTimer = 0;

    private int scrollDelay = 3;

    private boolean menuBlink = false;

    private int scrollOffset = 0;

    private Image animFrames[];

    private int swordTick = 0;

    private int cloudLayerX;

    private boolean hudVisible = false;

    private int hudMode;

    private Sprite bossSprite;

    private Image minimapImage;

    private Image minimapTitle;

    private String listItems[] = {
            "状态", "技能", "包裹", "武器", "炼化", "系统"
    };

    private int listOrder[];

    private String shopTabLabels[] = {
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

    int forgeStep;

    private OptionAction successAction;

    private OptionAction failAction;

    int forgeRecipe[][];

    private int forgeType;

    private int forgeMode;

    private int successRate;

    int forgeCount;

    int forgeProgress;

    boolean forgeRunning = false;

    private boolean forgePending = false;

    boolean confirmPending = false;

    private boolean resultReady = false;

    private int exitTimer = 0;

    private int introPending = 0;

    private int loadingBarWidth = 0;

    private int blinkCounter = 0;

    private int idleTicks = 0;

    private boolean swordShown = false;

    private boolean bladeShown = false;

    private SpriteFrame swordParts[] = {
            new SpriteFrame(77, -1, null, 0, 0, 0, 0), new SpriteFrame(78, -1, null, 0, 0, 0, 0),
            new SpriteFrame(79, -1, null, 0, 0, 0, 0)
    };

    private SpriteFrame bladeParts[] = {
            new SpriteFrame(74, -1, null, 0, 0, 0, 0), new SpriteFrame(75, -1, null, 0, 0, 0, 0),
            new SpriteFrame(76, -1, null, 0, 0, 0, 0)
    };

    private SpriteFrame crazyParts[] = {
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

    private boolean curtainFadeIn;

    private int curtainStep;

    private boolean fadePending;

    private int bossFlag;

    private int eventState; // 0=空闲,1=已启动,2=等待完成

    private int highlightX;

    private int highlightY;

    private int highlightWidth;

    private int highlightHeight;

    private int highlightColor;

    private boolean highlightOn;

    private int highlightAltColor;

    private int highlightTick = 0;

    private int holdState;

    private int pauseTicks;

    private boolean quaking;

    private boolean sceneChangeRequested = false;

    private int menuMode;

    private int focusedPanel = -1;

    private int arrowTick;

    private int bagCursor;

    private int bagScroll;

    int weaponCursor;

    private int weaponScroll;

    private int forgeCursor;

    private int forgeScroll;

    private int activeEntries[][];

    private int systemCursor;

    private int systemScroll;

    private int skillCursor;

    private int skillScroll;

    private int shopCursor;

    private int shopScroll;

    private int cursorOffset = 0;

    private int arrowOffset = 0;

    int tutorialStep = 0;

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
    private int pointerState = -1;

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
        menuKeyImage = Gfx.loadImage("/menu.png");
        backImageY = screenHeight / 5;
        bobCenter = backImageY;
        backImageX = screenWidth >> 1;
        loadingText = "";
        new Vector();
        eventQueue = new Vector();
        statusPanel = new StatusPanel();
        statusPanel.x = 5;
        statusPanel.nameY = 65;
        statusPanel.barLength = screenWidth - 15;
        statusPanel.barHeight = 8;
        statusPanel.clipWidth = screenWidth;
        statusPanel.clipHeight = screenHeight;
        statusPanel.barOffsetY = 22;
        statusPanel.hidden = true;
        new Preloader();
        smsScreen = new SmsSendScreen(this);

        expMultiplier = Gfx.loadInt("dcyy_expt", 1);
        dropMultiplier = Gfx.loadInt("dcyy_dropt", 1);
        book1Count = Gfx.loadInt("dcyy_book1", 0);
        book2Count = Gfx.loadInt("dcyy_book2", 0);
        applyBookBonus(0, book1Count);
        applyBookBonus(1, book2Count);
        buildActiveEntries();

        loadAssets();

        new Thread(this).start(); //开启线程

        lastTickTime = System.currentTimeMillis();

        npcLevels[2] = new int[][]{
                { 1, 32, 17 }, { 4, 1, 13 }
        };

        stageData[1][2][1] = 9;
        stageData[1][2][6] = 9;
        CHARACTER_INFO[10][6] = 2;
    }


	private void buildActiveEntries() {
		Vector vector = new Vector<>();

		for (int i = 0; i < GameData.itemTable.length; i++) {
			if (GameData.itemTable[i][7] >= 0) {
				int[] entry = new int[3];

				entry[0] = GameData.itemTable[i][0];
				entry[1] = GameData.itemTable[i][7];
				entry[2] = GameData.itemTable[i][8];

				vector.addElement(entry);
			}
		}

		if (vector.size() > 0) {
			activeEntries = new int[vector.size()][3];

			for (int i = 0; i < activeEntries.length; i++) {
				int[] entry = (int[]) vector.elementAt(i);

				activeEntries[i][0] = entry[0];
				activeEntries[i][1] = entry[1];
				activeEntries[i][2] = entry[2];
			}
		}
	}

	private void loadAssets() {
		achievementPoints = 0;

		chapter = 1;
		phase = 0;
		saveFlag = 0;
		loadFlag = 0;

		hpPotionThreshold = 30;
		hpRecovery = hpPotionThreshold;

		mpPotionThreshold = 80;
		mpRecovery = mpPotionThreshold;

		swordLevel = 0;
		bladeLevel = 0;
		autoBuyEnabled = false;
		cheatStep = 66;
		autoHealEnabled = false;
		autoSkillEnabled = true;
		autoRecordEnabled = false;
		savedScriptIndex = 0;

		savedHoldState = 0;

		savedEventState = 1;

		savedPauseTicks = 0;

		savedKillCount = 0;

		savedEnemyCount = 0;

		savedActors = null;

		savedNpcs = null;

		savedLevel = 1;
		savedState = 0;
		savedHealth = -1;
		savedMana = -1;

		savedLuckBonus = 0;
		savedSpeedBonus = 0;
		savedDefenseBonus = 0;
		savedAttackBonus = 0;
		bonusLevels = new int[GameConstants.skillBonus.length][];
		for (int i = 0; i < bonusLevels.length; i++) {
			bonusLevels[i] = new int[GameConstants.skillBonus[i].length];

			for (int j = 0; j < bonusLevels[i].length; j++) {
				bonusLevels[i][j] = 1;
			}
		}
		savedCooldowns = null;
		savedBuffs = null;
		savedCrazyMode = false;
		gridSizes = new int[6][2];
		gridSizes[0][0] = 12;
		gridSizes[0][1] = 3;
		gridSizes[1][0] = 2;
		gridSizes[1][1] = 3;
		gridSizes[2][0] = 2;
		gridSizes[2][1] = 3;

		gridSizes[3][0] = 6;
		gridSizes[3][1] = 8;
		gridSizes[4][0] = 6;
		gridSizes[4][1] = 3;
		gridSizes[5][0] = 1;
		gridSizes[5][1] = 1;

		inventory = null;
		if (inventory == null) {
			inventory = new int[gridSizes[0][0] * gridSizes[0][1]][3];
			for (int i = 0; i < inventory.length; i++) {
				for (int j = 0; j < inventory[i].length; j++) {
					inventory[i][j] = -1;
				}
			}

			addEntry(inventory, 0, 0, 0);

			initTable(inventory);
		}
		equipment = null;
		if (equipment == null) {
			equipment = new int[gridSizes[2][0] * gridSizes[2][1]][3];
			for (int i = 0; i < equipment.length; i++) {
				for (int j = 0; j < equipment[i].length; j++) {
					equipment[i][j] = -1;
				}
			}
		}
		storageGrid = null;
		if (storageGrid == null) {
			storageGrid = new int[gridSizes[3][0] * gridSizes[3][1]][3];
			for (int i = 0; i < storageGrid.length; i++) {
				for (int j = 0; j < storageGrid[i].length; j++) {
					storageGrid[i][j] = -2;
					if (i < 12) {
						storageGrid[i][j] = -1;
					}
				}
			}
		}
		if (shopItems == null) {
			shopItems = new int[gridSizes[4][0] * gridSizes[4][1]][3];
			for (int i = 0; i < shopItems.length; i++) {
				for (int j = 0; j < shopItems[i].length; j++) {
					shopItems[i][j] = -1;
				}
			}

			addEntry(shopItems, 10, 0, 0);
			addEntry(shopItems, 11, 0, 0);
			addEntry(shopItems, 12, 0, 0);
			addEntry(shopItems, 13, 0, 0);
			addEntry(shopItems, 14, 0, 0);
			addEntry(shopItems, 15, 0, 0);
			addEntry(shopItems, 16, 0, 0);
			addEntry(shopItems, 17, 0, 0);
			addEntry(shopItems, 18, 0, 0);
			addEntry(shopItems, 19, 0, 0);

			addEntry(shopItems, 718, 0, 0);
			addEntry(shopItems, 719, 0, 0);
			addEntry(shopItems, 720, 0, 0);
			addEntry(shopItems, 721, 0, 0);
			addEntry(shopItems, 722, 0, 0);
			addEntry(shopItems, 723, 0, 0);
			addEntry(shopItems, 724, 0, 0);
			addEntry(shopItems, 725, 0, 0);

			initTable(shopItems);
		}
		if (gridE == null) {
			gridE = new int[gridSizes[5][0] * gridSizes[5][1]][3];
			for (int i = 0; i < gridE.length; i++) {
				for (int j = 0; j < gridE[i].length; j++) {
					gridE[i][j] = -1;
				}
			}
		}
		selection = null;
		if (selection == null) {
			selection = new int[2][2];
			for (int i = 0; i < selection.length; i++) {
				for (int j = 0; j < selection[i].length; j++) {
					selection[i][j] = 0;

					if (i == 1) {
						selection[i][1] = 1;
					}
				}
			}
		}
		initTable(inventory);
		order = new int[3];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
	}

	private void loadState() {
		try {
			RecordStore store;
			if ((store = RecordStore.openRecordStore("dcyy_rec", true)).getNumRecords() > 0) {
				byte[] record = store.getRecord(1);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
				DataInputStream input = new DataInputStream(byteStream);
				chapter = 0;
				phase = 0;
				saveFlag = 0;
				loadFlag = 0;
				achievementPoints = 0;
				achievementPoints = input.readInt();
				chapter = input.readInt();
				phase = input.readInt();
				swordLevel = input.readInt();
				bladeLevel = input.readInt();
				hpPotionThreshold = input.readInt();
				mpPotionThreshold = input.readInt();

				savedScriptIndex = input.readInt();

				savedHoldState = input.readInt();

				savedEventState = input.readInt();

				savedPauseTicks = input.readInt();

				savedKillCount = input.readInt();

				savedEnemyCount = input.readInt();

				int count;
				count = input.readInt();
				savedActors = new SavedActor[count];
				for (int i = 0; i < count; i++) {
					int typeId = input.readInt();
					int slot = input.readInt();
					int x = input.readInt();
					int y = input.readInt();
					int action = input.readInt();
					int facing = input.readInt();
					int actorLevel = input.readInt();
					int skillLevel = input.readInt();
					int hp = input.readInt();
					int sp = input.readInt();
					int fallTimer = input.readInt();
					boolean dead = input.readBoolean();
					boolean visible = input.readBoolean();
					savedActors[i] = new SavedActor(typeId, slot, x, y, action, facing, actorLevel, skillLevel, hp, sp, fallTimer, dead, visible);
				}

				int extraCount;
				extraCount = input.readInt();

				System.out.println(new StringBuffer().append("\u8bfb\u53d6NPC\u6570\u91cf").append(extraCount).toString());
				if (extraCount > 0) {
					savedNpcs = new SavedActor[extraCount];
					for (int i = 0; i < extraCount; i++) {
						int typeId = input.readInt();
						int slot = input.readInt();
						int x = input.readInt();
						int y = input.readInt();
						int action = input.readInt();
						int facing = input.readInt();
						int actorLevel = input.readInt();
						int skillLevel = input.readInt();
						int hp = input.readInt();
						int sp = input.readInt();
						int fallTimer = input.readInt();
						boolean dead = input.readBoolean();
						boolean visible = input.readBoolean();
						savedNpcs[i] = new SavedActor(typeId, slot, x, y, action, facing, actorLevel, skillLevel, hp, sp, fallTimer, dead, visible);
					}
				}
				autoBuyEnabled = input.readBoolean();
				autoHealEnabled = input.readBoolean();
				autoSkillEnabled = input.readBoolean();
				autoRecordEnabled = input.readBoolean();
				savedLevel = input.readInt();

				savedState = input.readInt();

				savedHealth = input.readInt();
				savedMana = input.readInt();
				savedAttackBonus = input.readInt();
				savedDefenseBonus = input.readInt();
				savedSpeedBonus = input.readInt();

				savedLuckBonus = input.readInt();
				for (int i = 0; i < bonusLevels.length; i++) {
					for (int j = 0; j < bonusLevels[i].length; j++) {
						bonusLevels[i][j] = input.readInt();
					}
				}
				int cooldownCount;
				if ((cooldownCount = input.readInt()) > 0) {
					savedCooldowns = new int[cooldownCount];

					for (int i = 0; i < cooldownCount; i++) {
						savedCooldowns[i] = input.readInt();
					}
				}

				int buffCount;
				if ((buffCount = input.readInt()) > 0) {
					savedBuffs = new int[buffCount];
					for (int i = 0; i < buffCount; i++) {
						savedBuffs[i] = input.readInt();
					}
				}
				savedCrazyMode = input.readBoolean();
				for (int i = 0; i < inventory.length; i++) {
					for (int j = 0; j < inventory[i].length; j++) {
						inventory[i][j] = input.readInt();
					}
				}
				if (floatingEffects == null) {
					floatingEffects = new FloatingItemEffects();
				}
				int spawnCount;
				if ((spawnCount = input.readInt()) > 0) {
					for (int i = 0; i < spawnCount; i++) {
						int x = input.readInt();
						int y = input.readInt();
						int itemId = input.readInt();
						int cost = input.readInt();
						int itemCount = input.readInt();
						floatingEffects.spawn(x, y, itemId, itemCount, cost, this);

					}
				}

				store.closeRecordStore();
				byteStream.close();
				input.close();
			}
			return;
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

	private static int readSavedPhase() {
		int savedPhase = 0;
		try {
			RecordStore store;

			if ((store = RecordStore.openRecordStore("dcyy_rec", true)).getNumRecords() > 0) {
				byte[] record = store.getRecord(1);

				ByteArrayInputStream byteStream = new ByteArrayInputStream(record);
				DataInputStream input;

				(input = new DataInputStream(byteStream)).readInt();

				input.readInt();

				savedPhase = input.readInt();
				store.closeRecordStore();
				byteStream.close();
				input.close();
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
		return savedPhase;
	}

	private int addEntry(int[][] table, int id, int count, int extra) {
		int result = -1;

		int index;
		if ((index = findDataIndex(id)) == -1) {
			return -2;
		}

		switch (GameData.itemTable[index][2]) {
		case 0:
		case 2:
		case 3:
			for (int i = 0; i < table.length; i++) {
				if (table[i][0] == id) {
					table[i][1] += count;
					return 0;
				}
			}
			break;
		case 4:
			for (int i = 0; i < table.length; i++) {
				if (table[i][0] == id) {
					table[i][1] += count;
					return 0;
				}
			}
			break;
		}
		int emptyCount = 0;
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] == -1) {
				emptyCount++;
			}
		}
		if (emptyCount == 0) {
			return -1;
		}
		for (int i = 0; i < table.length && result != 0; i++) {
			if (table[i][0] == -1) {
				table[i][0] = id;
				table[i][1] = count;
				table[i][2] = extra;
				result = 0;
			}
		}
		initTable(inventory);

		return result;
	}

	private void initTable(int[][] table) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] != -2) {
				if (table[i][0] == -1) {
					for (int j = i + 1; j < table.length; j++) {
						if (table[j][0] != -2) {
							if (table[j][0] != -1) {
								table[i][0] = table[j][0];
								table[i][1] = table[j][1];
								table[i][2] = table[j][2];

								table[j][0] = -1;
								table[j][1] = -1;
								table[j][2] = -1;
								break;
							}
						}
					}
				}
			}
		}
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] != -1) {
				if (table[i][0] != -2) {
					for (int j = i + 1; j < table.length; j++) {
						if (table[j][0] != -2) {
							if (table[i][0] == table[j][0]) {
								int dataIndex = findDataIndex(table[i][0]);

								if (GameData.itemTable[dataIndex][2] != 1) {
									table[i][1] += table[j][1];

									table[j][0] = -1;
									table[j][1] = -1;
									table[j][2] = -1;
								}
							}
						}
					}
				}
			}
		}
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] != -2) {
				for (int j = i + 1; j < table.length; j++) {
					if (table[j][0] != -2) {
						if (table[i][0] >= 0) {
							if (table[j][0] >= 0) {
								if (table[i][0] > table[j][0]) {
									for (int k = 0; k < 3; k++) {
										int tmp = table[i][k];

										table[i][k] = table[j][k];

										table[j][k] = tmp;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private static String getItemName(int id) {
		String name = "";
		for (int i = 0; i < GameData.itemTable.length; i++) {
			if (id == GameData.itemTable[i][0]) {
				name = GameData.itemNames[GameData.itemTable[i][2]][GameData.itemTable[i][1]][0];

				break;
			}
		}
		return name;
	}

	private static String getItemDescription(int id) {
		String description = "";
		for (int i = 0; i < GameData.itemTable.length; i++) {
			if (id == GameData.itemTable[i][0]) {
				description = GameData.itemNames[GameData.itemTable[i][2]][GameData.itemTable[i][1]][1];

				break;
			}
		}
		return description;
	}

	public static int findDataIndex(int id) {
		int index = -1;
		for (int i = 0; i < GameData.itemTable.length; i++) {
			if (id == GameData.itemTable[i][0]) {
				index = i;

				break;
			}
		}
		return index;
	}

	private void collectActive() {
		if (activationCount <= 2) {
			activationCount++;
			activeCount = 0;
			for (int i = 0; i < actors.length; i++) {
				if (actors[i] != null) {
					if (!actors[i].dead || actors[i].visible) {
						activeIndices[activeCount] = i;
						activeCount++;
					}
				}
			}
		}
	}

	private void setContext(String name, int id, int targetX, int targetY) {
		contextId = id;
		contextName = name;
		cameraTargetX = targetX;
		cameraTargetY = targetY;
	}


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

                        if (menuItemsImage != null && footerImage != null) {
                            int w = menuItemsImage.getWidth();
                            int h = menuItemsImage.getHeight();
                            int dh = h / menuItems.length;
                            int x = (screenWidth - w) >> 1;
                            int dy = footerY;

                            // smoke effect, wider than the menu entry
                            if (animFrames != null) {
                                int frame = swordTick / 2 % 4;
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
                                Gfx.drawTiled(graphics, menuItemsImage, 0, menuIndex * dh, w, dh, 0, x, dy,
                                        Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            int dw = handImage.getWidth();
                            int frame = swordTick / 2 % 4;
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

                            if (dialogScroll != null) {
                                ScrollText text = dialogScroll;
                                int fontColor = 0xffffff;

                                // typewriter text
                                if (!text.reachedEnd) {
                                    graphics.setClip(text.x, text.y, text.width, text.height);
                                    for (int i = 0; i < text.visibleRows; i++) {
                                        int line = text.pageOffset * text.visibleRows + i;
                                        int lineY = text.y + 1 + i * text.lineSpacing + text.scrollY;
                                        if (line < text.lineIndex) {
                                            Gfx.drawOutlinedFontString(graphics, text.font,
                                                    text.pages[text.pageIndex][line],
                                                    fontColor, text.x + 1, lineY, 0, 0xff);
                                        } else if (line == text.lineIndex) {
                                            Gfx.drawOutlinedFontString(graphics, text.font,
                                                    text.pages[text.pageIndex][text.lineIndex]
                                                            .substring(0, text.charIndex),
                                                    fontColor, text.x + 1, lineY, 0, 0xff);
                                        }
                                    }
                                }

                                // speaker name above the bubble
                                if (messageBubbles[0].targetWidth == messageBubbles[0].width) {
                                    int speaker = dialogScroll.headers[dialogScroll.pageIndex][0];
                                    int align = dialogScroll.headers[dialogScroll.pageIndex][3];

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
                                int length = shopTabLabels.length;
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
                                int length = shopTabLabels.length;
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
                                    Gfx.drawOutlinedFontString(graphics, font, shopTabLabels[i],
                                            fontColor, tx + 5, ty + 5, Graphics.TOP | Graphics.LEFT, 0);
                                }
                            }

                            int top = ly + tabHeight;
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            if (handImage != null) {
                                loader.drawFlippedImage(graphics, handImage, lx + 5, top - handImage.getHeight(),
                                        lw - 10, arrowOffset, true, true);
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
                                            if (i >= shopScroll && i < shopScroll + visibleCount) {
                                                int row = i - shopScroll;
                                                int rowY = top + 10 + row * 22;
                                                int item = findDataIndex(shopItems[i][0]);
                                                int nameColor = getQualityColor(GameData.itemTable[item][4]);
                                                Gfx.drawOutlinedFontString(graphics, font, dialogLines[i], nameColor,
                                                        lx + 45, rowY, Graphics.TOP | Graphics.LEFT, 0);

                                                int priceItem = findDataIndex(shopItems[i][0]);
                                                int price = GameData.itemTable[priceItem][3];
                                                String priceText = "" + price;
                                                Gfx.drawOutlinedFontString(graphics, font, priceText, 0xffffff,
                                                        lx + lw - 5 - 10, rowY, Graphics.TOP | Graphics.RIGHT, 0);

                                                int icon;
                                                if (itemImages != null && item >= 0
                                                        && (icon = GameData.itemTable[item][5]) >= 0
                                                        && icon < itemImages.length) {
                                                    graphics.drawImage(itemImages[icon], lx + 25, rowY,
                                                            Graphics.TOP | Graphics.LEFT);
                                                }

                                                if (i == shopCursor) {
                                                    graphics.drawImage(handImage, lx + 5 - cursorOffset, rowY,
                                                            Graphics.TOP | Graphics.LEFT);
                                                }
                                            }
                                        }

                                        graphics.setClip(0, 0, screenWidth, screenHeight);
                                        boolean canScrollUp = shopScroll > 0;
                                        boolean canScrollDown = shopScroll + visibleCount < dialogLines.length;
                                        int flags = 144;
                                        if (canScrollUp) {
                                            flags = 145;
                                        }
                                        if (canScrollDown) {
                                            flags |= 2;
                                        }
                                        loader.drawImageAligned(graphics, detailFrame, lx + 15, top + 10, lh - 66 - 20,
                                                arrowOffset, flags);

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
                                            if (i >= bagScroll && i < bagScroll + visibleCount) {
                                                int row = i - bagScroll;
                                                int rowY = top + 10 + row * 22;
                                                int item = findDataIndex(inventory[i][0]);
                                                int nameColor = getQualityColor(GameData.itemTable[item][4]);
                                                Gfx.drawOutlinedFontString(graphics, font, dialogLines[i], nameColor,
                                                        lx + 45, rowY, Graphics.TOP | Graphics.LEFT, 0);
                                                Gfx.drawOutlinedFontString(graphics, font,
                                                        (i == 0 ? "" : "X") + inventory[i][1], 0xffffff,
                                                        lx + lw - 5 - 10, rowY, Graphics.TOP | Graphics.RIGHT, 0);

                                                int icon;
                                                if (itemImages != null && item >= 0
                                                        && (icon = GameData.itemTable[item][5]) >= 0
                                                        && icon < itemImages.length) {
                                                    graphics.drawImage(itemImages[icon], lx + 25, rowY,
                                                            Graphics.TOP | Graphics.LEFT);
                                                }

                                                if (i == bagCursor) {
                                                    graphics.drawImage(handImage, lx + 5 - cursorOffset, rowY,
                                                            Graphics.TOP | Graphics.LEFT);
                                                }
                                            }
                                        }

                                        graphics.setClip(0, 0, screenWidth, screenHeight);
                                        boolean canScrollUp = bagScroll > 0;
                                        boolean canScrollDown = bagScroll + visibleCount < dialogLines.length;
                                        int flags = 144;
                                        if (canScrollUp) {
                                            flags = 145;
                                        }
                                        if (canScrollDown) {
                                            flags |= 2;
                                        }
                                        loader.drawImageAligned(graphics, detailFrame, lx + 15, top + 10, lh - 66 - 20,
                                                arrowOffset, flags);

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
                            Gfx.drawCurtain(graphics, 20, 2, 0, curtainStep, curtainFadeIn, screenWidth, screenHeight);

                            // reset once the curtain has finished
                            if (fadePending && ++curtainStep > 20) {
                                fadePending = false;
                                advanceScript();
                                if (curtainFadeIn) {
                                    enterState(21, 0);
                                }
                            }
                            break;
                        }
                        case 22: {
                            drawGameWorld(graphics);
                            paintSprites(graphics);

                            if (messageBubbles != null && messageBubbles[0] != null && messageBubbles[0].atTarget()) {
                                int len = Gfx.max(font.stringWidth("回复气血"),
                                        font.stringWidth("回复内力"));

                                int dx = (screenWidth >> 1) - len - 10;
                                if (dx < messageBubbles[0].posX + messageBubbles[0].cornerW) {
                                    dx = messageBubbles[0].posX + messageBubbles[0].cornerW;
                                }

                                int valueX = screenWidth >> 1;
                                if (valueX < dx + len + 20) {
                                    valueX = dx + len + 20;
                                }

                                int dy = (screenHeight >> 1) - 22;

                                Gfx.drawOutlinedString(graphics, "回复气血", 0xffffff, dx, dy,
                                        Graphics.TOP | Graphics.LEFT, 0xff);
                                Gfx.drawOutlinedString(graphics, "" + hpRecovery + "%", 0xffffff, valueX, dy,
                                        Graphics.TOP | Graphics.LEFT, 0xff);
                                Gfx.drawOutlinedString(graphics, "回复内力", 0xffffff, dx, dy + 22,
                                        Graphics.TOP | Graphics.LEFT, 0xff);
                                Gfx.drawOutlinedString(graphics, "" + mpRecovery + "%", 0xffffff, valueX, dy + 22,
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

                            if (forgeRunning) {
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
                                graphics.fillRect(x, y, forgeProgress, 20);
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
                        int color = highlightColor;

                        if (highlightTick++ / 2 % 2 == 1) {
                            color = highlightAltColor;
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
                    graphics.setClip(0, 0 + ((cgImageHeight - headerHeight) >> 1), screenWidth, headerHeight);
                    graphics.drawImage(cgImage, screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
                }
                if (cgText != null) {
                    graphics.setClip(0, 0 + cgImageHeight + 5, screenWidth, screenHeight);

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
                        graphics.fillRect((screenWidth >> 1) - 50, (screenHeight >> 1) - 5, loadingProgress, 10);
                        Gfx.drawOutlinedString(graphics, loadingProgress + "%", 0xffffff,
                                screenWidth - 10, screenHeight - 44, Graphics.TOP | Graphics.RIGHT, 0);
                        break;
                    case 2: {
                        loader.fillRect(graphics, 0x000000, 0, 0, screenWidth, screenHeight);

                        int y = screenHeight >> 1;

                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        Gfx.drawOutlinedFontString(graphics, font, loadingProgress + "%",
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

        if (pointerState != 0) {
            keyIndex = -1;
            pointerState = 0;
        }
    }


   private int getGold() {
      return this.inventory == null ? 0 : this.inventory[0][1];
   }

   private void drawTextLines(Graphics g) {
      this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.screenHeight);
      if (this.textLines != null) {
         for (int i = 0; i < this.textLines.length; i++) {
            Gfx.drawOutlinedFontString(g, FontHolder.font, this.textLines[i], 16711680, this.screenWidth >> 1, this.textLinesY + i * 22, 17, 10066329);
         }
      }
   }

   private void drawMenuScreen(Graphics g) {
      this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.screenHeight);
      if (this.cutsceneImage != null) {
         int w = this.cutsceneImage.getWidth();
         int x = this.cutsceneOffset;
         int y = this.screenHeight - this.cutsceneImage.getHeight() >> 1;

         while (x + w < 0) {
            x += w;
         }

         Image imgToDraw = this.cutsceneImage;
         if (this.flashAlpha > 5 || this.flashAlpha < 250) {
            imgToDraw = Gfx.tintImage(this.cutsceneImage, this.flashAlpha);
         }

         g.drawImage(imgToDraw, x, y, 20);
         g.drawImage(imgToDraw, x + w, y, 20);
      }

      if (this.bannerText != null && this.bannerText.length() > 0) {
         int textY = this.cutsceneTextY;
         Gfx.drawFontString(g, FontHolder.font, this.bannerText, this.cutsceneTextColor, 20, textY, 20);
      }

      if (this.hammerSprites != null) {
         for (int i = 0; i < this.hammerSprites.length; i++) {
            this.hammerSprites[i].setAnimation(i, true);
            this.hammerSprites[i].setVisible(true);
            this.hammerSprites[i].nextFrame();
            int sx = this.hammerOffset;
            int sy = this.screenHeight >> 1;
            if (i == 1) {
               sx -= 25;
               sy -= 30;
            }

            if (i == 2) {
               sx -= 40;
               sy += 45;
            }

            this.hammerSprites[i].paint(g, sx, sy);
         }
      }

      if (this.fadeBars > 0) {
         this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.fadeBars);
         this.loader.fillRect(g, 0, 0, this.screenHeight - this.fadeBars, this.screenWidth, this.fadeBars);
      }
   }

   private void drawVolumeBar(Graphics g) {
      this.paintSprites(g);
      if (this.messageBubbles != null && this.messageBubbles[0] != null && this.messageBubbles[0].atTarget()) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         String label = "\u97f3\u91cf";
         int labelW = FontHolder.font.stringWidth(label);
         int gapLeft = 10;
         int gapRight = 30;
         int totalW = labelW + gapLeft + gapRight;
         int labelX = this.screenWidth - totalW >> 1;
         int labelY = this.screenHeight - 22 >> 1;
         Gfx.drawOutlinedFontString(g, FontHolder.font, "\u97f3\u91cf", 16777215, labelX, this.screenHeight - 22 >> 1, 68, 255);
         int px = labelX + (labelW + gapLeft);
         int py = labelY - 22;
         int v = this.volume / 20;
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         g.setColor(16777215);

         // five rising bars, filled up to the current volume level
         for (int i = 0; i < 5; i++) {
            int xx = px + i * 6;
            int yy = py + (5 - i << 2);
            int hh = i + 1 << 2;
            g.drawRect(xx, yy, 4, hh);
            if (i < v) {
               g.fillRect(xx, yy, 4, hh);
            }
         }
      }
   }

   private void drawIntroBanner(Graphics g) {
      if (this.creditX == -1) {
         this.creditX = this.screenWidth + 5;
      }

      int girlW = this.girlImage.getWidth();
      if (this.creditAlpha < 127) {
         this.creditAlpha += 30;
         this.creditAlpha = this.creditAlpha > 127 ? 127 : this.creditAlpha;
      } else if (this.creditX > this.screenWidth - girlW) {
         this.creditX -= 5;
         this.creditX = this.creditX <= this.screenWidth - girlW ? this.screenWidth - girlW : this.creditX;
      }

      this.drawGameWorld(g);
      if (this.creditAlpha < 127) {
         this.drawTiledImage(g, Gfx.tintImage(this.alphaImage, this.creditAlpha));
      } else {
         this.drawTiledImage(g, this.alphaImage);
         if (this.creditGap < 10) {
            this.creditGap++;
         } else {
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            if (this.creditX > this.screenWidth - girlW) {
               g.drawImage(this.girlImage, this.creditX, this.screenHeight >> 3, 20);
            } else {
               g.drawImage(this.girlImage, this.creditX, this.screenHeight >> 3, 20);

               // reveal the credit images one at a time, from the last to the first
               for (int i = this.creditImages.length - 1; i >= 0; i--) {
                  int h = this.creditImages[i].getHeight();
                  if (this.barHeights[i] == h) {
                     g.drawImage(this.creditImages[i], 10 + i * 30, 125, 20);
                  } else {
                     if (this.barTimer < 10) {
                        this.barTimer++;
                        break;
                     }

                     Gfx.drawTiled(g, this.creditImages[i], 0, 0, girlW, this.barHeights[i], 0, 10 + i * 30, 125, 20);
                     this.barHeights[i] += this.barSpeed;
                     if (this.barHeights[i] >= h) {
                        this.barHeights[i] = h;
                        this.barTimer = 0;
                        if (i == 0) {
                           this.barsDone = true;
                        }
                     }

                     break;
                  }
               }
            }
         }
      }

      g.setClip(0, 0, this.screenWidth, this.screenHeight);
   }

   private void drawStageIntro(Graphics g) {
      this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.screenHeight);
      if (this.cgImages != null) {
         int t0 = 0;
         int t1 = 0;
         int t2 = 0;
         int t3 = 0;
         if (this.introTimer >= 0 && this.introTimer < 20) {
            t1 = 0 - this.cgImages[0].getWidth();
            t0 = Gfx.mulDiv(this.screenHeight, 30, 240);
            if (this.introTimer == 0) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[0], (byte)1, t1, t0, 255);
               this.bounceSprites[0].setTarget(0, t0, 250, 20);
            }
         }

         if (this.introTimer >= 20 && this.introTimer < 60) {
            t1 = t0 = Gfx.mulDiv(this.screenHeight, 30, 240);
            if (this.introTimer == 20) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[0], (byte)0, 0, t0, 255);
               this.bounceSprites[0].setTarget(20, t1, 250, 40);
            }
         }

         if (this.introTimer >= 60 && this.introTimer < 80) {
            t0 = Gfx.mulDiv(this.screenHeight, 30, 240);
            t2 = this.screenWidth + 50;
            t1 = t0;
            if (this.introTimer == 60) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[0], (byte)1, 10, t0, 255);
               this.bounceSprites[0].setTarget(t2, t1, 5, 20);
            }
         }

         if (this.introTimer >= 80 && this.introTimer < 100) {
            int w = this.cgImages[1].getWidth();
            t2 = this.screenWidth + 10;
            t0 = Gfx.mulDiv(this.screenHeight, 180, 240);
            t3 = this.screenWidth - w;
            t1 = t0;
            if (this.introTimer == 80) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[1], (byte)1, t2, t0, 255);
               this.bounceSprites[0].setTarget(t3, t1, 250, 20);
            }
         }

         if (this.introTimer >= 100 && this.introTimer < 140) {
            int w = this.cgImages[1].getWidth();
            t2 = this.screenWidth - w;
            t0 = Gfx.mulDiv(this.screenHeight, 180, 240);
            t3 = t2 - 20;
            t1 = t0;
            if (this.introTimer == 100) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[1], (byte)0, t2, t0, 255);
               this.bounceSprites[0].setTarget(t3, t1, 250, 40);
            }
         }

         if (this.introTimer >= 140 && this.introTimer < 160) {
            int w = this.cgImages[1].getWidth();
            t2 = this.screenWidth - w - 20;
            t0 = Gfx.mulDiv(this.screenHeight, 180, 240);
            t3 = -w - 10;
            t1 = t0;
            if (this.introTimer == 140) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[0] = new MovingSprite(this.cgImages[1], (byte)1, t2, t0, 255);
               this.bounceSprites[0].setTarget(t3, t1, 5, 20);
            }
         }

         if (this.introTimer >= 160 && this.introTimer < 180) {
            int w = this.cgImages[2].getWidth();
            int h = this.cgImages[2].getHeight();
            int numW = 0;
            if (this.numberImages != null && this.numberImages[0] != null) {
               numW = 0 * this.numberImages[0].getHeight();
            }

            t2 = this.screenWidth - w >> 1;
            t0 = this.screenHeight + 10;
            t3 = t2;
            t1 = (this.screenHeight >> 1) - 20;
            if (this.introTimer == 160) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[1] = new MovingSprite(this.cgImages[2], (byte)1, t2, t0, 255);
               this.bounceSprites[1].setTarget(t3, t1, 250, 20);
            }
         }

         if (this.introTimer >= 180 && this.introTimer < 220) {
            int w = this.cgImages[2].getWidth();
            int h = this.cgImages[2].getHeight();
            int numW = 0;
            if (this.numberImages != null && this.numberImages[0] != null) {
               numW = 0 * this.numberImages[0].getHeight();
            }

            t2 = this.screenWidth - w >> 1;
            t0 = (this.screenHeight >> 1) - 20;
            t3 = t2;
            t1 = (this.screenHeight >> 1) - 20 - 20;
            if (this.introTimer == 180) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[1] = new MovingSprite(this.cgImages[2], (byte)0, t2, t0, 255);
               this.bounceSprites[1].setTarget(t3, t1, 250, 40);
            }
         }

         if (this.introTimer >= 220 && this.introTimer < 240) {
            int w = this.cgImages[2].getWidth();
            int h = this.cgImages[2].getHeight();
            int numW = 0;
            if (this.numberImages != null && this.numberImages[0] != null) {
               numW = 0 * this.numberImages[0].getHeight();
            }

            t2 = this.screenWidth - w >> 1;
            t0 = (this.screenHeight >> 1) - 20 - 20;
            t3 = t2;
            t1 = -h - 10;
            if (this.introTimer == 220) {
               this.bounceSprites = new MovingSprite[2];
               this.bounceSprites[1] = new MovingSprite(this.cgImages[2], (byte)1, t2, t0, 255);
               this.bounceSprites[1].setTarget(t3, t1, 5, 20);
            }
         }

         if (this.bounceSprites != null) {
            for (int i = 0; i < this.bounceSprites.length; i++) {
               if (this.bounceSprites[i] != null) {
                  this.bounceSprites[i].update();
                  this.bounceSprites[i].paint(g);
               }
            }
         }

         if (this.introTimer > 240) {
            this.enterMap(4, 2, 0);
         }

         this.introTimer++;
      } else {
         this.enterMap(4, 2, 0);
      }
   }

   private void drawGameWorld(Graphics g) {
      if (this.actorShaking || this.quaking) {
         g.translate(0, this.shakeOffsetY);
      }

      this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.screenHeight);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.flightActive) {
         this.loader.fillRect(g, 0, 0, 0, this.screenWidth, this.screenHeight);
         int i = 0;

         while (i < this.messages.size()) {
            EmptyHolder p = (EmptyHolder)this.messages.elementAt(i);
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            int camX = this.camera.offsetX;
            int camY = this.camera.offsetY + this.shakeOffsetY;
            i++;
         }

         if ((this.phase == 0 || this.phase == 1) && this.backImage != null) {
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            int backX = this.backImageX + this.camera.offsetX * 10 * 10 / 1000;
            int backY = this.backImageY + this.camera.offsetY + this.camera.pixelHeight - this.screenHeight;
            if (this.phase == 1) {
               backY -= 170;
            }

            g.drawImage(this.backImage, backX, backY, 20);
         }
      }

      this.camera.paint(g, 0, 0);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.boards != null) {
         for (int i = 0; i < this.boards.length; i++) {
            if (this.boards[i].sprite.getRight() >= 0
               && this.boards[i].sprite.getLeft() <= this.screenWidth
               && this.boards[i].sprite.getBottom() >= 0
               && this.boards[i].sprite.getTop() <= this.screenHeight
               && (this.boards[i].type != 0 || this.doorVisible)) {
               this.boards[i].sprite.paint(g);
               if (this.phase >= 3 && this.boards[i].type == 0) {
                  int sx = this.boards[i].screenX;
                  int sy = this.boards[i].screenY - 5;
                  Gfx.drawOutlinedString(g, String.valueOf(this.killCount) + "/" + this.enemyCount, 16711680, sx, sy - 22, 17, 0);
                  int nextPhaseDisplay = this.phase + 1;
                  boolean isBossStage = nextPhaseDisplay == 4 || nextPhaseDisplay == 8 || nextPhaseDisplay == 12 || nextPhaseDisplay == 16;
                  if (isBossStage) {
                     this.bossSprite.nextFrame();
                     this.bossSprite.paint(g, sx, sy - 22);
                  }
               }
            }
         }
      }

      if (this.fadingOut || this.fadingIn) {
         this.drawTiledImage(g, this.alphaImage);
      }

      if (this.screenFlash) {
         this.loader.fillRect(g, this.flashColor, 0, 0, this.screenWidth, this.screenHeight);
      }

      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.npcs != null) {
         for (int i = 0; i < this.npcs.length; i++) {
            this.npcs[i].paint(g);
         }
      }

      g.setClip(0, 0, this.screenWidth, this.screenHeight);

      for (int i = 0; i < this.activeCount; i++) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.actors[this.activeIndices[i]].paint(g);
      }

      if (this.dustEffect != null && this.dustEffect.active) {
         this.dustEffect.sprite.paint(g);
      }

      if (this.flightEffect != null) {
         this.flightEffect.draw(g, this.camera.offsetX, this.camera.offsetY);
      }

      if (this.floatingEffects != null) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.floatingEffects.draw(g);
      }

      if (this.actorShaking || this.quaking) {
         g.translate(0, -this.shakeOffsetY);
      }

      if (this.combatLog != null) {
         this.combatLog.drawPopups(g, this.digitImages, this.camera.offsetX, this.camera.offsetY);
      }

      if (this.cloudLayerImage != null && !this.fadingOut) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         int cloudX = 0 + this.camera.offsetX * 120 * 10 / 1000 + this.cloudLayerX;
         int cloudY = 0 + this.camera.offsetY + this.camera.pixelHeight - 120;
         int cloudW = this.cloudLayerImage.getWidth();

         while (cloudX + cloudW < 0) {
            cloudX += cloudW + this.screenWidth;
         }

         if (this.phase == 1) {
            cloudY -= 260;
         }

         g.drawImage(this.cloudLayerImage, cloudX, cloudY, 20);
      }

      if (this.hudVisible && this.hpBarImages != null) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         g.drawImage(this.hpBarImages[0], 0, 0, 20);
         int barStartX = 0;
         int barY = 0;
         int barW = 94;
         int barH = 4;
         if (this.hpBarImages[1] != null) {
            int w = this.hpBarImages[1].getWidth();
            int hb = this.hpBarImages[1].getHeight();
            int wLen = w * this.actors[this.playerIndex].hp / this.actors[this.playerIndex].maxHp;
            Gfx.drawTiled(g, this.hpBarImages[1], 0, 0, wLen, hb, 0, barStartX + 48, barY + 12, 20);
         } else {
            int wLen = barW * this.actors[this.playerIndex].hp / this.actors[this.playerIndex].maxHp;
            g.setColor(16711680);
            g.fillRect(barStartX + 48, barY + 12, wLen, barH);
         }

         if (this.hpBarImages[2] != null) {
            int w = this.hpBarImages[2].getWidth();
            int hb = this.hpBarImages[2].getHeight();
            int wLen = w * this.actors[this.playerIndex].sp / this.actors[this.playerIndex].maxSp;
            Gfx.drawTiled(g, this.hpBarImages[2], 0, 0, wLen, hb, 0, barStartX + 48, barY + 20, 20);
         } else {
            int wLen = barW * this.actors[this.playerIndex].sp / this.actors[this.playerIndex].maxSp;
            g.setColor(255);
            g.fillRect(barStartX + 48, barY + 20, wLen, barH);
         }

         if (this.hpBarImages[3] != null) {
            int w = this.hpBarImages[3].getWidth();
            int hb = this.hpBarImages[3].getHeight();
            int wLen = w * this.actors[this.playerIndex].expCarry / this.actors[this.playerIndex].expToNextLevel;
            Gfx.drawTiled(g, this.hpBarImages[3], 0, 0, wLen, hb, 0, barStartX + 49, barY + 28, 20);
         } else {
            int wLen = 83 * this.actors[this.playerIndex].expCarry / this.actors[this.playerIndex].expToNextLevel;
            g.setColor(16776960);
            g.fillRect(barStartX + 49, barY + 28, wLen, barH);
         }

         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         if (this.actors[this.playerIndex].buffs != null && this.buffIcons != null) {
            for (int i = 0; i < this.actors[this.playerIndex].buffs.length; i++) {
               if (this.actors[this.playerIndex].buffs[i] > 0 && i < this.buffIcons.length && this.buffIcons[i] != null) {
                  g.drawImage(this.buffIcons[i], barStartX + 48 + i * 17, barY + 27 + 12, 20);
               }
            }
         }
      }

      if (this.statusPanel != null) {
         StatusPanel p = this.statusPanel;
         if (!p.hidden) {
            if (p.digitImages != null) {
               p.util.drawMixedText(g, p.digitImages, p.label, FontHolder.font, p.x, p.nameY, 16777215, p.outlineColor, 0);
            } else {
               g.setClip(0, 0, p.clipWidth, p.clipHeight);
               Gfx.drawOutlinedFontString(g, FontHolder.font, p.label, 16777215, p.x, p.nameY, 20, p.outlineColor);
            }

            int prev = (p.colors.length + p.quotient - 1) % p.colors.length;
            int cur = p.quotient % p.colors.length;
            int bgColor = p.colors[prev];
            if (p.quotient == 0) {
               bgColor = 0;
            }

            int h = p.barHeight;
            if (p.special) {
               h <<= 1;
            }

            g.setClip(0, 0, p.clipWidth, p.clipHeight);
            g.setColor(bgColor);
            g.fillRect(p.x, p.nameY + p.barOffsetY, p.barLength, h);
            g.setColor(p.colors[cur]);
            g.fillRect(p.x, p.nameY + p.barOffsetY, p.barLength * p.remainder / p.divisor, h);
            if (p.quotient > 0 && p.special) {
               Gfx.drawOutlinedFontString(g, FontHolder.font, "x" + p.quotient, 16777215, p.x + p.barLength - 40, p.nameY + p.barOffsetY, 20, 0);
            }
         }
      }

      if (this.hudVisible && this.bottomUiImage != null) {
         int imgW = this.bottomUiImage.getWidth();
         int imgH = this.bottomUiImage.getHeight();
         int drawX = this.screenWidth - imgW;
         int drawY = this.screenHeight - imgH;
         Gfx.drawTiled(g, this.bottomUiImage, 0, 0, imgW, imgH, 0, drawX, drawY, 20);
         if (this.actors != null && this.playerIndex >= 0 && this.playerIndex < this.actors.length && this.actors[this.playerIndex] != null) {
            int gx = drawX + (imgW == 127 ? 3 : 7);
            int gy = drawY + (imgW == 127 ? 11 : 8);
            int cellW = imgW == 127 ? 21 : 25;
            g.setClip(0, 0, this.screenWidth, this.screenHeight);

            int i = 0;

            while (true) {
               if (i < GameConstants.SKILL_SLOTS.length) {
                  byte actionId = GameConstants.SKILL_SLOTS[i];
                  if (actionId < 0 || actionId >= this.iconImages.length) {
                     i++;
                     continue;
                  }

                  if (this.hudMode != 0) {
                     // HUD mode 1 leaves out the slots of actions 4 and 5
                     if (this.hudMode != 1 || actionId != 4 && actionId != 5) {
                        g.setClip(gx + i * cellW, gy, 16, 16);
                        g.drawImage(this.iconImages[actionId], gx + i * cellW, gy, 20);
                        if (actionId < this.actors[this.playerIndex].cooldowns.length
                           && this.actors[this.playerIndex].cooldowns[actionId] > 0
                           && this.imgSkillOverlay != null) {
                           int maxCd = GameConstants.SKILL_COOLDOWNS[actionId];
                           int h = maxCd == 0 ? 0 : this.actors[this.playerIndex].cooldowns[actionId] * 16 / maxCd;
                           g.setClip(gx + i * cellW, gy, 16, h);
                           g.drawImage(this.imgSkillOverlay, gx + i * cellW, gy, 20);
                        }
                     }

                     i++;
                     continue;
                  }
               }

               // reached after the last slot, or at the first valid slot in HUD mode 0
               if (this.keyIndex == 0) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(55);
                  break;
               }

               if (this.keyIndex == 1) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(56);
                  break;
               }

               if (this.keyIndex == 2) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(57);
                  break;
               }

               if (this.keyIndex == 3) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(48);
                  break;
               }

               if (this.keyIndex == 4) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(42);
                  break;
               }

               if (this.keyIndex == 5) {
                  System.out.println("按键" + this.keyIndex);
                  this.keyPressed(35);
               }

               break;
            }
         }
      }

      if (this.menuKeyImage != null) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         g.drawImage(this.menuKeyImage, 0, this.screenHeight, 36);
      }

      if (this.phase >= 3 && this.hud != null) {
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.hud.draw(g, 2, this.screenHeight - this.hud.maxHeight - 20);
      }

      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      if (this.effects != null) {
         for (int i = 0; i < this.effects.length; i++) {
            if (this.effects[i].visible) {
               this.effects[i].paint(g);
            }
         }
      }
   }

   private void drawTiledImage(Graphics g, Image img) {
      if (img != null) {
         int tileH = img.getHeight();

         for (int y = 0; y < this.screenHeight; y += tileH) {
            g.drawImage(img, 0, y, 20);
         }
      }
   }


	private void paintPanel(Graphics g) {

		g.setClip(0, 0, this.screenWidth, this.screenHeight);

		int x = this.listX;

		int y = this.listY;

		int h = this.listHeight;

		int w = this.listWidth;

		if (this.detailImage != null) {

			w = this.detailImage.getWidth();

			h = this.detailImage.getHeight();

		}

		// height of the tab strip above the panel body
		int tabHeight;

		if (this.itemFrame != null && this.tabSprite != null) {

			int count = this.listItems.length;

			int imgW = this.itemFrame.getWidth();

			tabHeight = this.itemFrame.getHeight();

			int partW = this.tabSprite.getWidth() / count;

			int partH = this.tabSprite.getHeight() / 2;

			int spacingX = imgW;

			int totalW = count * imgW;

			if (this.detailImage != null) {

				totalW = this.detailImage.getWidth();

			}

			if (count > 0) {

				spacingX = (totalW - imgW) / (count - 1);

			}

			for (int ii = 0; ii < this.listOrder.length; ii++) {

				int tab = this.listOrder[ii];

				int tabX = x + tab * spacingX;

				int tabY = y;

				g.setClip(0, 0, this.screenWidth, this.screenHeight);

				g.drawImage(this.itemFrame, tabX, tabY, 20);

				// the selected tab uses the lower half of the sprite
				Gfx.drawTiled(g, this.tabSprite, tab * partW, (tab != this.menuMode ? 0 : partH), partW, partH, 0, tabX + 8, tabY + 9, 20);

			}

		} else {

			int count = this.listItems.length;

			tabHeight = 30;

			int spacingX = 50;

			int totalW = w;

			if (count > 0) {

				spacingX = (totalW - 50) / (count - 1);

			}

			for (int ii = 0; ii < this.listOrder.length; ii++) {

				int tab = this.listOrder[ii];

				int tabX = x + tab * spacingX;

				int tabY = y;

				g.setClip(0, 0, this.screenWidth, this.screenHeight);

				g.setColor(0x390800);

				g.fillRect(tabX, tabY, 50, 30);

				g.setColor(0xFFCE00);

				g.fillRect(tabX + 1, tabY + 1, 48, 29);

				g.setColor(0x6B2900);

				g.fillRect(tabX + 3, tabY + 3, 44, 27);

				g.setColor(0xF7EF73);

				g.fillRect(tabX + 4, tabY + 4, 42, 26);

				Gfx.drawOutlinedFontString(g, FontHolder.font, this.listItems[tab], (tab != this.menuMode ? 0x999999 : 0xffff00), tabX + 5, tabY + 5, 20, 0);

			}

		}

		int dialogX = x;

		int dialogY = y + tabHeight;

		g.setClip(0, 0, this.screenWidth, this.screenHeight);

		if (this.handImage != null) {

			loader.drawFlippedImage(g, this.handImage, dialogX + 5, dialogY - this.handImage.getHeight(), w - 10, this.arrowOffset, true, true);

		}

		g.setClip(0, 0, this.screenWidth, this.screenHeight);

		switch (this.menuMode) {

		case 0:

			if (this.attribBarImage != null) {

				Gfx.drawImage(g, this.attribBarImage, dialogX, dialogY, 20);

				loader.drawImageText(g, digitImages[3], new StringBuffer().append("").append(this.actors[this.playerIndex].level).toString(), dialogX + 103, dialogY + 40, 0);

				loader.drawImageText(g, digitImages[3], new StringBuffer().append("").append(this.actors[this.playerIndex].hp).append("/").append(this.actors[this.playerIndex].maxHp).toString(), dialogX + 44, dialogY + 72, 0);

				loader.drawImageText(g, digitImages[3], new StringBuffer().append("").append(this.actors[this.playerIndex].sp).append("/").append(this.actors[this.playerIndex].maxSp).toString(), dialogX + 44, dialogY + 87, 0);

				loader.drawImageText(g, digitImages[3], new StringBuffer().append("").append(this.actors[this.playerIndex].expToNextLevel - this.actors[this.playerIndex].expCarry).toString(), dialogX + 44, dialogY + 116, 0);

				loader.drawImageText(g, digitImages[0], new StringBuffer().append("").append(this.actors[this.playerIndex].attack).toString(), dialogX + 69, dialogY + 136, 0);

				loader.drawImageText(g, digitImages[0], new StringBuffer().append("").append(this.actors[this.playerIndex].defense).toString(), dialogX + 69, dialogY + 161, 0);

				return;

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			g.setColor(0x390800);

			g.fillRect(dialogX, dialogY, w, h);

			g.setColor(0xFFCC00);

			g.fillRect(dialogX + 1, dialogY + 2, w - 2, h - 2);

			g.setColor(0x6B2900);

			g.fillRect(dialogX + 3, dialogY + 3, w - 6, h - 6);

			g.setColor(0xF7EF73);

			g.fillRect(dialogX + 4, dialogY + 4, w - 8, h - 8);

			int textY = dialogY + 10;

			loader.drawImageText(g, this.digitImages[0], new StringBuffer().append("等级 ").append(this.actors[this.playerIndex].level).toString(), dialogX + 44, textY, 0);

			loader.drawImageText(g, this.digitImages[0], new StringBuffer().append("气血 ").append(this.actors[this.playerIndex].hp).append("/").append(this.actors[this.playerIndex].maxHp).toString(), dialogX + 44, textY + 22, 0);

			loader.drawImageText(g, this.digitImages[0], new StringBuffer().append("内力 ").append(this.actors[this.playerIndex].sp).append("/").append(this.actors[this.playerIndex].maxSp).toString(), dialogX + 44, textY + 44, 0);

			loader.drawImageText(g, this.digitImages[0], "升级所需经验", dialogX + 44, textY + 66, 0);

			loader.drawImageText(g, this.digitImages[0], new StringBuffer().append("").append(this.actors[this.playerIndex].expToNextLevel - this.actors[this.playerIndex].expCarry).toString(), dialogX + 44, textY + 88, 0);

			loader.drawImageText(g, this.digitImages[0], new StringBuffer().append("攻击力 ").append(this.actors[this.playerIndex].attack).toString(), dialogX + 44, textY + 110, 0);

			loader.drawImageText(g, this.digitImages[0], new StringBuffer().append("防御力 ").append(this.actors[this.playerIndex].defense).toString(), dialogX + 44, textY + 132, 0);

			return;

		case 1: {

			if (this.detailImage != null) {

				Gfx.drawImage(g, this.detailImage, dialogX, dialogY, 20);

			} else {

				drawFrame(g, dialogX, dialogY, w, h);

			}

			if (this.dialogLines == null || this.dialogLines.length == 0) {

				g.setColor(0);

				g.drawString("空", dialogX + (w / 2), dialogY + ((h - 22) / 2), 17);

				return;

			}

			for (int i = 0; i < this.dialogLines.length; i++) {

				if (i >= this.skillScroll && i < this.skillScroll + this.visibleCount) {

					int row = i - this.skillScroll;

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.dialogLines[i], 16777215, dialogX + 45, dialogY + 10 + row * 22, 20, 0);

					if (this.iconImages != null && i < this.iconImages.length) {

						g.drawImage(this.iconImages[i], dialogX + 25, dialogY + 10 + row * 22, 20);

					}

					if (i == this.skillCursor) {

						g.drawImage(this.handImage, dialogX + 5 - this.cursorOffset, dialogY + 10 + row * 22, 20);

					}

				}

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			boolean canScrollUp = false;

			boolean canScrollDown = false;

			if (this.skillScroll > 0) {

				canScrollUp = true;

			}

			if (this.skillScroll + this.visibleCount < this.dialogLines.length) {

				canScrollDown = true;

			}

			int flags = 144;

			if (canScrollUp) {

				flags = 145;

			}

			if (canScrollDown) {

				flags |= 2;

			}

			loader.drawImageAligned(g, this.detailFrame, dialogX + 15, dialogY + 10, h - 66 - 20, this.arrowOffset, flags);

			g.setClip(dialogX + 11, dialogY + this.descriptionY, 178, 45);

			if (this.descriptionLines != null) {

				for (int i = 0; i < this.descriptionLines.length; i++) {

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.descriptionLines[i], 16777215, (dialogX + 11) + 5, (dialogY + this.descriptionY) + this.descriptionGap + i * 22, 20, 0);

				}

			}

			return;

		}

		case 2: {

			if (this.detailImage != null) {

				Gfx.drawImage(g, this.detailImage, dialogX, dialogY, 20);

			} else {

				drawFrame(g, dialogX, dialogY, w, h);

			}

			if (this.dialogLines == null || this.dialogLines.length == 0) {

				g.setColor(0);

				g.drawString("空", dialogX + (w / 2), dialogY + ((h - 22) / 2), 17);

				return;

			}

			for (int i = 0; i < this.dialogLines.length; i++) {

				if (i >= this.bagScroll && i < this.bagScroll + this.visibleCount) {

					int row = i - this.bagScroll;

					int idx = findDataIndex(this.inventory[i][0]);

					int quality = GameData.itemTable[idx][4];

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.dialogLines[i], getQualityColor(quality), dialogX + 45, dialogY + 10 + row * 22, 20, 0);

					Gfx.drawOutlinedFontString(g, FontHolder.font, new StringBuffer().append(i == 0 ? "" : "X").append(this.inventory[i][1]).toString(), 16777215, dialogX + w - 5 - 10, dialogY + 10 + row * 22, 24, 0);

					int imgIdx;

					if (this.itemImages != null && idx >= 0 && (imgIdx = GameData.itemTable[idx][5]) >= 0 && imgIdx < this.itemImages.length) {

						g.drawImage(this.itemImages[imgIdx], dialogX + 25, dialogY + 10 + row * 22, 20);

					}

					if (i == this.bagCursor) {

						g.drawImage(this.handImage, dialogX + 5 - this.cursorOffset, dialogY + 10 + row * 22, 20);

					}

				}

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			boolean canScrollUp = false;

			boolean canScrollDown = false;

			if (this.bagScroll > 0) {

				canScrollUp = true;

			}

			if (this.bagScroll + this.visibleCount < this.dialogLines.length) {

				canScrollDown = true;

			}

			int flags = 144;

			if (canScrollUp) {

				flags = 145;

			}

			if (canScrollDown) {

				flags |= 2;

			}

			loader.drawImageAligned(g, this.detailFrame, dialogX + 15, dialogY + 10, h - 66 - 20, this.arrowOffset, flags);

			g.setClip(dialogX + 11, dialogY + this.descriptionY, 178, 45);

			if (this.descriptionLines != null) {

				for (int i = 0; i < this.descriptionLines.length; i++) {

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.descriptionLines[i], 16777215, (dialogX + 11) + 5, (dialogY + this.descriptionY) + this.descriptionGap + i * 22, 20, 0);

				}

			}

			return;

		}

		case 3: {

			if (this.detailImage != null) {

				Gfx.drawImage(g, this.detailImage, dialogX, dialogY, 20);

			} else {

				drawFrame(g, dialogX, dialogY, w, h);

			}

			if (this.dialogLines == null || this.dialogLines.length == 0) {

				g.setColor(0);

				g.drawString("空", dialogX + (w / 2), dialogY + ((h - 22) / 2), 17);

				return;

			}

			for (int i = 0; i < this.dialogLines.length; i++) {

				if (i >= this.weaponScroll && i < this.weaponScroll + this.visibleCount) {

					int row = i - this.weaponScroll;

					int itemLvl = this.swordLevel;

					if (i == 1) {

						itemLvl = this.bladeLevel;

					}

					String actionText = "炼化";

					int actionLen = Gfx.max(FontHolder.font.stringWidth("炼化"), FontHolder.font.stringWidth("购买"));

					int actionClr;

					if (itemLvl < 4) {

						actionClr = 0x999999;

						int recipe = GameData.weaponRefine[itemLvl + 1][2];

						if (i == 1) {

							recipe = GameData.magicRefine[itemLvl + 1][3];

						}

						if (canAffordRecipe(recipe)) {

							actionClr = 65280;

							actionText = "炼化";

						}

					} else {

						actionClr = 0x999999;

						actionText = "";

					}

					Gfx.drawOutlinedFontString(g, FontHolder.font, actionText, actionClr, dialogX + 25, dialogY + 10 + row * 22, 20, 0);

					int textOffset = 25 + (actionLen + 5);

					String levelName = GameData.refineNames[itemLvl];

					Gfx.drawOutlinedFontString(g, FontHolder.font, new StringBuffer().append(levelName).append(" ").append(this.dialogLines[i]).toString(), getQualityColor(itemLvl), dialogX + textOffset, dialogY + 10 + row * 22, 20, 0);

					if (i == this.weaponCursor) {

						g.drawImage(this.handImage, dialogX + 5 - this.cursorOffset, dialogY + 10 + row * 22, 20);

					}

				}

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			boolean canScrollUp = false;

			boolean canScrollDown = false;

			if (this.weaponScroll > 0) {

				canScrollUp = true;

			}

			if (this.weaponScroll + this.visibleCount < this.dialogLines.length) {

				canScrollDown = true;

			}

			int flags = 144;

			if (canScrollUp) {

				flags = 145;

			}

			if (canScrollDown) {

				flags |= 2;

			}

			loader.drawImageAligned(g, this.detailFrame, dialogX + 15, dialogY + 10, h - 66 - 20, this.arrowOffset, flags);

			g.setClip(dialogX + 11, dialogY + this.descriptionY, 178, 45);

			if (this.descriptionLines != null) {

				for (int i = 0; i < this.descriptionLines.length; i++) {

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.descriptionLines[i], 16777215, (dialogX + 11) + 5, (dialogY + this.descriptionY) + this.descriptionGap + i * 22, 20, 0);

				}

			}

			return;

		}

		case 4: {

			if (this.detailImage != null) {

				Gfx.drawImage(g, this.detailImage, dialogX, dialogY, 20);

			} else {

				drawFrame(g, dialogX, dialogY, w, h);

			}

			if (this.dialogLines == null || this.dialogLines.length == 0) {

				g.setColor(0);

				g.drawString("空", dialogX + (w / 2), dialogY + ((h - 22) / 2), 17);

				return;

			}

			for (int i = 0; i < this.dialogLines.length; i++) {

				if (i >= this.forgeScroll && i < this.forgeScroll + this.visibleCount) {

					int row = i - this.forgeScroll;

					int itemID = this.activeEntries[i][0];

					int idx = findDataIndex(itemID);

					int itemLvl = GameData.itemTable[idx][4];

					int recipe = GameData.itemTable[idx][7];

					String levelName = GameData.refineNames[itemLvl];

					String actionText = "炼化";

					int actionClr = 0x999999;

					if (canAffordRecipe(recipe)) {

						actionClr = 65280;

						actionText = "炼化";

					}

					int actionLen = Gfx.max(FontHolder.font.stringWidth("炼化"), FontHolder.font.stringWidth("购买"));

					Gfx.drawOutlinedFontString(g, FontHolder.font, actionText, actionClr, dialogX + 25, dialogY + 10 + row * 22, 20, 0);

					int textOffset = 25 + (actionLen + 5);

					Gfx.drawOutlinedFontString(g, FontHolder.font, new StringBuffer().append(levelName).append(" ").append(this.dialogLines[i]).toString(), getQualityColor(itemLvl), dialogX + textOffset, dialogY + 10 + row * 22, 20, 0);

					if (i == this.forgeCursor) {

						g.drawImage(this.handImage, dialogX + 5 - this.cursorOffset, dialogY + 10 + row * 22, 20);

					}

				}

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			boolean canScrollUp = false;

			boolean canScrollDown = false;

			if (this.forgeScroll > 0) {

				canScrollUp = true;

			}

			if (this.forgeScroll + this.visibleCount < this.dialogLines.length) {

				canScrollDown = true;

			}

			int flags = 144;

			if (canScrollUp) {

				flags = 145;

			}

			if (canScrollDown) {

				flags |= 2;

			}

			loader.drawImageAligned(g, this.detailFrame, dialogX + 15, dialogY + 10, h - 66 - 20, this.arrowOffset, flags);

			g.setClip(dialogX + 11, dialogY + this.descriptionY, 178, 45);

			if (this.descriptionLines != null) {

				for (int i = 0; i < this.descriptionLines.length; i++) {

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.descriptionLines[i], 16777215, (dialogX + 11) + 5, (dialogY + this.descriptionY) + this.descriptionGap + i * 22, 20, 0);

				}

			}

			return;

		}

		case 5: {

			if (this.detailImage != null) {

				Gfx.drawImage(g, this.detailImage, dialogX, dialogY, 20);

			} else {

				drawFrame(g, dialogX, dialogY, w, h);

			}

			if (this.dialogLines == null || this.dialogLines.length == 0) {

				g.setColor(0);

				g.drawString("空", dialogX + (w / 2), dialogY + ((h - 22) / 2), 17);

				return;

			}

			for (int i = 0; i < this.dialogLines.length; i++) {

				if (i >= this.systemScroll && i < this.systemScroll + this.visibleCount) {

					int row = i - this.systemScroll;

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.dialogLines[i], 16777215, dialogX + 25, dialogY + 10 + row * 22, 20, 0);

					if (i == this.systemCursor) {

						g.drawImage(this.handImage, dialogX + 5 - this.cursorOffset, dialogY + 10 + row * 22, 20);

					}

				}

			}

			g.setClip(0, 0, this.screenWidth, this.screenHeight);

			boolean canScrollUp = false;

			boolean canScrollDown = false;

			if (this.systemScroll > 0) {

				canScrollUp = true;

			}

			if (this.systemScroll + this.visibleCount < this.dialogLines.length) {

				canScrollDown = true;

			}

			int flags = 144;

			if (canScrollUp) {

				flags = 145;

			}

			if (canScrollDown) {

				flags |= 2;

			}

			loader.drawImageAligned(g, this.detailFrame, dialogX + 15, dialogY + 10, h - 66 - 20, this.arrowOffset, flags);

			g.setClip(dialogX + 11, dialogY + this.descriptionY, 178, 45);

			if (this.descriptionLines != null) {

				for (int i = 0; i < this.descriptionLines.length; i++) {

					Gfx.drawOutlinedFontString(g, FontHolder.font, this.descriptionLines[i], 16777215, (dialogX + 11) + 5, (dialogY + this.descriptionY) + this.descriptionGap + i * 22, 20, 0);

				}

			}

			break;

		}

		default:

			break;

		}

	}

	private void drawFrame(Graphics g, int x, int y, int w, int h) {

		g.setClip(0, 0, this.screenWidth, this.screenHeight);

		g.setColor(0x390800);

		g.fillRect(x, y, w, h);

		g.setColor(0xFFCC00);

		g.fillRect(x + 1, y + 2, w - 2, h - 2);

		g.setColor(0x6B2900);

		g.fillRect(x + 3, y + 3, w - 6, h - 6);

		g.setColor(0xF7EF73);

		g.fillRect(x + 4, y + 4, w - 8, h - 8);

	}

	private void paintSprites(Graphics g) {

		if (this.messageBubbles == null) {

			return;

		}

		for (int i = 0; i < this.messageBubbles.length && this.messageBubbles != null; i++) {

			if (this.messageBubbles[i] != null) {

				int hw = 0;

				int hh = 0;

				if (this.handImage != null) {

					hw = this.handImage.getWidth();

					hh = this.handImage.getHeight();

				}

				this.messageBubbles[i].paint(g);

				if (this.messageBubbles[i].highlighted && this.handImage != null) {

					g.setClip(0, 0, this.screenWidth, this.screenHeight);

					g.drawImage(this.handImage, (this.messageBubbles[i].posX - hw) - 3, this.messageBubbles[i].posY + (this.messageBubbles[i].height >> 1), 6);

				}

				// left arrow when there are earlier pages
				if (this.messageBubbles[i].pageIndex > 0 && this.handImage != null) {

					hw = this.handImage.getWidth();

					hh = this.handImage.getHeight();

					Gfx.drawTiled(g, this.handImage, 0, 0, hw, hh, 1, (this.messageBubbles[i].posX + this.messageBubbles[i].cornerW - 3) - hw + this.animFrame / 5, this.messageBubbles[i].posY + ((this.messageBubbles[i].height - hh) >> 1), 20);

				}

				// right arrow when more pages follow
				if (this.messageBubbles[i].lines != null && this.messageBubbles[i].pageIndex < this.messageBubbles[i].lines.length - 1) {

					hh = this.handImage.getHeight();

					g.setClip(0, 0, this.screenWidth, this.screenHeight);

					g.drawImage(this.handImage, ((this.messageBubbles[i].posX + this.messageBubbles[i].width) - this.messageBubbles[i].cornerW) + 3 - this.animFrame / 5, this.messageBubbles[i].posY + ((this.messageBubbles[i].height - hh) >> 1), 20);

				}

			}

		}

	}

	protected final void hideNotify() {

		this.musicPlayer.stop();

	}

	protected final void showNotify() {

		if (this.musicEnabled && this.musicEnabled && this.volume > 0) {

			this.musicPlayer.play(0);

			this.musicPlayer.setVolume(this.volume);

		}

		if (this.actors != null && this.playerIndex >= 0 && this.playerIndex < this.actors.length && this.actors[this.playerIndex] != null && this.actors[this.playerIndex].state == 1) {

			this.actors[this.playerIndex].setState(0);

		}

		clearKeyStates();

	}

	public final void run() {

		while (this.running) {

			if (this.currentStage != 3 || this.introPending == 0) {

				tick();

			}

			repaint();

			serviceRepaints();

			long currentTime;

			if ((currentTime = System.currentTimeMillis()) - lastFpsTime > 1000L) {

				this.framesThisSecond = 0;

				lastFpsTime = currentTime;

			} else {

				++this.framesThisSecond;

			}

			try {

				// yield for about 20 ms between frames
				long delay = 20L;

				long frameStart = System.currentTimeMillis();

				while (System.currentTimeMillis() - frameStart < delay) {

					Thread.yield();

				}

			} catch (Exception ex) {

			}

		}

		try {

			this.midlet.destroyApp(true);

		} catch (MIDletStateChangeException ex) {

			ex.printStackTrace();

		}

	}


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
                if (this.level != 23 || this.tutorialStep == 0) {
                    this.optionList.moveUp();
                }
            }
            if (this.downPressed || this.key8Pressed) {
                this.key8Pressed = false;
                this.downPressed = false;
                if (this.level != 23 || this.tutorialStep == 0) {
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
                            this.handleVolumeSetting();
                            break;
                        case 4:
                        case 5:
                            this.handleTextPage();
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
                    if (this.phase != 0 && this.phase != 1) {
                        if (this.sceneChangeRequested && this.introPending == 0) {
                            this.sceneChangeRequested = false;
                            if (this.phase >= 3) {
                                this.achievementPoints += 40;
                                System.out.println("\u6210\u5c31\u589e\u52a040\u73b0\u6709" + this.achievementPoints);
                                if (Payment.instance.uploadScore(this.midlet, this,
                                        "\u606d\u559c\u60a8\uff0c\u901a\u8fc7\u672c\u5173\u5361\uff0c\u83b7\u5f9740\u6210\u5c31\u3002\u73b0\u6709\u6210\u5c31"
                                                + this.achievementPoints
                                                + "\u662f\u5426\u7acb\u523b\u4e0a\u4f20\u6210\u5c31\u79ef\u5206\uff1f",
                                        "1X02", "" + this.achievementPoints,
                                        "\u901a\u8fc7\u7b2c" + (this.phase - 3 + 1) + "\u5173")) {
                                    String[] result = {"\u4e0a\u4f20\u6210\u529f\uff01", "\u786e\u5b9a"};
                                }
                            }
                            this.phase++;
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
                                this.updateDeathScreen();
                                break;
                            case 3:
                                this.handleVolumeSetting();
                                break;
                            case 4:
                            case 5:
                                this.handleTextPage();
                                break;
                            case 6:
                                this.updateBubbles();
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
                                this.runMenuCommand(this.menuItemNames[this.menuCursor]);
                                break;
                            case 7:
                                {
                                    this.updateBubbles();
                                    if (this.messageBubbles != null && this.messageBubbles[0].targetPosition != this.messageBubbles[0].position
                                            || this.dialogScroll == null) {
                                        break;
                                    }
                                    if (this.dialogScroll.reachedEnd) {
                                        if (this.pendingScreenAction != null) {
                                            this.pendingScreenAction.apply(null, this);
                                            break;
                                        }
                                        this.enterState(7, 0);
                                        break;
                                    }
                                    // Reveal the dialogue one character per frame
                                    ScrollText text = this.dialogScroll;
                                    if (text.charIndex < text.pages[text.pageIndex][text.lineIndex].length()) {
                                        text.charIndex++;
                                    } else if (text.lineIndex < text.pages[text.pageIndex].length - 1) {
                                        if (text.lineIndex < (text.pageOffset + 1) * text.visibleRows - 1) {
                                            text.lineIndex++;
                                            text.charIndex = 0;
                                        } else {
                                            text.finished = true;
                                        }
                                    } else {
                                        text.finished = true;
                                    }
                                    if (text.scrolling == 1) {
                                        if (text.scrollY > -text.lineSpacing
                                                * (text.lineIndex + 1 - text.pageOffset * text.visibleRows)) {
                                            text.scrollY -= 3;
                                        } else {
                                            text.scrolling = 0;
                                            text.scrollY = 0;
                                            if ((text.pageOffset + 1) * text.visibleRows < text.pages[text.pageIndex].length) {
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
                                        text = this.dialogScroll;
                                        text.scrolling = 0;
                                        text.scrollY = 0;
                                        if ((text.pageOffset + 1) * text.visibleRows < text.pages[text.pageIndex].length) {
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
                                    text = this.dialogScroll;
                                    if (text.finished) {
                                        text.scrolling = 1;
                                        break;
                                    }
                                    text.charIndex = text.pages[text.pageIndex][text.lineIndex].length() - 1;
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
                                this.handleMusicPrompt();
                                break;
                            case 16:
                                {
                                    if (this.arrowTick++ > 3) {
                                        this.arrowTick = 0;
                                        this.arrowOffset = 2 - this.arrowOffset;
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
                                                cursor = this.shopCursor;
                                                this.dialogLines = this.buildLabels(this.shopItems);
                                                break;
                                            case 1:
                                                this.menuMode = 2;
                                                cursor = this.bagCursor;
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
                                                cursor = this.shopCursor;
                                                this.dialogLines = this.buildLabels(this.shopItems);
                                                break;
                                            case 1:
                                                this.menuMode = 2;
                                                cursor = this.bagCursor;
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
                                                    if ((count = countItems(this.shopItems)) > 0) {
                                                        this.selectedSlot = this.shopCursor;
                                                        this.showMenu(this.buyItemActions);
                                                    }
                                                }
                                                if (this.upPressed || this.key2Pressed) {
                                                    this.key2Pressed = false;
                                                    this.upPressed = false;
                                                    int count;
                                                    if ((count = countItems(this.shopItems)) > 0) {
                                                        this.shopCursor = (--this.shopCursor + count) % count;
                                                        this.shopScroll = this.shopCursor < this.shopScroll
                                                                ? this.shopCursor
                                                                : this.shopCursor == count - 1 ? count - this.visibleCount
                                                                : this.shopScroll;
                                                        this.buildTip(this.menuMode, this.shopCursor);
                                                    }
                                                }
                                                if (!this.downPressed && !this.key8Pressed) {
                                                    break;
                                                }
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = countItems(this.shopItems)) > 0) {
                                                    this.shopCursor = ++this.shopCursor % count;
                                                    this.shopScroll = this.shopCursor < this.visibleCount
                                                            + this.shopScroll
                                                            ? this.shopCursor == 0 ? 0 : this.shopScroll
                                                            : this.shopCursor - this.visibleCount + 1;
                                                    this.buildTip(this.menuMode, this.shopCursor);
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
                                                    if ((count = countItems(this.inventory)) > 0) {
                                                        this.selectedSlot = this.bagCursor;
                                                        this.showMenu(this.sellItemActions);
                                                    }
                                                }
                                                if (this.upPressed || this.key2Pressed) {
                                                    this.key2Pressed = false;
                                                    this.upPressed = false;
                                                    int count;
                                                    if ((count = countItems(this.inventory)) > 0) {
                                                        this.bagCursor = (--this.bagCursor + count) % count;
                                                        this.bagScroll = this.bagCursor < this.bagScroll ? this.bagCursor
                                                                : this.bagCursor == count - 1 ? count - this.visibleCount
                                                                : this.bagScroll;
                                                        this.selectedSlot = this.bagCursor;
                                                        this.buildTip(this.menuMode, this.bagCursor);
                                                    }
                                                }
                                                if (!this.downPressed && !this.key8Pressed) {
                                                    break;
                                                }
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = countItems(this.inventory)) > 0) {
                                                    this.bagCursor = ++this.bagCursor % count;
                                                    this.bagScroll = this.bagCursor < this.visibleCount + this.bagScroll
                                                            ? this.bagCursor == 0 ? 0 : this.bagScroll
                                                            : this.bagCursor - this.visibleCount + 1;
                                                    this.selectedSlot = this.bagCursor;
                                                    this.buildTip(this.menuMode, this.bagCursor);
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
                                    if (this.arrowTick++ > 3) {
                                        this.arrowTick = 0;
                                        this.arrowOffset = 2 - this.arrowOffset;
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
                                    if ((this.tutorialStep == 0 || this.tutorialStep == 5) && this.rightSoftPressed) {
                                        this.rightSoftPressed = false;
                                        if (this.focusedPanel != -1) {
                                            // Leave the focused panel and restore the page hint
                                            this.focusedPanel = -1;
                                            switch (this.focusedPanel) {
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
                                            this.skillCursor = 0;
                                            this.skillScroll = 0;
                                            this.descriptionLines = null;
                                        } else {
                                            if (this.tutorialStep == 5) {
                                                advanceTutorial = true;
                                            }
                                            this.enterState(19, 0);
                                        }
                                    }
                                    if ((this.tutorialStep == 0 || this.tutorialStep == 1) && (this.leftPressed || this.key4Pressed)) {
                                        this.key4Pressed = false;
                                        this.leftPressed = false;
                                        this.menuMode = (this.listItems.length + --this.menuMode) % this.listItems.length;
                                        this.updateListSelection();
                                        if (this.tutorialStep != 0) {
                                            if (this.tutorialStep == 1) {
                                                if (this.menuMode == 3) {
                                                    advanceTutorial = true;
                                                }
                                            } else {
                                                showHint = true;
                                            }
                                        }
                                    }
                                    if ((this.tutorialStep == 0 || this.tutorialStep == 1) && (this.rightPressed || this.key6Pressed)) {
                                        this.key6Pressed = false;
                                        this.rightPressed = false;
                                        this.menuMode = (this.listItems.length + ++this.menuMode) % this.listItems.length;
                                        this.updateListSelection();
                                        if (this.tutorialStep != 0) {
                                            if (this.tutorialStep == 1) {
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
                                            if (this.tutorialStep == 0 && (this.upPressed || this.key2Pressed)) {
                                                this.key2Pressed = false;
                                                this.upPressed = false;
                                                int count;
                                                if ((count = this.getSlotCount()) > 0) {
                                                    this.skillCursor = (--this.skillCursor + count) % count;
                                                    this.skillScroll = count < this.visibleCount ? 0
                                                            : this.skillCursor < this.skillScroll ? this.skillCursor
                                                            : this.skillCursor == count - 1 ? count - this.visibleCount : this.skillScroll;
                                                    this.buildTip(this.menuMode, this.skillCursor);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.downPressed || this.key8Pressed)) {
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = this.getSlotCount()) > 0) {
                                                    this.skillCursor = ++this.skillCursor % count;
                                                    this.skillScroll = this.skillCursor < this.visibleCount + this.skillScroll
                                                            ? this.skillCursor == 0 ? 0 : this.skillScroll
                                                            : this.skillCursor - this.visibleCount + 1;
                                                    this.buildTip(this.menuMode, this.skillCursor);
                                                }
                                            }
                                            break;
                                        case 2:
                                            if (this.tutorialStep == 0 && (this.firePressed || this.key5Pressed)) {
                                                this.key5Pressed = false;
                                                this.firePressed = false;
                                                int count;
                                                if ((count = countItems(this.inventory)) > 0) {
                                                    this.focusIndex = 1;
                                                    this.selectedSlot = this.bagCursor;
                                                    this.showMenu(this.bagItemActions);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.upPressed || this.key2Pressed)) {
                                                this.key2Pressed = false;
                                                this.upPressed = false;
                                                int count;
                                                if ((count = countItems(this.inventory)) > 0) {
                                                    this.bagCursor = (--this.bagCursor + count) % count;
                                                    this.bagScroll = count < this.visibleCount ? 0
                                                            : this.bagCursor < this.bagScroll ? this.bagCursor
                                                            : this.bagCursor == count - 1 ? count - this.visibleCount : this.bagScroll;
                                                    this.selectedSlot = this.bagCursor;
                                                    this.buildTip(this.menuMode, this.bagCursor);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.downPressed || this.key8Pressed)) {
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int count;
                                                if ((count = countItems(this.inventory)) > 0) {
                                                    this.bagCursor = ++this.bagCursor % count;
                                                    this.bagScroll = this.bagCursor < this.visibleCount + this.bagScroll
                                                            ? this.bagCursor == 0 ? 0 : this.bagScroll
                                                            : this.bagCursor - this.visibleCount + 1;
                                                    this.selectedSlot = this.bagCursor;
                                                    this.buildTip(this.menuMode, this.bagCursor);
                                                }
                                            }
                                            break;
                                        case 3:
                                            if ((this.tutorialStep == 0 || this.tutorialStep == 2) && (this.firePressed || this.key5Pressed)) {
                                                this.key5Pressed = false;
                                                this.firePressed = false;
                                                if (this.weaponCursor >= 0 && this.weaponCursor < this.activeEntries.length) {
                                                    int slot = this.weaponCursor;
                                                    int nextLevel = this.weaponCursor == 0 ? this.swordLevel + 1
                                                            : this.bladeLevel + 1;
                                                    int recipe = -1;
                                                    int rate = -1;
                                                    if (nextLevel < 5) {
                                                        if (this.weaponCursor == 0) {
                                                            recipe = GameData.weaponRefine[nextLevel][2];
                                                            rate = GameData.weaponRefine[nextLevel][3];
                                                        } else if (this.weaponCursor == 1) {
                                                            recipe = GameData.magicRefine[nextLevel][3];
                                                            rate = GameData.magicRefine[nextLevel][4];
                                                        }
                                                        int result;
                                                        if ((result = this.startForge(recipe, rate, 1, slot)) == 1) {
                                                            System.out.println("\u70bc\u5316\u516c\u5f0f\u7d22\u5f15\u5931\u8d25");
                                                        } else if (result == 0) {
                                                            this.showDialog(new String[]{"\u6750\u6599\u4e0d\u8db3\uff0c\u8bf7\u8fdb\u5165\u968f\u8eab\u5546\u5e97\u8d2d\u4e70\uff0c\u6216\u8005\u70bc\u5316\u3002",
                                                                    "\u786e\u5b9a"}, 2, 0);
                                                        } else if (result == 18) {
                                                            this.level = 23;
                                                            this.forgeStep = 0;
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
                                            if (this.tutorialStep == 0 && (this.upPressed || this.key2Pressed)) {
                                                this.key2Pressed = false;
                                                this.upPressed = false;
                                                int length;
                                                if (this.dialogLines != null && (length = this.dialogLines.length) > 0) {
                                                    this.weaponCursor = (--this.weaponCursor + length) % length;
                                                    this.weaponScroll = length < this.visibleCount ? 0
                                                            : this.weaponCursor < this.weaponScroll ? this.weaponCursor
                                                            : this.weaponCursor == length - 1 ? length - this.visibleCount : this.weaponScroll;
                                                    this.selectedSlot = this.weaponCursor;
                                                    this.buildTip(this.menuMode, this.weaponCursor);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.downPressed || this.key8Pressed)) {
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int length;
                                                if (this.dialogLines != null && (length = this.dialogLines.length) > 0) {
                                                    this.weaponCursor = ++this.weaponCursor % length;
                                                    this.weaponScroll = this.weaponCursor < this.visibleCount + this.weaponScroll
                                                            ? this.weaponCursor == 0 ? 0 : this.weaponScroll
                                                            : this.weaponCursor - this.visibleCount + 1;
                                                    this.selectedSlot = this.weaponCursor;
                                                    this.buildTip(this.menuMode, this.weaponCursor);
                                                }
                                            }
                                            break;
                                        case 4:
                                            if (this.tutorialStep == 0 && (this.firePressed || this.key5Pressed)) {
                                                this.key5Pressed = false;
                                                this.firePressed = false;
                                                if (this.forgeCursor >= 0 && this.forgeCursor < this.activeEntries.length) {
                                                    int itemId = this.activeEntries[this.forgeCursor][0];
                                                    int result;
                                                    if ((result = this.startForge(this.activeEntries[this.forgeCursor][1],
                                                            this.activeEntries[this.forgeCursor][2], 0, itemId)) == 1) {
                                                        System.out.println("\u70bc\u5316\u516c\u5f0f\u7d22\u5f15\u5931\u8d25");
                                                    } else if (result == 0) {
                                                        this.showDialog(new String[]{"\u6750\u6599\u4e0d\u8db3\uff0c\u8bf7\u8fdb\u5165\u968f\u8eab\u5546\u5e97\u8d2d\u4e70\uff0c\u6216\u8005\u70bc\u5316\u3002",
                                                                "\u786e\u5b9a"}, 2, 0);
                                                    } else if (result == 18) {
                                                        this.level = 23;
                                                        this.forgeStep = 0;
                                                    }
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.upPressed || this.key2Pressed)) {
                                                this.key2Pressed = false;
                                                this.upPressed = false;
                                                int length;
                                                if (this.dialogLines != null && (length = this.dialogLines.length) > 0) {
                                                    this.forgeCursor = (--this.forgeCursor + length) % length;
                                                    this.forgeScroll = length < this.visibleCount ? 0
                                                            : this.forgeCursor < this.forgeScroll ? this.forgeCursor
                                                            : this.forgeCursor == length - 1 ? length - this.visibleCount : this.forgeScroll;
                                                    this.selectedSlot = this.forgeCursor;
                                                    this.buildTip(this.menuMode, this.forgeCursor);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.downPressed || this.key8Pressed)) {
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int length;
                                                if (this.dialogLines != null && (length = this.dialogLines.length) > 0) {
                                                    this.forgeCursor = ++this.forgeCursor % length;
                                                    this.forgeScroll = this.forgeCursor < this.visibleCount + this.forgeScroll
                                                            ? this.forgeCursor == 0 ? 0 : this.forgeScroll
                                                            : this.forgeCursor - this.visibleCount + 1;
                                                    this.selectedSlot = this.forgeCursor;
                                                    this.buildTip(this.menuMode, this.forgeCursor);
                                                }
                                            }
                                            break;
                                        case 5:
                                            if (this.tutorialStep == 0 && (this.firePressed || this.key5Pressed)) {
                                                this.key5Pressed = false;
                                                this.firePressed = false;
                                                this.runMenuCommand(this.listNames[this.systemCursor]);
                                            }
                                            if (this.tutorialStep == 0 && (this.upPressed || this.key2Pressed)) {
                                                this.key2Pressed = false;
                                                this.upPressed = false;
                                                int length;
                                                if ((length = this.listNames.length) > 0) {
                                                    this.systemCursor = (--this.systemCursor + length) % length;
                                                    this.systemScroll = length < this.visibleCount ? 0
                                                            : this.systemCursor < this.systemScroll ? this.systemCursor
                                                            : this.systemCursor == length - 1 ? length - this.visibleCount : this.systemScroll;
                                                    this.buildTip(this.menuMode, this.systemCursor);
                                                }
                                            }
                                            if (this.tutorialStep == 0 && (this.downPressed || this.key8Pressed)) {
                                                this.key8Pressed = false;
                                                this.downPressed = false;
                                                int length;
                                                if ((length = this.listNames.length) > 0) {
                                                    this.systemCursor = ++this.systemCursor % length;
                                                    this.systemScroll = this.systemCursor < this.visibleCount + this.systemScroll
                                                            ? this.systemCursor == 0 ? 0 : this.systemScroll
                                                            : this.systemCursor - this.visibleCount + 1;
                                                    this.buildTip(this.menuMode, this.systemCursor);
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
                                        this.showHint(this.tutorialStep);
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
                                this.updateBubbles();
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
                                this.updateForge();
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
                    } else if (this.storyScrollY + this.textTotalHeight < 0 + this.cgImageHeight) {
                        storyDone = true;
                    }
                    if (!storyDone && !this.rightSoftPressed) {
                        if (this.headerHeight < this.cgImageHeight) {
                            this.headerHeight += 2;
                            if (this.headerHeight >= this.cgImageHeight) {
                                this.headerHeight = this.cgImageHeight;
                            }
                        } else if (this.storyScrollY + this.textTotalHeight >= 0 + this.cgImageHeight) {
                            this.storyScrollY--;
                        }
                    } else {
                        this.rightSoftPressed = false;
                        this.cgImage = null;
                        this.cgText = null;
                        this.setTitle("", "");
                        System.gc();
                        this.phase++;
                        this.enterMap(3, 3, 2);
                    }
                    this.repaint();
                    break;
                case 5:
                    this.handleMusicPrompt();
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
                        int linesHeight = this.textLines.length * 22;
                        if (this.textLinesY > 0 - linesHeight) {
                            this.textLinesY -= 2;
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
                        int targetWidth = this.loadingProgress * this.screenWidth / 100;
                        this.loadingBarWidth += 8;
                        this.loadingBarWidth = this.loadingBarWidth > targetWidth ? targetWidth : this.loadingBarWidth;
                        if (this.loadingProgress >= 100) {
                            if (this.loadingPhase == 2) {
                                if (this.loadingBarWidth >= this.screenWidth) {
                                    this.currentStage = this.nextStage;
                                    this.loadingAngle = 0;
                                    this.loadingProgress = 0;
                                    this.pulseAlpha = 0;
                                    done = true;
                                    this.clearKeyStates();
                                    System.gc();
                                }
                            } else {
                                this.loadingProgress = 0;
                                this.currentStage = this.nextStage;
                                done = true;
                            }
                            this.loadingText = "";
                            if (this.currentStage == 3) {
                                this.introPending = 1;
                            }
                        }
                        if (!done) {
                            if (this.loadingProgress < 49) {
                                this.loadingProgress++;
                                boolean released = false;
                                switch (this.previousStage) {
                                    case -1:
                                        released = true;
                                        break;
                                    case 1:
                                        switch (this.loadingProgress) {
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
                                        switch (this.loadingProgress) {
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
                                                this.menuItemsImage = null;
                                                this.bottomImage = null;
                                                this.cloudImage = null;
                                                this.cursorImage = null;
                                                this.selectorImage = null;
                                                break;
                                            case 4:
                                                this.numberImages = null;
                                                break;
                                            case 5:
                                                this.swordTick = 0;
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
                                        switch (this.loadingProgress) {
                                            case 1:
                                                if (this.phase != 1 && this.phase != 2) {
                                                    this.activationCount = 0;
                                                    this.quaking = false;
                                                    this.savedCooldowns = this.actors[this.playerIndex].cooldowns;
                                                    this.savedBuffs = this.actors[this.playerIndex].buffs;
                                                    this.savedCrazyMode = this.actors[this.playerIndex].isCrazy;
                                                    this.savedLevel = this.actors[this.playerIndex].level;
                                                    this.savedState = this.actors[this.playerIndex].state;
                                                    this.savedHealth = this.actors[this.playerIndex].hp;
                                                    this.savedMana = this.actors[this.playerIndex].sp;
                                                    this.savedAttackBonus = this.actors[this.playerIndex].bonusStrength;
                                                    this.savedDefenseBonus = this.actors[this.playerIndex].bonusAgility;
                                                    this.savedSpeedBonus = this.actors[this.playerIndex].bonusSpirit;
                                                    this.savedLuckBonus = this.actors[this.playerIndex].bonusVitality;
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
                                                this.digitImages = null;
                                                this.hitImage = null;
                                                this.comboCounter = null;
                                                if (this.nextStage != 3) {
                                                    this.iconImages = null;
                                                    this.imgSkillOverlay = null;
                                                    this.buffIcons = null;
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
                                                this.cloudLayerImage = null;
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
                                                NamedObject.clrallKeysValues();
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
                                        switch (this.loadingProgress) {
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
                                        switch (this.loadingProgress) {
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
                                        switch (this.loadingProgress) {
                                            case 1:
                                                this.textLines = null;
                                                this.textLinesY = this.screenHeight;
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
                                    this.loadingProgress = 50;
                                }
                            } else if (this.loadingProgress < 99) {
                                this.loadingProgress++;
                                boolean loaded = false;
                                switch (this.nextStage) {
                                    case -1:
                                        loaded = true;
                                        break;
                                    case 1:
                                        switch (this.loadingProgress - 50) {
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
                                        loaded = this.loadGameStage();
                                        break;
                                    case 4:
                                        switch (this.loadingProgress - 50) {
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
                                        switch (this.loadingProgress - 50) {
                                            case 1:
                                                this.textLines = Gfx.wrapText(
                                                        "\u6e38\u7b11\u5929\u7ec8\u4e8e\u95ef\u51fa\u4e86\u9b3c\u95e8\u5173\uff0c\u6210\u529f\u7684\u56de\u5230\u4e86\u9633\u95f4|\u4f46\u662f......\u4ed6\u80fd\u89c1\u5230\u4ed6\u7684\u5c0f\u5e08\u59b9\u5417?|\u4e5f\u8bb8\uff0c\u73b0\u5728\uff0c|\u624d\u662f\u771f\u6b63\u7684\u5f00\u59cb......",
                                                        FontHolder.font, this.screenWidth - 20);
                                                this.textLinesY = this.screenHeight + 5;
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
                                    this.loadingProgress = 100;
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


   private void updateForge() {
      int times;
      switch(this.forgeStep) {
         case 0:
            if (this.forgeMode == 1) {
               this.forgeCount = 1;
               this.forgeStep = 2;
               this.confirmPending = true;
               return;
            } else if (this.forgeMode == 0) {
               this.forgeStep = 1;
               this.forgePending = true;
               return;
            }
            break;
         case 1:
            if (this.forgePending) {
               // how many times the recipe can be forged with the materials held
               times = 0;
               int[][] materials = this.forgeRecipe;
               if (materials != null && materials.length != 0) {
                  int lowest = 99;

                  for(int i = 0; i < materials.length; ++i) {
                     int matID = materials[i][0];
                     int reqAmount = materials[i][1];
                     if (reqAmount > 0) {
                        lowest = Gfx.min(lowest, getValueByKey(matID, this.inventory) / reqAmount);
                     }
                  }

                  times = lowest;
               }

               this.showQuantityDialog(9, 1, 1, times, "");
               this.forgePending = false;
               return;
            }

            this.level = 19;
            return;
         case 2:
            if (this.confirmPending) {
               OptionAction[] actions = new OptionAction[2];
               actions[0] = new MaterialCheckAction(this);
               actions[1] = new LevelSetter(this);
               if (this.optionList == null) {
                  this.optionList = new OptionList();
               }

               times = 0;
               String description = "";
               String[] options = new String[3];
               switch(this.forgeMode) {
                  case 0:
                     description = description + this.describeItem(this.forgeType, 0, false);
                     description = description + "|\u5355\u6b21" + this.formatRefineNeed(this.forgeCursor);
                     description = description + "|\u70bc\u5316" + this.forgeCount + "\u4e2a";
                     break;
                  case 1:
                     description = description + this.formatAttributeInfo(this.forgeType);
               }

               options[times] = description;
               options[1] = "\u786e\u5b9a";
               options[2] = "\u53d6\u6d88";
               this.optionList.init(1, 0, options, actions, this, 0);
               this.confirmPending = false;
            } else {
               this.level = 19;
            }
            break;
         case 3:
            this.forgeProgress += 2;
            if (this.forgeProgress >= 100) {
               this.forgeProgress = 100;
               this.forgeStep = 4;
               this.resultReady = true;
               this.forgeRunning = false;
               if (this.tutorialStep == 3) {
                  this.tutorialStep = 4;
                  this.showHint(this.tutorialStep);
               }
            }

            if (this.tutorialStep == 0 && (this.firePressed || this.key5Pressed || this.rightSoftPressed)) {
               this.rightSoftPressed = false;
               this.key5Pressed = false;
               this.firePressed = false;
               this.level = 19;
               this.forgeRunning = false;
               this.showDialog(new String[]{"\u70bc\u5316\u53d6\u6d88"}, 2, 0);
            }
            break;
         case 4:
            if (this.resultReady) {
               boolean[] success = new boolean[this.forgeCount];
               times = 0;
               int failures = 0;

               for(int i = 0; i < this.forgeCount; ++i) {
                  int roll = Gfx.randomInRange(0, 100);
                  if (roll <= this.successRate) {
                     success[i] = true;
                     this.successAction.apply(null, this);
                     ++times;
                     System.out.println("" + roll + "/" + this.successRate + "\u70bc\u5316\u6210\u529f" + i);
                  } else {
                     success[i] = false;
                     this.failAction.apply(null, this);
                     ++failures;
                     System.out.println("" + roll + "/" + this.successRate + "\u70bc\u5316\u5931\u8d25" + i);
                  }
               }

               OptionAction[] action = new OptionAction[1];
               action[0] = new SetStateAction(this);
               if (this.optionList == null) {
                  this.optionList = new OptionList();
               }

               String message = "";
               if (times > 0) {
                  if (this.forgeMode == 0) {
                     message = message + "\u6210\u529f\u70bc\u5316" + times + "\u4e2a" + getItemName(this.forgeType) + "\uff01";
                  } else {
                     int refineLevel = this.swordLevel;
                     String weaponName = "\u501a\u5929\u5251";
                     if (this.forgeType == 1) {
                        refineLevel = this.bladeLevel;
                        weaponName = "\u5c60\u9f99\u5200";
                     }

                     message = message + "\u6210\u529f\u5408\u6210" + GameData.refineNames[refineLevel] + weaponName + "\uff01";
                  }

                  message = message + "|\u6d88\u8017\u6750\u6599";

                  for(int s = 0; s < this.forgeRecipe.length; ++s) {
                     message = message + "|" + times * this.forgeRecipe[s][1] + "\u4e2a" + getItemName(this.forgeRecipe[s][0]);
                  }
               }

               if (failures > 0) {
                  if (this.forgeMode == 0) {
                     message = message + "|\u70bc\u5316\u5931\u8d25" + failures + "\u6b21";
                  } else {
                     message = message + "|\u70bc\u5316\u5931\u8d25\uff01";
                  }

                  message = message + "|\u6d88\u8017\u6750\u6599";

                  for(int s = 0; s < this.forgeRecipe.length; ++s) {
                     message = message + "|" + failures * this.forgeRecipe[s][1] + "\u4e2a" + getItemName(this.forgeRecipe[s][0]);
                  }
               }

               String[] resultTexts = new String[]{message, "\u786e\u5b9a"};
               this.optionList.init(1, 0, resultTexts, action, this, 0);
               this.resultReady = false;
            } else {
               this.level = 19;
            }
      }

   }

   private void handleCreditsSkip() {
      if (this.barsDone) {
         setTitle("", "返回");
         if (this.rightSoftPressed) {
            this.rightSoftPressed = false;
            this.advanceScript();
            this.enterState(20, 0);
            setTitle("", "");
         }
      } else {
         setTitle("", "跳过");
         int imgW = this.girlImage.getWidth();
         if (this.rightSoftPressed) {
            this.rightSoftPressed = false;
            this.creditAlpha = 127;
            this.creditGap = 10;
            this.creditX = this.screenWidth - imgW;

            for(int i = this.creditImages.length - 1; i >= 0; --i) {
               int h = this.creditImages[i].getHeight();
               this.barHeights[i] = h;
            }

            this.barsDone = true;
         }
      }

   }

   private void handleMusicPrompt() {
      if (this.rightSoftPressed) {
         this.rightSoftPressed = false;
         this.volume = 0;
         this.musicPlayer.stop();
         this.volume = 0;
         this.musicEnabled = true;
         this.enterMap(-1, 4, 2);
      }

      if (this.leftSoftPressed) {
         this.leftSoftPressed = false;
         this.musicPlayer.play(0);
         this.volume = 60;
         this.musicPlayer.setVolume(this.volume);
         this.musicEnabled = true;
         this.enterMap(-1, 4, 2);
      }

   }

   private void updateMenu() {
      int margin = Gfx.mulDiv(this.screenHeight, 5, 320);
      if (this.bottomImage != null && this.alpha >= 255 && this.bottomY < this.bottomImage.getHeight() + margin) {
         this.bottomY += (this.bottomImage.getHeight() + margin - this.bottomY) / 3;
      }

      if (this.footerImage != null && this.alpha >= 255 && this.footerY > this.screenHeight - this.footerImage.getHeight() - margin - 30) {
         int d = (this.footerY - (this.screenHeight - this.footerImage.getHeight() - margin - 30)) / 3;
         this.footerY -= d > 0 ? d : 1;
         this.footerImage.getHeight();
      }

      this.footerY = this.screenHeight - 40;
      ++this.swordTick;
      if (this.menuBlink && this.blinkCounter++ > 2) {
         this.menuBlink = false;
         this.blinkCounter = 0;
      }

      if (this.fadeIn && this.alpha < 255) {
         this.alpha = 255;
      }

      int menuStartY = 0;
      if (this.numberImages != null && this.numberImages[0] != null) {
         menuStartY = this.screenHeight - this.numberImages[0].getHeight() >> 1;
         if (this.scrollY == 0) {
            this.scrollY = menuStartY;
         }
      }

      // bob the menu up and down around its centre
      if (this.scrollYDirection == -1) {
         if (this.scrollTimer++ > this.scrollDelay) {
            this.scrollTimer = 0;
            if (this.scrollY > menuStartY - this.scrollRange) {
               --this.scrollY;
            } else {
               this.scrollYDirection = 1;
            }
         }
      } else if (this.scrollTimer++ > this.scrollDelay) {
         this.scrollTimer = 0;
         if (this.scrollY < menuStartY + this.scrollRange) {
            ++this.scrollY;
         } else {
            this.scrollYDirection = -1;
         }
      }

      if (this.upPressed || this.key2Pressed) {
         this.key2Pressed = false;
         this.upPressed = false;
      }

      if (this.leftPressed || this.key4Pressed) {
         this.key4Pressed = false;
         this.leftPressed = false;
         this.menuBlink = true;
         this.menuIndex = (this.menuItems.length + --this.menuIndex) % this.menuItems.length;
      }

      if (this.rightPressed || this.key6Pressed) {
         this.key6Pressed = false;
         this.rightPressed = false;
         this.menuBlink = true;
         this.menuIndex = ++this.menuIndex % this.menuItems.length;
      }

      if (this.firePressed || this.key5Pressed) {
         this.key5Pressed = false;
         this.firePressed = false;
         if (this.menuItems[this.menuIndex].equals("开始游戏")) {
            this.hasSave = false;
            this.newGame = false;
            this.enterState(-1, 9);
         } else if (this.menuItems[this.menuIndex].equals("继续游戏")) {
            try {
               RecordStore rs = RecordStore.openRecordStore("dcyy_rec", true);
               if (rs.getNumRecords() > 0) {
                  this.hasSave = true;
                  this.newGame = false;
                  this.enterState(-1, 9);
               } else {
                  this.showDialog(new String[]{"无记录档", "返回"}, 2, 0);
               }

               rs.closeRecordStore();
            } catch (RecordStoreFullException e) {
               e.printStackTrace();
            } catch (RecordStoreNotFoundException e) {
               e.printStackTrace();
            } catch (RecordStoreException e) {
               e.printStackTrace();
            }
         } else if (this.menuItems[this.menuIndex].equals("查看成就")) {
            this.enterState(0, 24);
         } else if (this.menuItems[this.menuIndex].equals("游戏帮助")) {
            this.enterState(0, 4);
         } else if (this.menuItems[this.menuIndex].equals("关于游戏")) {
            this.enterState(0, 5);
         } else if (this.menuItems[this.menuIndex].equals("游戏设置")) {
            this.enterState(0, 3);
         } else if (this.menuItems[this.menuIndex].equals("更多精彩")) {
            this.running = false;
            this.midlet.url = "http://portal.example";
         } else if (this.menuItems[this.menuIndex].equals("退出游戏")) {
            community.CommunityPortal.mode = 1;
            community.CommunityPortal.open(this.midlet, this, "YOUR_APP_ID", "到此一游", "10", this.screenWidth, this.screenHeight, -6, -7);
            this.running = false;
         } else if (this.menuItems[this.menuIndex].equals("游戏社区")) {
            community.CommunityPortal.mode = 0;
            community.CommunityPortal.open(this.midlet, this, "YOUR_APP_ID", "到此一游", "10", this.screenWidth, this.screenHeight, -6, -7);
         }
      }

   }

   private void updateIntro() {
      if (this.borderSize < this.screenHeight >> 1) {
         int speed = ((this.screenHeight >> 1) - this.borderSize) / 3;
         if (speed == 0) {
            speed = 1;
         }

         this.borderSize += speed;
      } else {
         this.enterState(9, 0);
         if (this.hasSave) {
            this.enterMap(2, 3, 2);
         } else if (this.defeated) {
            this.enterMap(3, 12, 0);
         } else {
            this.loadAssets();
            this.enterMap(2, 3, 2);
         }
      }
   }


    // 每帧更新:脚本事件、按键输入、战斗判定
    private void updateFrame() {
        if (NamedObject.getEntryCount() != 0 && eventState == 0) {
            NamedObject event;
            if ((event = NamedObject.getEntry(scriptIndex)).name.equals("spx")) {
                SkillRecord spx = (SkillRecord) event;
                int spriteIndex = spx.spriteIndex;
                int action = spx.action;
                int x = spx.startX;
                int y = spx.startY;
                String targetType = spx.targetType;
                int targetIndex = spx.targetIndex;
                if ("c".equals(targetType)) {
                    if (targetIndex >= 0 && targetIndex < actors.length) {
                        x = actors[targetIndex].posX;
                        y = actors[targetIndex].posY;
                    } else if (targetIndex == -1) {
                        x = actors[playerIndex].posX;
                        y = actors[playerIndex].posY;
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length) {
                    x = npcs[targetIndex].posX;
                    y = npcs[targetIndex].posY;
                }
                boolean moveToEnd = spx.moveToEnd;
                if (spriteIndex >= 0 && spriteIndex < effects.length) {
                    effects[spriteIndex].setVisible(true);
                    effects[spriteIndex].setAnimation(action, moveToEnd);
                    effects[spriteIndex].setFrame(0);
                    effects[spriteIndex].setPosition(x, y);
                    eventState = 1;
                }
            } else if (event.name.equals("lock_key")) {
                keysLocked = ((BoolOptionItem) event).locked;
                eventState = 1;
            } else if (event.name.equals("dialog")) {
                showDialog(((SpriteEntry) event).path, 0, ((SpriteEntry) event).fullScreen);
                eventState = 1;
            } else if (event.name.equals("change_state")) {
                String targetType = ((ProductEntry) event).targetType;
                int targetIndex = ((ProductEntry) event).targetIndex;
                int state = ((ProductEntry) event).state;
                boolean loop = ((ProductEntry) event).loop;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        if (actors != null && playerIndex >= 0 && playerIndex < actors.length && actors[playerIndex] != null) {
                            actors[playerIndex].setState(state);
                        }
                    } else if (actors != null && targetIndex >= 0 && targetIndex < actors.length && actors[targetIndex] != null) {
                        actors[targetIndex].setState(state);
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    int action = (state << 1) + npcs[targetIndex].direction;
                    npcs[targetIndex].setAnimation(action, loop);
                }
                eventState = 1;
            } else if (event.name.equals("change_scene")) {
                nextScene = -1;
                sceneChangeRequested = true;
                eventState = 1;
            } else if (event.name.equals("change_focus")) {
                String targetType = ((StatEntry) event).targetType;
                int targetIndex = ((StatEntry) event).targetIndex;
                int x = ((StatEntry) event).x;
                int y = ((StatEntry) event).y;
                if ("map".equals(targetType)) {
                    int tileX = cameraTargetX / camera.tileSize;
                    int tileY = cameraTargetY / camera.tileSize;
                    cameraTargetX += (tileX > x ? -1 : tileX == x ? 0 : 1) * cameraSpeed;
                    cameraTargetY += (tileY > y ? -1 : tileY == y ? 0 : 1) * cameraSpeed;
                    setContext(targetType, targetIndex, cameraTargetX, cameraTargetY);
                } else {
                    setContext(targetType, targetIndex, x, y);
                }
                eventState = 1;
            } else if (event.name.equals("change_visible")) {
                String targetType = ((ValueItem) event).targetType;
                int targetIndex = ((ValueItem) event).targetIndex;
                boolean visible = ((ValueItem) event).visible;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        actors[playerIndex].visible = visible;
                    } else if (targetIndex >= 0 && targetIndex < actors.length) {
                        actors[targetIndex].visible = visible;
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    npcs[targetIndex].visible = visible;
                }
                eventState = 1;
            } else if (event.name.equals("feature")) {
                enterState(0, 20);
                eventState = 1;
            } else if (event.name.equals("pause")) {
                pauseTicks = 0;
                eventState = 1;
            } else if (event.name.equals("change_dir")) {
                String targetType = ((MixedConfigItem) event).targetType;
                int targetIndex = ((MixedConfigItem) event).targetIndex;
                byte direction = ((MixedConfigItem) event).direction;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        targetIndex = playerIndex;
                    }
                    if (targetIndex >= 0 && targetIndex < actors.length) {
                        if (!actors[targetIndex].canTurn) {
                            actors[targetIndex].forceDirection(direction);
                        } else {
                            actors[targetIndex].setDirection(direction);
                        }
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    if (!npcs[targetIndex].canTurn) {
                        npcs[targetIndex].forceDirection(direction);
                    } else {
                        npcs[targetIndex].setDirection(direction);
                    }
                }
                eventState = 1;
            } else if (event.name.equals("move")) {
                eventState = 2;
            } else if (event.name.equals("quake")) {
                quaking = ((ToggleEntry) event).enabled;
                shakeOffsetY = 0;
                shakeOffsetX = 0;
                eventState = 1;
            } else if (event.name.equals("change_position")) {
                String targetType = ((ItemRecord) event).targetType;
                int targetIndex = ((ItemRecord) event).targetIndex;
                int tileX = ((ItemRecord) event).tileX;
                int tileY = ((ItemRecord) event).tileY;
                // 图块中心底部的像素坐标
                int x = tileX * camera.tileSize + (camera.tileSize >> 1);
                int y = tileY * camera.tileSize + camera.tileSize;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        targetIndex = playerIndex;
                    }
                    if (actors != null && targetIndex >= 0 && targetIndex < actors.length && actors[targetIndex] != null) {
                        actors[targetIndex].setBasePosition(x, y);
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    npcs[targetIndex].setBasePosition(x, y);
                }
                eventState = 1;
            } else if (event.name.equals("change_weapon")) {
                String weapon = ((FlagItem) event).weapon;
                boolean equipped = ((FlagItem) event).equipped;
                if ("yitian".equals(weapon)) {
                    setSwordShown(equipped);
                } else if ("tulong".equals(weapon)) {
                    setBladeShown(equipped);
                }
                eventState = 1;
            } else if (event.name.equals("fade")) {
                boolean fadeInEvent = ((FlagEntry) event).fadeIn;
                fadePending = true;
                curtainFadeIn = fadeInEvent;
                curtainStep = 0;
                if (!curtainFadeIn) {
                    enterState(0, 21);
                }
                eventState = 2;
            } else if (event.name.equals("ui")) {
                hudVisible = ((FlagRecord) event).visible;
                hudMode = ((FlagRecord) event).level;
                uiLevel = hudMode;
                eventState = 1;
            } else if (event.name.equals("tip")) {
                String text = ((LabelEntry) event).text;
                showDialog(new String[]{text}, 2, 0);
                eventState = 1;
            } else if (event.name.equals("rect")) {
                highlightTick = 0;
                highlightOn = ((RectEntry) event).visible;
                int x = ((RectEntry) event).x;
                int y = ((RectEntry) event).y;
                int width = ((RectEntry) event).width;
                int height = ((RectEntry) event).height;
                // 按屏幕尺寸修正坐标
                if (screenWidth != 240 && screenWidth != 320 && x > 50 && y > 160) {
                    int offset = screenWidth - 240;
                    if (screenWidth == 360) {
                        offset = screenWidth - 320;
                    }
                    x += offset;
                    System.out.println(new StringBuffer().append("x\u504f\u79fb").append(offset).toString());
                }
                if (screenHeight != 320 && screenHeight != 240 && y > 160) {
                    int offset = screenHeight - 320;
                    if (screenHeight == 640) {
                        offset = screenHeight - 240;
                    }
                    y += offset;
                    System.out.println(new StringBuffer().append("y\u504f\u79fb").append(offset).toString());
                }
                highlightX = x;
                highlightWidth = width;
                highlightY = y;
                highlightHeight = height;
                highlightColor = ((RectEntry) event).color;
                highlightAltColor = ((RectEntry) event).borderColor;
                eventState = 1;
            } else if (event.name.equals("key_listener")) {
                int key;
                if ((key = ((IntOptionItem) event).key) != 0) {
                    requiredKeyDone = false;
                }
                requiredKey = key;
                eventState = 1;
            } else if (event.name.equals("show_door")) {
                doorVisible = ((BoolConfigItem) event).visible;
                eventState = 1;
            } else if (event.name.equals("change_crazy")) {
                boolean crazy = ((BoolEntry) event).crazy;
                setCrazyMode(crazy);
                if (!crazy) {
                    actors[playerIndex].buffs[0] = 0;
                }
                eventState = 1;
            } else if (event.name.equals("add_item")) {
                int itemId = ((TripleIntItem) event).itemId;
                int flags = ((TripleIntItem) event).flags;
                int count = ((TripleIntItem) event).count;
                addEntry(inventory, itemId, count, flags);
                eventState = 1;
            } else if (event.name.equals("hode_on")) {
                if (((BoolFlagItem) event).hold) {
                    holdState = 1;
                }
                eventState = 2;
            } else if (event.name.equals("game_over")) {
                eventState = 2;
            }
        }
        update();
        if (actors != null && actors[playerIndex] != null) {
            int bonus = getPowerGain(swordLevel);
            if (actors[playerIndex].equipAttack != bonus) {
                actors[playerIndex].setEquipAttack(bonus);
            }
        }
        // 黑白闪屏
        if (screenFlash) {
            if (flashCounter % 2 == 0) {
                flashColor = 16777215;
            } else {
                flashColor = 0;
            }
            if (flashCounter++ > 4) {
                screenFlash = false;
                flashCounter = 0;
            }
        }
        if (hitFlash && flashCounter++ > 2) {
            hitFlash = false;
            flashCounter = 0;
        }
        if (quaking) {
            shakeOffsetX = 0;
            shakeOffsetY = Gfx.randomInRange(-4, 4);
        }
        if (actors != null && playerIndex < actors.length && actors[playerIndex].canDoubleJump) {
            if (actors[playerIndex].shakesScreen()) {
                actorShaking = true;
                shakeOffsetX = 0;
                shakeOffsetY = Gfx.randomInRange(-4, 4);
            } else if (actorShaking) {
                actorShaking = false;
                shakeOffsetX = 0;
                shakeOffsetY = 0;
            }
            if (actors[playerIndex].isCasting()) {
                if (!fadingOut) {
                    fadingOut = true;
                }
            } else if (fadingOut) {
                fadingOut = false;
            }
            if (actors[playerIndex].dimsScreen()) {
                if (!fadingIn) {
                    fadingIn = true;
                }
            } else if (fadingIn) {
                fadingIn = false;
            }
            if (screenFlash) {
                screenFlash = false;
            }
            if (actors[playerIndex].awaitsCutIn()) {
                cutInActive = false;
                actors[playerIndex].cutInDone = true;
                if (cutInFrame < 6) {
                    int targetX = screenWidth - 40;
                    cameraX += targetX - cameraX >> 1;
                }
                if (cutInFrame++ > cutInDuration) {
                    cutInActive = false;
                    actors[playerIndex].cutInDone = true;
                }
            }
        } else if (actors != null && playerIndex < actors.length && !actors[playerIndex].canDoubleJump) {
            if (actorShaking) {
                actorShaking = false;
                shakeOffsetX = 0;
                shakeOffsetY = 0;
            }
            if (fadingOut) {
                fadingOut = false;
            }
        }
        // 气血/内力低于阈值时自动使用补给
        if (actors != null && playerIndex >= 0 && playerIndex < actors.length && actors[playerIndex] != null) {
            if (actors[playerIndex].hp < actors[playerIndex].maxHp * hpPotionThreshold / 100) {
                int result;
                if ((result = autoUseItem(inventory, 0)) == 0) {
                    System.out.println("\u6210\u529f\u4f7f\u7528\u8865\u8840\u7269\u54c1");
                } else if (result == 2 && hud != null) {
                    hud.addLine(FontHolder.font, "\u8865\u6c14\u8840\u7269\u54c1\u7528\u5c3d\uff0c\u8bf7\u5c3d\u5feb\u8865\u5145\uff01",
                            16777215, 12552208, true);
                }
            }
            if (actors[playerIndex].sp < actors[playerIndex].maxSp * mpPotionThreshold / 100) {
                int result;
                if ((result = autoUseItem(inventory, 1)) == 0) {
                    System.out.println("\u6210\u529f\u4f7f\u7528\u8865\u84dd\u7269\u54c1");
                } else if (result == 2 && hud != null) {
                    hud.addLine(FontHolder.font, "\u8865\u5185\u529b\u7269\u54c1\u7528\u5c3d\uff0c\u8bf7\u5c3d\u5feb\u8865\u5145\uff01",
                            16777215, 12552208, true);
                }
            }
        }
        caption = "000000000000";
        if (!keysLocked) {
            if ((requiredKey <= 0 || requiredKey == 8) && leftSoftPressed) {
                leftSoftPressed = true;
                BattleCharacter player = actors[playerIndex];
                if (!player.dead && player.state != 20 && player.state != 13 && player.state != 21 && player.state != 17
                        && player.state != 19 && player.state != 22) {
                    enterState(0, 19);
                }
                if (requiredKey == 8) {
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if ((requiredKey <= 0 || requiredKey == 8) && rightSoftPressed) {
                rightSoftPressed = false;
            }
            if ((requiredKey <= 0 || requiredKey == 3) && key8Pressed) {
                key8Pressed = false;
                if (hudMode > 0) {
                    int result;
                    if ((result = actors[playerIndex].castSkill(3)) == 5) {
                        combatLog.addPopup(-6, 0, actors[playerIndex]);
                    } else if (result == 4) {
                        combatLog.addPopup(-8, 0, actors[playerIndex]);
                    }
                }
                if (requiredKey == 3) {
                    actors[playerIndex].setSp(actors[playerIndex].maxSp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if ((requiredKey <= 0 || requiredKey == 4) && key9Pressed) {
                key9Pressed = false;
                if (hudMode > 0) {
                    int result;
                    if ((result = actors[playerIndex].castSkill(1)) == 5) {
                        combatLog.addPopup(-6, 0, actors[playerIndex]);
                    } else if (result == 4) {
                        combatLog.addPopup(-8, 0, actors[playerIndex]);
                    }
                }
                if (requiredKey == 4) {
                    actors[playerIndex].setSp(actors[playerIndex].maxSp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if (requiredKey <= 0 && (firePressed || key5Pressed)) {
                key5Pressed = false;
                firePressed = false;
                if (!isAtDoor()) {
                    actors[playerIndex].attack();
                    clearDust();
                } else if (actors[playerIndex].state == 0) {
                    if (killCount >= enemyCount) {
                        if (phase >= Updatable.STAGE_EXITS[chapter].length) {
                            showDialog("/dialog/psover.txt", 0, false);
                        } else if (phase == 2) {
                            int price = RewardConfig.rewardLevels[0][0] * 100;
                            if (Payment.instance.isBought("0", price)) {
                                if (holdState == 1) {
                                    holdState = 2;
                                }
                            } else {
                                OptionAction[] actions;
                                (actions = new OptionAction[2])[0] = new ShowHintAction(this, price);
                                actions[1] = new NoOpAction(this);
                                if (optionList == null) {
                                    optionList = new OptionList();
                                }
                                String[] options = {"\u662f\u5426\u5f00\u542f\u5b8c\u6574\u7248\u672c\uff1f", "\u786e\u5b9a",
                                        "\u8fd4\u56de"};
                                optionList.init(2, 0, options, actions, this, 0);
                            }
                        } else if (holdState == 1) {
                            holdState = 2;
                        }
                    } else {
                        showDialog("/dialog/alldead.txt", 0, false);
                    }
                }
            }
            if (requiredKey <= 0 && key1Pressed) {
                if (mapLoaded) {
                    actors[playerIndex].attack();
                    mapLoaded = false;
                }
                if (!rightPressed && !key6Pressed && !key3Pressed) {
                    actors[playerIndex].moveLeft();
                }
                clearDust();
            }
            if (requiredKey <= 0 && key3Pressed) {
                if (mapLoaded) {
                    actors[playerIndex].attack();
                    mapLoaded = false;
                }
                if (!leftPressed && !key4Pressed && !key1Pressed) {
                    actors[playerIndex].moveRight();
                }
                clearDust();
            }
            if ((requiredKey <= 0 || requiredKey == 2) && key7Pressed) {
                key7Pressed = false;
                if (hudMode > 0) {
                    int result;
                    if ((result = actors[playerIndex].castSkill(0)) == 5) {
                        combatLog.addPopup(-6, 0, actors[playerIndex]);
                    } else if (result == 4) {
                        combatLog.addPopup(-8, 0, actors[playerIndex]);
                    }
                }
                if (requiredKey == 2) {
                    actors[playerIndex].setSp(actors[playerIndex].maxSp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if (requiredKey <= 0 && (leftPressed || key4Pressed)) {
                if (!rightPressed && !key6Pressed) {
                    actors[playerIndex].moveLeft();
                }
                clearDust();
            }
            if (requiredKey <= 0 && (rightPressed || key6Pressed)) {
                if (!leftPressed && !key4Pressed) {
                    actors[playerIndex].moveRight();
                }
                clearDust();
            }
            if (requiredKey <= 0 && (downPressed || key8Pressed) && chapter != 0) {
                actors[playerIndex].defend();
            }
            if ((requiredKey <= 0 || requiredKey == 6) && starPressed) {
                starPressed = false;
                if (hudMode > 1) {
                    int result;
                    if ((result = actors[playerIndex].castSkill(4)) == 5) {
                        combatLog.addPopup(-6, 0, actors[playerIndex]);
                    } else if (result == 4) {
                        combatLog.addPopup(-8, 0, actors[playerIndex]);
                    }
                }
                if (requiredKey == 6) {
                    actors[playerIndex].setSp(actors[playerIndex].maxSp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if ((requiredKey <= 0 || requiredKey == 7) && poundPressed) {
                poundPressed = false;
                if (hudMode > 1) {
                    int result;
                    if ((result = actors[playerIndex].castSkill(5)) == 5) {
                        combatLog.addPopup(-6, 0, actors[playerIndex]);
                    } else if (result == 4) {
                        combatLog.addPopup(-8, 0, actors[playerIndex]);
                    }
                }
                if (requiredKey == 7) {
                    actors[playerIndex].setSp(actors[playerIndex].maxSp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if ((requiredKey <= 0 || requiredKey == 5) && key0Pressed) {
                key0Pressed = false;
                if (hudMode > 0) {
                    int result;
                    if ((result = actors[playerIndex].castSkill(2)) == 5) {
                        combatLog.addPopup(-6, 0, actors[playerIndex]);
                    } else if (result == 4) {
                        combatLog.addPopup(-8, 0, actors[playerIndex]);
                    }
                }
                if (requiredKey == 5) {
                    actors[playerIndex].setSp(actors[playerIndex].maxSp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if (requiredKey <= 0 && upPressed) {
                upPressed = false;
                mapLoaded = true;
                actors[playerIndex].jump();
            }
            if (requiredKey <= 0 && key2Pressed) {
                key2Pressed = false;
                mapLoaded = true;
                actors[playerIndex].jump();
            }
            // 松开方向键时停步（走得久则刹车扬尘）
            if (leftReleased || rightReleased || key4Released || key6Released) {
                leftReleased = rightReleased = key4Released = key6Released = false;
                if (!leftPressed && !rightPressed && !key4Pressed && !key6Pressed) {
                    actors[playerIndex].stopWalking();
                }
            }
            if (requiredKey <= 0 && key1Released) {
                key1Released = false;
                if (!key1Pressed && !rightPressed && !key6Pressed) {
                    actors[playerIndex].jump();
                }
            }
            if (requiredKey <= 0 && key3Released) {
                key3Released = false;
                if (!key3Pressed && !leftPressed && !key4Pressed) {
                    actors[playerIndex].jump();
                }
            }
        }
        // 奔跑时的扬尘
        if (actors != null) {
            if (actors[playerIndex].state == 4) {
                if (dustEffect == null) {
                    dustEffect = new DustEffect();
                    dustEffect.setMode(0, actors[playerIndex].posX, actors[playerIndex].posY);
                } else if (dustEffect.mode != 0 || dustEffect.x != actors[playerIndex].posX
                        || dustEffect.y != actors[playerIndex].posY) {
                    dustEffect.setMode(0, actors[playerIndex].posX, actors[playerIndex].posY);
                }
            }
            if (actors[playerIndex].state == 5) {
                if (dustEffect == null) {
                    dustEffect = new DustEffect();
                    int direction = 1;
                    if (actors[playerIndex].direction == 1) {
                        direction = -1;
                    }
                    dustEffect.setMode(direction, actors[playerIndex].posX, actors[playerIndex].posY);
                } else {
                    int direction = 1;
                    if (actors[playerIndex].direction == 1) {
                        direction = -1;
                    }
                    if (dustEffect.mode != direction || dustEffect.x != actors[playerIndex].posX
                            || dustEffect.y != actors[playerIndex].posY) {
                        dustEffect.setMode(direction, actors[playerIndex].posX, actors[playerIndex].posY);
                    }
                }
            }
        }
        updateBubbles();
        // 拾取掉落物品
        if (floatingEffects != null && !fadingOut) {
            FloatingItemEffects[] drops;
            if ((drops = FloatingItemEffects.findAt(actors[playerIndex])) != null) {
                for (int i = 0; i < drops.length; i++) {
                    if (addEntry(inventory, drops[i].itemId, drops[i].itemCount, drops[i].itemCost) == 0) {
                        if (drops[i].itemId == 0) {
                            combatLog.addPopup(-4, drops[i].itemCount, actors[playerIndex]);
                        } else {
                            combatLog.addPopup(-9, drops[i].itemId, actors[playerIndex]);
                        }
                        FloatingItemEffects.remove(drops[i]);
                    } else {
                        combatLog.addPopup(-5, 0, actors[playerIndex]);
                    }
                }
            }
            floatingEffects.tick(this);
        }
        // 角色之间的攻击判定
        for (int i = 0; i < activeCount; i++) {
            if (!actors[activeIndices[i]].dead) {
                for (int j = 0; j < activeCount; j++) {
                    if (!actors[activeIndices[j]].dead) {
                        boolean wasDead = actors[activeIndices[j]].dead;
                        BattleCharacter attacker = actors[activeIndices[i]];
                        BattleCharacter target = actors[activeIndices[j]];
                        if (i != j && (!(attacker instanceof Chaser) || !(target instanceof Chaser))) {
                            if (attacker.isHitBySkillSprites(target) || attacker.isHitByEffects(target)) {
                                int hitChance = attacker.accuracy * 100 / (attacker.accuracy + target.evasion);
                                int roll;
                                if ((roll = Gfx.randomInRange(0, 100)) > hitChance) {
                                    combatLog.addPopup(-1, 0, target);
                                } else {
                                    int damage = attacker.calcDamage(target);
                                    int knockX = attacker.getPushDistance();
                                    int knockY = attacker.getLiftHeight();
                                    int hitType = 2;
                                    if (roll < attacker.getCritChance()) {
                                        hitType = 1;
                                        damage = damage * attacker.getCritDamage() / 100;
                                        if (attacker instanceof Monster) {
                                            hitFlash = true;
                                        }
                                    }
                                    combatLog.addPopup(hitType, damage, target);
                                    if (attacker instanceof Monster && attacker.canHit(target)) {
                                        ImageBank counter = comboCounter;
                                        counter.count++;
                                        new StringBuffer().append("").append(counter.count).toString();
                                        int textWidth = Gfx.imageTextWidth(counter.digitImages,
                                                new StringBuffer().append("").append(counter.count).toString(), null,
                                                counter.spacing);
                                        int iconWidth = 0;
                                        if (counter.icon != null) {
                                            iconWidth = counter.icon.getWidth();
                                        }
                                        counter.targetX = counter.screenWidth - (textWidth + 5 + iconWidth + 16);
                                        counter.x = counter.screenWidth;
                                        counter.lastHitTime = System.currentTimeMillis();
                                        if (comboCounter.count > maxCombo) {
                                            maxCombo = comboCounter.count;
                                        }
                                        if (damage > maxDamage) {
                                            maxDamage = damage;
                                        }
                                    }
                                    if (target instanceof Chaser) {
                                        target.takeHit(damage, knockX, knockY, attacker);
                                        if (target.rank == 10) {
                                            statusPanel.bind(target, digitImages[3]);
                                        }
                                    } else {
                                        target.takeHit(damage, 20, 0, attacker);
                                    }
                                    if (target instanceof Chaser && target.dead != wasDead) {
                                        // 敌人死亡时按几率掉落物品和金钱
                                        if (target.skill2Active) {
                                            if (chapter != 32) {
                                                int itemChance = 4500 * dropMultiplier;
                                                if (Gfx.randomInRange(0, 10000) < itemChance) {
                                                    int itemId = 718;
                                                    if (Gfx.randomInRange(0, 1) == 0) {
                                                        itemId = 722;
                                                    }
                                                    if (target.rank == 10) {
                                                        itemId += Gfx.randomInRange(1, 2);
                                                    }
                                                    if (floatingEffects != null) {
                                                        floatingEffects.spawnAt(target, itemId, 1, 0, this);
                                                    }
                                                }
                                                int goldRoll = Gfx.randomInRange(0, 10000);
                                                int goldChance = 3000 * dropMultiplier;
                                                int goldAmount = 1;
                                                if (goldRoll < goldChance) {
                                                    if (goldRoll < goldChance / 2) {
                                                        goldAmount = 10;
                                                    }
                                                    if (goldRoll < goldChance / 6) {
                                                        goldAmount = 100;
                                                    }
                                                    if (target.rank == 10) {
                                                        goldAmount = 1000;
                                                    }
                                                    if (floatingEffects != null) {
                                                        floatingEffects.spawnAt(target, 0, goldAmount, 0, this);
                                                    }
                                                }
                                                int extraChance = 1500 * dropMultiplier;
                                                if (Gfx.randomInRange(0, 10000) < extraChance) {
                                                    int variant = Gfx.randomInRange(0, 1);
                                                    int extraId = 10;
                                                    if (variant == 1) {
                                                        extraId += 5;
                                                    }
                                                    if (target.rank == 10) {
                                                        extraId += Gfx.randomInRange(1, 2);
                                                    }
                                                    if (floatingEffects != null) {
                                                        floatingEffects.spawnAt(target, extraId, 1, 0, this);
                                                    }
                                                }
                                            }
                                        }
                                        killCount++;
                                        int exp;
                                        if ((exp = target.getExperienceReward(actors[playerIndex]) * expMultiplier) > 0) {
                                            combatLog.addPopup(-3, exp, actors[playerIndex]);
                                        }
                                        if (actors[playerIndex].expCarry + exp >= actors[playerIndex].expToNextLevel) {
                                            combatLog.addPopup(-2, 0, actors[playerIndex]);
                                        }
                                        actors[playerIndex].addExperience(exp);
                                        if (areaWiped) {
                                            for (int k = 0; k < actors.length; k++) {
                                                if (!(actors[k] instanceof Monster) && !(actors[k] instanceof Npc) && !actors[k].dead) {
                                                    actors[k].takeHit(actors[k].hp, 0, 0, actors[playerIndex]);
                                                    killCount++;
                                                    int killExp = actors[k].getExperienceReward(actors[playerIndex]) * expMultiplier;
                                                    if (actors[playerIndex].expCarry + killExp >= actors[playerIndex].expToNextLevel) {
                                                        combatLog.addPopup(-2, 0, actors[playerIndex]);
                                                    }
                                                    actors[playerIndex].addExperience(killExp);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // 玩家被反击
                            if (attacker instanceof Monster && attacker.touches(target)) {
                                if (target.rank == 10) {
                                    int damage = target.calcDamage(attacker);
                                    combatLog.addPopup(2, damage, attacker);
                                    int knockX = 20;
                                    if (target.characterType == 8) {
                                        switch (target.state) {
                                            case 9:
                                                knockX = -20;
                                                break;
                                            case 10:
                                                knockX = 180;
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (target.characterType == 9) {
                                        switch (target.state) {
                                            case 9:
                                                knockX = 0;
                                                break;
                                            case 10:
                                                knockX = 0;
                                                break;
                                            case 13:
                                                knockX = 10;
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (target.characterType == 10) {
                                        if (target.state == 10) {
                                            knockX = 10;
                                        } else if (target.state == 17) {
                                            knockX = 15;
                                        } else if (target.state == 22) {
                                            knockX = 20;
                                        }
                                    }
                                    int knockY = 0;
                                    if (target.characterType == 8) {
                                        switch (target.state) {
                                            case 10:
                                                knockY = 100;
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (target.characterType == 9) {
                                        switch (target.state) {
                                            case 10:
                                                knockY = 50;
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (target.characterType == 10) {
                                        if (target.state == 9) {
                                            knockY = 35;
                                        } else if (target.state == 17) {
                                            knockY = 15;
                                        } else if (target.state == 19) {
                                            knockY = 15;
                                        } else if (target.state == 22) {
                                            knockY = 20;
                                        }
                                    }
                                    attacker.takeHit(damage, knockX, knockY, target);
                                } else {
                                    int damage = target.calcDamage(attacker);
                                    combatLog.addPopup(2, damage, attacker);
                                    attacker.takeHit(damage, 20, 0, target);
                                }
                            }
                        }
                    }
                }
            }
        }
        // 目标死亡后延迟隐藏状态面板
        int panelTarget;
        if (statusPanel != null && !statusPanel.hidden && (panelTarget = statusPanel.targetIndex) >= 0
                && panelTarget < actors.length && actors[panelTarget].dead) {
            StatusPanel panel = statusPanel;
            if (panel.hideTimer++ > 10) {
                panel.hideTimer = 0;
                panel.hidden = true;
            }
        }
        // 推进正在执行的脚本事件
        if (NamedObject.getEntryCount() != 0 && eventState != 3) {
            NamedObject event;
            if ((event = NamedObject.getEntry(scriptIndex)).name.equals("spx")) {
                SkillRecord spx = (SkillRecord) event;
                int spriteIndex;
                if ((spriteIndex = spx.spriteIndex) >= 0 && spriteIndex < effects.length) {
                    int startX = spx.startX;
                    int startY = spx.startY;
                    int endX = spx.endX;
                    int endY = spx.endY;
                    int stepX = spx.stepX;
                    int stepY = spx.stepY;
                    // -909 表示没有跟随目标
                    int anchorX = -909;
                    int anchorY = -909;
                    String targetType = spx.targetType;
                    int targetIndex = spx.targetIndex;
                    if ("c".equals(targetType)) {
                        if (targetIndex >= 0 && targetIndex < actors.length) {
                            anchorX = actors[targetIndex].posX + startX;
                            anchorY = actors[targetIndex].posY + startY;
                        } else if (targetIndex == -1) {
                            anchorX = actors[playerIndex].posX + startX;
                            anchorY = actors[playerIndex].posY + startY;
                        }
                    } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length) {
                        anchorX = npcs[targetIndex].posX + startX;
                        anchorY = npcs[targetIndex].posY + startY;
                    }
                    boolean moveToEnd = spx.moveToEnd;
                    boolean visibleAtEnd = spx.visibleAtEnd;
                    if (!moveToEnd) {
                        if (effects[spriteIndex].finished) {
                            effects[spriteIndex].setVisible(visibleAtEnd);
                            advanceScript();
                            return;
                        }
                        int newX = effects[spriteIndex].x + (endX > startX ? 1 : -1) * stepX;
                        int newY = effects[spriteIndex].y + (endY > startY ? 1 : -1) * stepY;
                        if (anchorX != -909 && anchorY != -909) {
                            newX = anchorX;
                            newY = anchorY;
                        }
                        effects[spriteIndex].setPosition(newX, newY);
                    } else {
                        int currentX = effects[spriteIndex].x;
                        int dirX = endX > startX ? 1 : -1;
                        int newX = currentX + dirX * stepX;
                        boolean reachedX = dirX == 1 ? newX > endX : newX < endX;
                        int currentY = effects[spriteIndex].y;
                        int dirY = endY > startY ? 1 : -1;
                        int newY = currentY + dirY * stepY;
                        boolean reachedY = dirY == 1 ? newY > endY : newY < endY;
                        if (stepX == 0) {
                            reachedX = true;
                        }
                        if (stepY == 0) {
                            reachedY = true;
                        }
                        if (anchorX != -909 && anchorY != -909) {
                            newX = anchorX;
                            newY = anchorY;
                            reachedX = true;
                            reachedY = true;
                        }
                        effects[spriteIndex].setPosition(newX, newY);
                        if (reachedX && reachedY) {
                            effects[spriteIndex].setVisible(visibleAtEnd);
                            advanceScript();
                            return;
                        }
                    }
                    effects[spriteIndex].update();
                }
                return;
            }
            if (event.name.equals("lock_key")) {
                advanceScript();
                return;
            }
            if (event.name.equals("change_state")) {
                String targetType = ((ProductEntry) event).targetType;
                int targetIndex = ((ProductEntry) event).targetIndex;
                int state = ((ProductEntry) event).state;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        targetIndex = playerIndex;
                    }
                    if (state == actors[targetIndex].state) {
                        if (actors[targetIndex].sprite.finished) {
                            advanceScript();
                            return;
                        }
                        if (actors[targetIndex].sprite.looped) {
                            advanceScript();
                            return;
                        }
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    if (npcs[targetIndex].sprite.finished) {
                        advanceScript();
                        return;
                    }
                    if (npcs[targetIndex].sprite.looped) {
                        advanceScript();
                    }
                }
                return;
            }
            if (event.name.equals("change_focus")) {
                String targetType = ((StatEntry) event).targetType;
                int targetIndex = ((StatEntry) event).targetIndex;
                int x = ((StatEntry) event).x;
                int y = ((StatEntry) event).y;
                if ("map".equals(targetType)) {
                    int tileX = cameraTargetX / camera.tileSize;
                    int tileY = cameraTargetY / camera.tileSize;
                    if (tileX != x || tileY != y) {
                        cameraTargetX += (tileX > x ? -1 : tileX == x ? 0 : 1) * cameraSpeed;
                        cameraTargetY += (tileY > y ? -1 : tileY == y ? 0 : 1) * cameraSpeed;
                        setContext(targetType, targetIndex, cameraTargetX, cameraTargetY);
                        return;
                    }
                    advanceScript();
                } else {
                    setContext(targetType, targetIndex, x, y);
                    advanceScript();
                }
                return;
            }
            if (event.name.equals("change_visible")) {
                advanceScript();
                return;
            }
            if (event.name.equals("change_scene")) {
                advanceScript();
                return;
            }
            if (event.name.equals("pause")) {
                int frames = ((IntValueItem) event).frames;
                if (pauseTicks++ > frames) {
                    advanceScript();
                }
                return;
            }
            if (event.name.equals("change_dir")) {
                advanceScript();
                return;
            }
            if (event.name.equals("move")) {
                String targetType = ((ItemEntry) event).targetType;
                int targetIndex = ((ItemEntry) event).targetIndex;
                int tileX = ((ItemEntry) event).tileX;
                int tileY = ((ItemEntry) event).tileY;
                int stepX = ((ItemEntry) event).stepX;
                int stepY = ((ItemEntry) event).stepY;
                boolean reachedX = false;
                boolean reachedY = false;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        targetIndex = playerIndex;
                    }
                    if (actors != null && targetIndex >= 0 && targetIndex < actors.length && actors[targetIndex] != null) {
                        if (tileX < actors[targetIndex].posX / camera.tileSize) {
                            actors[targetIndex].moveLeft();
                            if (actors[targetIndex].targetX / camera.tileSize == tileX) {
                                reachedX = true;
                            }
                        } else if (tileX > actors[targetIndex].posX / camera.tileSize) {
                            actors[targetIndex].moveRight();
                            if (actors[targetIndex].targetX / camera.tileSize == tileX) {
                                reachedX = true;
                            }
                        } else {
                            reachedX = true;
                        }
                        reachedY = true;
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    if (tileX < npcs[targetIndex].posX / camera.tileSize) {
                        npcs[targetIndex].posX -= stepX;
                    } else if (tileX > npcs[targetIndex].posX / camera.tileSize) {
                        npcs[targetIndex].posX += stepX;
                    } else {
                        reachedX = true;
                    }
                    if (tileY < npcs[targetIndex].posY / camera.tileSize) {
                        npcs[targetIndex].posY -= stepY;
                    } else if (tileY > npcs[targetIndex].posY / camera.tileSize) {
                        npcs[targetIndex].posY += stepY;
                    } else {
                        reachedY = true;
                    }
                    if (stepX == 0) {
                        reachedX = true;
                    }
                    if (stepY == 0) {
                        reachedY = true;
                    }
                }
                if (reachedX && reachedY) {
                    advanceScript();
                }
                return;
            }
            if (event.name.equals("quake")) {
                advanceScript();
                return;
            }
            if (event.name.equals("change_position")) {
                advanceScript();
                return;
            }
            if (event.name.equals("change_weapon")) {
                advanceScript();
                return;
            }
            if (!event.name.equals("fade")) {
                if (event.name.equals("ui")) {
                    advanceScript();
                    return;
                }
                if (!event.name.equals("tip")) {
                    if (event.name.equals("rect")) {
                        advanceScript();
                        return;
                    }
                    if (event.name.equals("key_listener")) {
                        if (requiredKeyDone && actors[playerIndex].state == 0) {
                            advanceScript();
                            return;
                        }
                    } else {
                        if (event.name.equals("show_door")) {
                            advanceScript();
                            return;
                        }
                        if (event.name.equals("change_crazy")) {
                            advanceScript();
                            return;
                        }
                        if (event.name.equals("add_item")) {
                            advanceScript();
                            return;
                        }
                        if (event.name.equals("hode_on")) {
                            if (holdState == 2) {
                                advanceScript();
                                return;
                            }
                        } else if (event.name.equals("game_over")) {
                            defeated = true;
                            areaWiped = true;
                            advanceScript();
                        }
                    }
                }
            }
        }
    }


    private void update() {
        if (cloudLayerImage != null && !fadingOut) {
            cloudLayerX--;
        }
        if (phase == 0 || phase == 1) {
            if (backImage != null) {
                if (bobDirection == 1) {
                    if (bobTick++ > 3) {
                        if (backImageY-- < bobCenter - bobRange) {
                            bobDirection = -1;
                        }
                        bobTick = 0;
                    }
                } else if (bobDirection == -1) {
                    if (bobTick++ > 3) {
                        if (backImageY++ > bobCenter + bobRange) {
                            bobDirection = 1;
                        }
                        bobTick = 0;
                    }
                }
            }
        }
        if (!fadingOut) {
            if (idleTicks++ > 2) {
                camera.tickAnimation();
                idleTicks = 0;
            }
        }
        if (combatLog != null) {
            int xdone;
            int ydone;
            PopupList log;
            if ((log = combatLog).scrollOffset < 2) {
                log.scrollOffset++;
            } else {
                log.scrollOffset = 0;
            }
            // move each popup towards its target and drop it once it arrives
            for (int i = 0; i < log.popups.size(); i++) {
                int[] popup;
                popup = (int[]) log.popups.elementAt(i);
                xdone = 0;
                ydone = 0;
                if (popup[6] == -1) {
                    if (popup[2] > popup[4] + 4) {
                        popup[2] -= (popup[2] - popup[4]) / 4;
                    } else {
                        xdone = 1;
                    }
                } else if (popup[6] == 1) {
                    if (popup[2] < popup[4] - 4) {
                        popup[2] += (popup[4] - popup[2]) / 4;
                    } else {
                        xdone = 1;
                    }
                }
                if (popup[3] > popup[5] + 4) {
                    if (popup[0] == -2 || popup[0] == -5) {
                        popup[3] -= 3;
                    } else if (popup[0] == -6) {
                        popup[3] -= 2;
                    } else if (popup[0] == -7) {
                        popup[3] -= 5;
                    } else {
                        popup[3] -= (popup[3] - popup[5]) / 4;
                    }
                } else {
                    ydone = 1;
                }
                if (xdone != 0 && ydone != 0) {
                    log.popups.removeElementAt(i);
                }
            }
        }
        if (comboCounter != null && comboCounter.count > 0) {
            ImageBank counter;
            long time;
            counter = comboCounter;
            if ((time = System.currentTimeMillis()) - counter.lastHitTime < counter.interval) {
                if (counter.x > counter.targetX + 3) {
                    counter.x -= (counter.x - counter.targetX) / 3;
                }
            } else {
                counter.count = 0;
            }
        }
        if (phase >= 3) {
            if (hud != null) {
                TextPanel p;
                p = hud;
                for (int i = 0; i < p.items.size(); i++) {
                    TextLine line = (TextLine) p.items.elementAt(i);
                    if (line.age++ > 120) {
                        p.items.removeElementAt(i);
                        i = --i < 0 ? 0 : i;
                    }
                }
            }
        }
        if (!fadingOut) {
            if (flightEffect != null) {
                flightEffect.tick();
            }
        }
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] != null) {
                if (actors[i] instanceof Chaser) {
                    if (fadingOut) {
                        continue;
                    }
                    actors[i].act(actors[playerIndex]);
                }
                actors[i].updateHurt();
                // an actor standing on a ledge next to a one-tile step is flagged as at an edge
                if (!actors[i].atEdge && !(actors[i] instanceof ScrollController)) {
                    if (isWalkable(actors[i].baseX, actors[i].baseY) && !isWalkable(actors[i].baseX, actors[i].baseY + camera.tileSize) && !isWalkable(actors[i].baseX + 1 * camera.tileSize, actors[i].baseY) && isWalkable(actors[i].baseX + 1 * camera.tileSize, actors[i].baseY - camera.tileSize)) {
                        actors[i].atEdge = true;
                    }
                    if (isWalkable(actors[i].baseX, actors[i].baseY) && !isWalkable(actors[i].baseX, actors[i].baseY + camera.tileSize) && !isWalkable(actors[i].baseX + -1 * camera.tileSize, actors[i].baseY) && isWalkable(actors[i].baseX + -1 * camera.tileSize, actors[i].baseY - camera.tileSize)) {
                        actors[i].atEdge = true;
                    }
                }
                if (!(actors[i] instanceof ScrollController)) {
                    actors[i].clearHere = isPathClear(actors[i], actors[i].baseX);
                    if (actors[i].targetX < actors[i].baseX && actors[i].targetX >= 0) {
                        actors[i].clearLeft = isPathClear(actors[i], actors[i].targetX);
                    } else {
                        actors[i].clearLeft = isPathClear(actors[i], actors[i].baseX - actors[i].moveSpeed);
                    }
                    if (actors[i].targetX > actors[i].baseX && actors[i].targetX < camera.mapCols * camera.tileSize) {
                        actors[i].clearRight = isPathClear(actors[i], actors[i].targetX);
                    } else {
                        actors[i].clearRight = isPathClear(actors[i], actors[i].baseX + actors[i].moveSpeed);
                    }
                    actors[i].clearAbove = isWalkable(actors[i].baseX, actors[i].baseY - actors[i].bodyHeight);
                    actors[i].clearAboveFar = isWalkable(actors[i].baseX, actors[i].baseY - actors[i].bodyHeight - camera.tileSize);
                    actors[i].clearBelow = isWalkable(actors[i].baseX, actors[i].baseY + 1);
                    actors[i].clearBelowFar = isWalkable(actors[i].baseX, actors[i].baseY + 1 + camera.tileSize);
                } else if (actors[i] instanceof ScrollController) {
                    actors[i].clearHere = true;
                    actors[i].clearAbove = true;
                    actors[i].clearAboveFar = true;
                    actors[i].clearBelow = true;
                    actors[i].clearBelowFar = true;
                }
                actors[i].atEdge = false;
                actors[i].update();
                // dead chasers that drift off screen are revived
                if (!areaWiped) {
                    if (actors[i] instanceof Chaser) {
                        if (actors[i].rank < 2) {
                            if (actors[i].dead && !actors[i].visible) {
                                if (actors[i].spawnX + camera.offsetX < 0 || actors[i].spawnX + camera.offsetX > screenWidth) {
                                    actors[i].respawn(actors[playerIndex].level + phase);
                                }
                                if (actors[i].spawnY + camera.offsetY < 0 || actors[i].spawnY - actors[i].bodyHeight + camera.offsetY > screenHeight) {
                                    actors[i].respawn(actors[playerIndex].level + phase);
                                }
                            }
                        }
                    }
                }
                if (actors[i] instanceof Monster) {
                    actors[i].updateTimers(elapsedTicks);
                }
                // snap actors out of solid tiles onto the tile above
                if (!(actors[i] instanceof ScrollController)) {
                    if (!isWalkable(actors[i].baseX, actors[i].baseY)) {
                        actors[i].setBasePosition(actors[i].baseX, actors[i].baseY / camera.tileSize * camera.tileSize - 1);
                    }
                }
            }
        }
        updateViewport();
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] != null) {
                actors[i].updateHitBox(camera.offsetX, camera.offsetY);
            }
        }
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                if (npcs[i] != null) {
                    if (fadingOut) {
                        break;
                    }
                    npcs[i].update();
                    npcs[i].updateHitBox(camera.offsetX, camera.offsetY);
                }
            }
        }
        if (dustEffect != null && !fadingOut) {
            DustEffect dust = dustEffect;
            int x = camera.offsetX;
            int y = camera.offsetY;
            dust.drawX = dust.x + x;
            dust.drawY = dust.y + y;
            if (dust.sprite.x != dust.drawX || dust.sprite.y != dust.drawY) {
                dust.sprite.setPosition(dust.drawX, dust.drawY);
            }
            if ((dust = dustEffect).active) {
                dust.sprite.update();
                if (dust.sprite.finished) {
                    dust.sprite.setPlaying(false);
                    dust.active = false;
                }
            }
        }
        if (boards != null && !fadingOut) {
            for (int i = 0; i < boards.length; i++) {
                BoardScreen screen = boards[i];
                int x = camera.offsetX;
                int y = camera.offsetY;
                screen.screenX = screen.mapX + x;
                screen.screenY = screen.mapY + y;
                if (screen.screenX != screen.sprite.x || screen.screenY != screen.sprite.y) {
                    screen.sprite.setPosition(screen.screenX, screen.screenY);
                }
                boards[i].sprite.update();
            }
        }
    }

    private boolean isAtDoor() {
        if (boards != null) {
            for (int i = 0; i < boards.length; i++) {
                if (boards[i].type == 0) {
                    if (!actors[playerIndex].dead) {
                        if (!actors[playerIndex].isHurt) {
                            BoardScreen screen = boards[i];
                            Sprite sprite = actors[playerIndex].sprite;
                            int hit = 0;
                            for (int j = 0; j < screen.sprite.getBoxCount() && hit == 0; j++) {
                                for (int k = 0; k < sprite.getBoxCount() && hit == 0; k++) {
                                    if (screen.sprite.collides(sprite, j, k)) {
                                        hit = 1;
                                    }
                                }
                            }
                            if (hit != 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private String[][] loadScript(int id) {
        try {
            Vector lineList;
            Vector fieldList;
            int i;
            int low;
            int high;
            int ch;
            String[] row;
            String[][] rows;
            lineList = new Vector();
            fieldList = new Vector();
            StringBuffer sb;
            sb = new StringBuffer();
            InputStream in;
            in = getClass().getResourceAsStream("/script/" + id + ".txt");
            // skip the two-byte header
            in.read();
            in.read();
            // characters are stored as two bytes, low byte first
            while ((low = in.read()) >= 0) {
                high = in.read();
                switch (ch = ((char) (high << 8 | low))) {
                    case ',':
                        fieldList.addElement(sb.toString());
                        sb.delete(0, sb.length());
                        break;

                    case '\n':
                        fieldList.addElement(sb.toString().substring(0, sb.toString().length() - 1));
                        sb.delete(0, sb.length());
                        row = new String[fieldList.size()];
                        for (i = 0; i < row.length; i++) {
                            row[i] = (String) fieldList.elementAt(i);
                        }
                        lineList.addElement(row);
                        fieldList.removeAllElements();
                        break;

                    default:
                        sb.append((char) ch);
                        break;
                }
            }
            fieldList.addElement(sb.toString());
            sb.delete(0, sb.length());
            row = new String[fieldList.size()];
            for (i = 0; i < row.length; i++) {
                row[i] = (String) fieldList.elementAt(i);
            }
            lineList.addElement(row);
            rows = new String[lineList.size()][];
            for (i = 0; i < rows.length; i++) {
                rows[i] = (String[]) lineList.elementAt(i);
            }
            in.close();
            System.gc();
            return rows;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void buildCommands(String[][] commands) {
        String type;
        for (int i = 0; i < commands.length; i++) {
            if ("change_scene".equals(type = commands[i][0])) {
                new BasicEntry(commands[i]);
            } else if ("feature".equals(type)) {
                new BasicEntry(commands[i]);
            } else if ("spx".equals(type)) {
                new SkillRecord(commands[i]);
            } else if ("lock_key".equals(type)) {
                new BoolOptionItem(commands[i]);
            } else if ("dialog".equals(type)) {
                new SpriteEntry(commands[i]);
            } else if ("change_state".equals(type)) {
                new ProductEntry(commands[i]);
            } else if ("change_focus".equals(type)) {
                new StatEntry(commands[i]);
            } else if ("change_visible".equals(type)) {
                new ValueItem(commands[i]);
            } else if ("pause".equals(type)) {
                new IntValueItem(commands[i]);
            } else if ("change_dir".equals(type)) {
                new MixedConfigItem(commands[i]);
            } else if ("move".equals(type)) {
                new ItemEntry(commands[i]);
            } else if ("quake".equals(type)) {
                new ToggleEntry(commands[i]);
            } else if ("change_position".equals(type)) {
                new ItemRecord(commands[i]);
            } else if ("change_weapon".equals(type)) {
                new FlagItem(commands[i]);
            } else if ("fade".equals(type)) {
                new FlagEntry(commands[i]);
            } else if ("ui".equals(type)) {
                new FlagRecord(commands[i]);
            } else if ("tip".equals(type)) {
                new LabelEntry(commands[i]);
            } else if ("rect".equals(type)) {
                new RectEntry(commands[i]);
            } else if ("key_listener".equals(type)) {
                new IntOptionItem(commands[i]);
            } else if ("show_door".equals(type)) {
                new BoolConfigItem(commands[i]);
            } else if ("change_crazy".equals(type)) {
                new BoolEntry(commands[i]);
            } else if ("game_over".equals(type)) {
                new BasicEntry(commands[i]);
            } else if ("add_item".equals(type)) {
                new TripleIntItem(commands[i]);
            } else if ("hode_on".equals(type)) {
                new BoolFlagItem(commands[i]);
            }
        }
        scriptIndex = 0;
        if (NamedObject.getKeyCount() > 0) {
            effects = new Sprite[NamedObject.getKeyCount()];
            for (int i = 0; i < effects.length; i++) {
                String[] entry = (String[]) NamedObject.keys.elementAt(i);
                effects[i] = new Sprite(entry[0], entry[1]);
                effects[i].setVisible(false);
            }
        }
        eventState = 0;
    }

    private void advanceScript() {
        scriptIndex++;
        if (scriptIndex >= NamedObject.entries.size()) {
            eventState = 3;
            return;
        }
        eventState = 0;
    }

    public final void setCrazyMode(boolean crazy) {
        if (crazy) {
            applySwaps(actors[playerIndex].sprite, crazyParts);
        } else {
            removeSwaps(actors[playerIndex].sprite, crazyParts);
        }
        actors[playerIndex].isCrazy = crazy;
    }

    private void setSwordShown(boolean shown) {
        this.swordShown = shown;
        if (this.swordShown) {
            removeSwaps(actors[playerIndex].sprite, swordParts);
        } else {
            applySwaps(actors[playerIndex].sprite, swordParts);
        }
    }

    private void setBladeShown(boolean shown) {
        this.bladeShown = shown;
        if (this.bladeShown) {
            removeSwaps(actors[playerIndex].sprite, bladeParts);
        } else {
            applySwaps(actors[playerIndex].sprite, bladeParts);
        }
    }

    private static void applySwaps(Sprite sprite, SpriteFrame[] swaps) {
        if (sprite != null && swaps != null) {
            for (int i = 0; i < swaps.length; i++) {
                sprite.addFrame(swaps[i]);
            }
        }
    }

    private static void removeSwaps(Sprite sprite, SpriteFrame[] swaps) {
        if (sprite != null && swaps != null) {
            for (int i = 0; i < swaps.length; i++) {
                sprite.removeFrame(swaps[i].getOriginX());
            }
        }
    }

    private void updateDeathScreen() {
        if (autoCloseTimer > 0) {
            if (autoCloseCount++ > autoCloseDelay) {
                autoCloseCount = 0;
                try {
                    update();
                } catch (Exception errEx) {
                    System.out.println(errEx.toString());
                }
                autoCloseTimer--;
                // countdown finished: build the game-over menu
                if (autoCloseTimer == 0) {
                    if (messageBubbles != null) {
                        messageBubbles = null;
                    }
                    messageBubbles = new MessageBubble[2];
                    messageBubbles = new MessageBubble[3];
                    messageBubbles[0] = new MessageBubble(panelImages[3], FontHolder.font, 1, 22, screenWidth, screenHeight);
                    messageBubbles[0].setContent("\u60a8\u65e0\u529b\u7ee7\u7eed\u5192\u9669", screenWidth >> 1, screenHeight - messageBubbles[0].height >> 1, 0);
                    messageBubbles[0].setTarget(10, screenHeight - messageBubbles[0].height >> 1, screenWidth - 20, messageBubbles[0].height);
                    messageBubbles[1] = new MessageBubble(panelImages[1], FontHolder.font, FontHolder.font.stringWidth("\u9000\u51fa\u6e38\u620f") + 4, 22, screenWidth, screenHeight);
                    messageBubbles[1].setContent("\u8fd4\u56de\u83dc\u5355", 0 - messageBubbles[1].width, messageBubbles[0].targetY + messageBubbles[0].targetHeight + 5, 0);
                    messageBubbles[1].setTarget(screenWidth - messageBubbles[1].width >> 1, messageBubbles[1].posY, messageBubbles[1].width, messageBubbles[1].height);
                    messageBubbles[2] = new MessageBubble(panelImages[1], FontHolder.font, FontHolder.font.stringWidth("\u539f\u5730\u590d\u6d3b") + 4, 22, screenWidth, screenHeight);
                    messageBubbles[2].setContent("\u539f\u5730\u590d\u6d3b", screenWidth + messageBubbles[2].width, messageBubbles[1].targetY + messageBubbles[1].targetHeight + 2, 0);
                    messageBubbles[2].setTarget(screenWidth - messageBubbles[1].width >> 1, messageBubbles[2].posY, messageBubbles[2].width, messageBubbles[2].height);
                    menuCursor = 0;
                    messageBubbles[1].highlighted = true;
                }
            }
        } else {
            updateBubbles();
            if (firePressed || key5Pressed) {
                key5Pressed = false;
                firePressed = false;
                if (menuCursor == 0) {
                    enterState(2, 0);
                    enterMap(3, 2, 2);
                } else if (menuCursor == 1) {
                    // paid revive on the spot
                    int price;
                    price = 100 * RewardConfig.rewardLevels[5][0];
                    String title = RewardConfig.rewardTexts[5][1];
                    if (Payment.instance.purchase(midlet, this, title, "1X02", "5", "1", price, false)) {
                        Payment.instance.grant("5", 0);
                        actors[playerIndex].dead = false;
                        actors[playerIndex].visible = true;
                        actors[playerIndex].setHp(actors[playerIndex].maxHp);
                        actors[playerIndex].setSp(actors[playerIndex].maxSp);
                        actors[playerIndex].setUntouchable(3000);
                        int count = actors[playerIndex].cooldowns.length;
                        for (int k = 0; k < count; k++) {
                            actors[playerIndex].cooldowns[k] = 0;
                        }
                        actors[playerIndex].setState(0);
                        addEntry(inventory, 13, 7, 0);
                        addEntry(inventory, 18, 9, 0);
                        enterState(2, 0);
                    }
                }
            }
            if (leftPressed || key4Pressed) {
                key4Pressed = false;
                leftPressed = false;
                messageBubbles[0].prevPage();
            }
            if (rightPressed || key6Pressed) {
                key6Pressed = false;
                rightPressed = false;
                messageBubbles[0].nextPage();
            }
            if (upPressed || key2Pressed) {
                key2Pressed = false;
                upPressed = false;
                messageBubbles[1 + menuCursor].highlighted = false;
                if (menuCursor > 0) {
                    menuCursor--;
                }
                messageBubbles[1 + menuCursor].highlighted = true;
            }
            if (downPressed || key8Pressed) {
                key8Pressed = false;
                downPressed = false;
                messageBubbles[1 + menuCursor].highlighted = false;
                if (menuCursor < 1) {
                    menuCursor++;
                }
                messageBubbles[1 + menuCursor].highlighted = true;
            }
        }
    }

    private void showMessage(String text) {
        this.pendingMessage = text;
        messageX = screenWidth;
    }


  private void handleVolumeSetting() {
    updateBubbles();
    if (this.leftPressed || this.key4Pressed)
    {
      this.key4Pressed = false;
      this.leftPressed = false;
      this.volume -= 20;
      this.volume = (this.volume < 0 ? 0 : this.volume);
      if (this.volume == 0)
        this.musicPlayer.stop();
      else
        this.musicPlayer.setVolume(this.volume);
    }
    if (this.rightPressed || this.key6Pressed)
    {
      this.key6Pressed = false;
      this.rightPressed = false;
      if (this.volume == 0) {
        this.musicPlayer.play(0);
      }
      this.volume += 20;
      this.volume = (this.volume > 100 ? 100 : this.volume);
      this.musicPlayer.setVolume(this.volume);
    }
    if (this.rightSoftPressed)
    {
      this.rightSoftPressed = false;
      enterState(3, 0);
    }

    if ((this.firePressed) || (this.key5Pressed))
    {
      this.key5Pressed = false;
      this.firePressed = false;

      switch (this.menuCursor)
      {
      case 0:
        if (this.volume > 0)
          this.musicEnabled = true;
        else {
          this.musicEnabled = false;
        }
        enterState(3, 0);
        break;
      case 1:
        break;
      default:
        break;
      }
    }
    if ((this.upPressed) || (this.key2Pressed))
    {
      this.key2Pressed = false;
      this.upPressed = false;
      this.messageBubbles[(1 + this.menuCursor)].highlighted = false;
      if (this.menuCursor > 0) this.menuCursor -= 1;
      this.messageBubbles[(1 + this.menuCursor)].highlighted = true;
    }
    if ((this.downPressed) || (this.key8Pressed))
    {
      this.key8Pressed = false;
      this.downPressed = false;
      this.messageBubbles[(1 + this.menuCursor)].highlighted = false;
      if (this.menuCursor < this.messageBubbles.length - 2) this.menuCursor += 1;
      this.messageBubbles[(1 + this.menuCursor)].highlighted = true;
    }
  }

  private void handleAchievementPage()
  {
    updateBubbles();

    if (this.rightSoftPressed)
    {
      this.rightSoftPressed = false;
      enterState(24, 0);
    }
    if ((this.messageBubbles != null) && (this.messageBubbles.length >= 3))
    {
      if ((this.upPressed) || (this.key2Pressed))
      {
        this.key2Pressed = false;
        this.upPressed = false;
        this.messageBubbles[(this.menuCursor + 1)].highlighted = false;
        this.menuCursor = ((this.menuCursor - 1 + 2) % 2);
        this.messageBubbles[(this.menuCursor + 1)].highlighted = true;
      }
      if ((this.downPressed) || (this.key8Pressed))
      {
        this.key8Pressed = false;
        this.downPressed = false;
        this.key2Pressed = false;
        this.upPressed = false;
        this.messageBubbles[(this.menuCursor + 1)].highlighted = false;
        this.menuCursor = (++this.menuCursor % 2);
        this.messageBubbles[(this.menuCursor + 1)].highlighted = true;
      }
    }

    if ((this.leftPressed) || (this.key4Pressed))
    {
      this.key4Pressed = false;
      this.leftPressed = false;
      this.messageBubbles[0].prevPage();
    }
    if ((this.rightPressed) || (this.key6Pressed))
    {
      this.key6Pressed = false;
      this.rightPressed = false;
      this.messageBubbles[0].nextPage();
    }
    if ((this.firePressed) || (this.key5Pressed))
    {
      this.key5Pressed = false;
      this.firePressed = false;

      switch (this.menuCursor)
      {
      case 0:
        if (Payment.instance.uploadScore(this.midlet, this,
            new StringBuffer().append("\u60a8\u5f53\u524d\u7684\u6210\u5c31\u4e3a").append(this.achievementPoints)
            .append("\u70b9\u3002\u662f\u5426\u7acb\u523b\u4e0a\u4f20\u6210\u5c31\u79ef\u5206\uff1f")
            .toString(), "1X02", new StringBuffer().append("").append(this.achievementPoints).toString(),
            "\u4e0a\u4f20\u6210\u5c31\u79ef\u5206"))
        {
          String[] uploadedMessage = { "\u4e0a\u4f20\u6210\u529f\uff01", "\u786e\u5b9a" };
        }
        return;
      case 1:
        enterState(24, 0);
        break;
      default:
        break;
      }
    }
  }

  private void handleTextPage() {
    updateBubbles();

    if (this.rightSoftPressed)
    {
      this.rightSoftPressed = false;
      enterState(4, 0);
    }
    if ((this.firePressed) || (this.key5Pressed))
    {
      this.key5Pressed = false;
      this.firePressed = false;

      switch (this.menuCursor)
      {
      case 0:
        enterState(4, 0);
        break;
      default:
        break;
      }
    }

    if ((this.leftPressed) || (this.key4Pressed))
    {
      this.key4Pressed = false;
      this.leftPressed = false;
      this.messageBubbles[0].prevPage();
    }
    if ((this.rightPressed) || (this.key6Pressed))
    {
      this.key6Pressed = false;
      this.rightPressed = false;
      this.messageBubbles[0].nextPage();
    }
  }

  private void runMenuCommand(String command)
  {
    BattleCharacter player;
    if (command.equals("返回游戏"))
    {
      enterState(19, 0);
      player = this.actors[this.playerIndex];
      player.stopWalking();
    }
    else
    {
      if (command.equals("自动补给"))
      {
        enterState(19, 22);
        player = this.actors[this.playerIndex];
        player.stopWalking();
      }
      else
      {
        if (command.equals("对话"))
        {
          player = this.actors[this.playerIndex];
          player.stopWalking();
        }
        else
        {
          if ((command.equals("治疗")) || (command.equals("遗忘技能")) || (command.equals("重置属性")) || (command.equals("打开仓库")) || (command.equals("升级仓库")))
          {
            return;
          }
          if (command.equals("购买道具"))
          {
            enterState(19, 16);
            player = this.actors[this.playerIndex];
            player.stopWalking();
          }
          else
          {
            if ((command.equals("强化装备")) || (command.equals("询问任务")))
            {
              return;
            }
            if ((command.equals("角色信息")) || (command.equals("角色状态")) || (command.equals("技能")) || (command.equals("包裹")))
            {
              return;
            }
            if ((command.equals("任务列表")) || (command.equals("返回圣堂")))
            {
              return;
            }
            if (command.equals("购买秘籍"))
            {
              String[] labels = this.menuLabels[0];
              OptionAction[] actions = new OptionAction[labels.length];
              for (int j = 0; j < actions.length; j++)
              {
                if (labels[j].equals("学习飞跃"))
                {
                  // this entry has no action
                }
                else if (labels[j].equals("无字天书上"))
                  actions[j] = new BookTwoAction(this);
                else if (labels[j].equals("无字天书下"))
                  actions[j] = new BookSevenAction(this);
                else if (labels[j].equals("双倍经验"))
                  actions[j] = new DoubleExpAction(this);
                else if (labels[j].equals("双倍掉宝"))
                  actions[j] = new DoubleDropAction(this);
                else if (labels[j].equals("10万游戏币"))
                  actions[j] = new CoinPurchaseAction(this);
                else if (!labels[j].equals("购买精魄碎片"))
                {
                  if (!labels[j].equals("购买远古精魄"))
                    actions[j] = new NoOpAction(this);
                }
              }
              if (this.optionList == null)
                this.optionList = new OptionList();
              this.optionList.init(0, 0, labels, actions, this, 0);
            }
            else if (command.equals("系统"))
            {
              String[] labels = this.systemItemNames;
              this.menuItemNames = new String[labels.length];
              for (int i = 0; i < this.menuItemNames.length; i++)
                this.menuItemNames[i] = labels[i];
              enterState(19, 6);
            }
            else
            {
              if (command.equals("保存进度"))
              {
                enterState(19, 0);
                try
                {
                  RecordStore store = RecordStore.openRecordStore("dcyy_rec", true);
                  ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                  DataOutputStream output;
                  (output = new DataOutputStream(byteStream)).writeInt(this.achievementPoints);
                  output.writeInt(this.chapter);
                  output.writeInt(this.phase);
                  output.writeInt(this.swordLevel);
                  output.writeInt(this.bladeLevel);
                  output.writeInt(this.hpPotionThreshold);
                  output.writeInt(this.mpPotionThreshold);
                  output.writeInt(this.scriptIndex);
                  output.writeInt(this.holdState);
                  output.writeInt(this.eventState);
                  output.writeInt(this.pauseTicks);
                  output.writeInt(this.killCount);
                  output.writeInt(this.enemyCount);
                  int actorCount = this.actors.length;
                  output.writeInt(actorCount);
                  for (int i = 0; i < actorCount; i++)
                  {
                    output.writeInt(this.actors[i].characterType);
                    output.writeInt(this.actors[i].slot);
                    output.writeInt(this.actors[i].baseX);
                    output.writeInt(this.actors[i].baseY);
                    output.writeInt(this.actors[i].state);
                    output.writeInt(this.actors[i].direction);
                    output.writeInt(this.actors[i].level);
                    output.writeInt(this.actors[i].rank);
                    output.writeInt(this.actors[i].hp);
                    output.writeInt(this.actors[i].sp);
                    output.writeInt(this.actors[i].fallTimer);
                    output.writeBoolean(this.actors[i].dead);
                    output.writeBoolean(this.actors[i].visible);
                  }
                  int npcCount = 0;
                  if (this.npcs != null)
                    npcCount = this.npcs.length;
                  output.writeInt(npcCount);
                  for (int i = 0; i < npcCount; i++)
                  {
                    output.writeInt(this.npcs[i].characterType);
                    output.writeInt(this.npcs[i].slot);
                    output.writeInt(this.npcs[i].baseX);
                    output.writeInt(this.npcs[i].baseY);
                    output.writeInt(this.npcs[i].state);
                    output.writeInt(this.npcs[i].direction);
                    output.writeInt(this.npcs[i].level);
                    output.writeInt(this.npcs[i].rank);
                    output.writeInt(this.npcs[i].hp);
                    output.writeInt(this.npcs[i].sp);
                    output.writeInt(this.npcs[i].fallTimer);
                    output.writeBoolean(this.npcs[i].dead);
                    output.writeBoolean(this.npcs[i].visible);
                  }
                  output.writeBoolean(this.autoBuyEnabled);
                  output.writeBoolean(this.autoHealEnabled);
                  output.writeBoolean(this.autoSkillEnabled);
                  output.writeBoolean(this.autoRecordEnabled);
                  output.writeInt(this.actors[this.playerIndex].level);
                  output.writeInt(this.actors[this.playerIndex].state);
                  output.writeInt(this.actors[this.playerIndex].hp);
                  output.writeInt(this.actors[this.playerIndex].sp);
                  output.writeInt(this.actors[this.playerIndex].bonusStrength);
                  output.writeInt(this.actors[this.playerIndex].bonusAgility);
                  output.writeInt(this.actors[this.playerIndex].bonusSpirit);
                  output.writeInt(this.actors[this.playerIndex].bonusVitality);
                  for (int k = 0; k < this.bonusLevels.length; k++)
                    for (int j = 0; j < this.bonusLevels[k].length; j++)
                      output.writeInt(this.bonusLevels[k][j]);
                  int cooldownCount = this.actors[this.playerIndex].cooldowns.length;
                  output.writeInt(cooldownCount);
                  for (int i = 0; i < cooldownCount; i++)
                    output.writeInt(this.actors[this.playerIndex].cooldowns[i]);
                  int buffCount = this.actors[this.playerIndex].buffs.length;
                  output.writeInt(buffCount);
                  for (int i = 0; i < buffCount; i++)
                    output.writeInt(this.actors[this.playerIndex].buffs[i]);
                  output.writeBoolean(this.actors[this.playerIndex].isCrazy);
                  for (int i = 0; i < this.inventory.length; i++)
                    for (int j = 0; j < this.inventory[i].length; j++)
                      output.writeInt(this.inventory[i][j]);
                  int dropCount = FloatingItemEffects.size();
                  output.writeInt(dropCount);
                  for (int i = 0; i < dropCount; i++)
                  {
                    output.writeInt(this.floatingEffects.getItemX(i));
                    output.writeInt(this.floatingEffects.getItemY(i));
                    output.writeInt(this.floatingEffects.getItemId(i));
                    output.writeInt(this.floatingEffects.getItemCost(i));
                    output.writeInt(this.floatingEffects.getItemCount(i));
                  }
                  byte[] record = byteStream.toByteArray();
                  if (store.getNumRecords() == 0)
                    store.addRecord(record, 0, record.length);
                  else
                    store.setRecord(1, record, 0, record.length);
                  store.closeRecordStore();
                  byteStream.close();
                  output.close();
                }
                catch (RecordStoreFullException e)
                {
                  e.printStackTrace();
                }
                catch (RecordStoreNotFoundException e)
                {
                  e.printStackTrace();
                }
                catch (RecordStoreException e)
                {
                  e.printStackTrace();
                }
                catch (IOException e)
                {
                  e.printStackTrace();
                }
                showDialog(new String[] { "保存进度成功！", "返回" }, 2, 0);
              }

              else if (command.equals("随身商店"))
              {
                enterState(19, 16);
                player = this.actors[this.playerIndex];
                player.stopWalking();
              }
              else if (command.equals("游戏设置"))
              {
                enterState(19, 3);
              }
              else if (command.equals("返回主菜单"))
              {
                enterState(19, 0);
                OptionAction[] actions = new OptionAction[2];
                actions[0] = new ShowStageAction(this);
                actions[1] = new NoOpAction(this);
                if (this.optionList == null)
                  this.optionList = new OptionList();
                String[] texts = { "是否返回游戏主菜单？", "确定", "返回" };
                this.optionList.init(2, 0, texts, actions, this, 0);
              }
              else if (command.equals("查看成就"))
              {
                enterState(19, 24);
              }
              else if (command.equals("游戏帮助"))
              {
                enterState(19, 4);
              }
              else
              {
                enterState(19, 0);
                player = this.actors[this.playerIndex];
                player.stopWalking();
              }
            }
          }
        }
      }
    }
  }

  private void updateCountdown()
  {
    if (this.autoCloseTimer > 0)
    {
      if (this.autoCloseCount++ <= this.autoCloseDelay) return;
      this.autoCloseCount = 0;
      try
      {
        update();
      } catch (Exception ex) {
        System.out.println(ex.toString());
      }
      this.autoCloseTimer -= 1;
      if (this.autoCloseTimer == 0)
      {
        if (this.defeated) {
          enterState(-1, 9);
        } else {
          this.areaWiped = false;
          enterState(6, 11);
        }
      }
    }
  }

  private void showHint(int step)
  {
    switch (step)
    {
    case 0:
      showMessage("");
      break;
    case 1:
      showMessage("请按左右方向键转到“武器”页面。");
      break;
    case 2:
      showMessage("请按确定键炼化“倚天剑”");
      break;
    case 3:
      showMessage("请按确定键将倚天剑炼化为“精品”");
      break;
    case 4:
      showMessage("请按确定键返回“炼化页面”");
      break;
    case 5:
      showMessage("请按返回键“返回游戏”");
      break;
    default:
      break;
    }
  }
  private void updateListSelection() {
    int cursor = 0;
    String[] labels;
    int last = 0;
    switch (this.menuMode)
    {
    case 1:
      cursor = this.skillCursor;
      int length;
      if ((this.uiLevel >= 0) && (this.uiLevel < GameConstants.modeSkillIds.length)
          && ((length = GameConstants.modeSkillIds[this.uiLevel].length) != 0))
      {
        labels = new String[length];
        for (int j = 0; j < length; j++)
        {
          int skill;
          if (((skill = GameConstants.modeSkillIds[this.uiLevel][j]) >= 0) && (skill < GameConstants.skillNames.length))
            labels[j] = GameConstants.skillNames[skill][0];
        }
      }
      else
        labels = null;
      this.dialogLines = labels;
      if (this.dialogLines != null) last = this.dialogLines.length - 1;
      this.skillCursor = Gfx.min(cursor, last);
      break;
    case 2:
      cursor = this.bagCursor;
      this.dialogLines = buildLabels(this.inventory);
      if (this.dialogLines != null) last = this.dialogLines.length - 1;
      this.bagCursor = Gfx.min(cursor, last);
      break;
    case 3:
      cursor = this.weaponCursor;
      this.dialogLines = (this.uiLevel < 2 ? null : this.weaponNames);
      if (this.dialogLines != null) last = this.dialogLines.length - 1;
      this.weaponCursor = Gfx.min(cursor, last);
      break;
    case 4:
      cursor = this.forgeCursor;
      if (this.activeEntries == null)
        labels = null;
      else if (this.activeEntries.length == 0)
        labels = null;
      else {
        labels = new String[this.activeEntries.length];
        for (int j = 0; j < labels.length; j++) {
          int row = findDataIndex(this.activeEntries[j][0]);
          labels[j] = GameData.itemNames[GameData.itemTable[row][2]][GameData.itemTable[row][1]][0];
        }
      }
      this.dialogLines = labels;
      if (this.dialogLines != null) last = this.dialogLines.length - 1;
      this.forgeCursor = Gfx.min(cursor, last);
      break;
    case 5:
      cursor = this.systemCursor;
      this.dialogLines = this.listNames;
      break;
    case 6:
      cursor = this.shopCursor;
      this.dialogLines = buildLabels(this.shopItems);
      if (this.dialogLines != null) last = this.dialogLines.length - 1;
      this.shopCursor = Gfx.min(cursor, last);
      break;
    }

    // tabs before the selected one, then those after it in reverse, the selected tab last
    int mode = this.menuMode;
    this.listOrder = new int[this.listItems.length];
    int outIndex = 0;

    for (int i = 0; i < this.listItems.length; i++)
    {
      if (i < mode) this.listOrder[(outIndex++)] = i;
    }
    for (int i = this.listItems.length - 1; i >= 0; i--) {
      if (i > mode) this.listOrder[(outIndex++)] = i;
    }
    this.listOrder[outIndex] = mode;
    buildTip(this.menuMode, cursor);
  }

  private int startForge(int recipe, int rate, int mode, int target)
  {
    if ((recipe < 0) || (recipe >= GameData.refineRecipes.length))
    {
      return 1;
    }
    this.forgeRecipe = GameData.refineRecipes[recipe];
    this.forgeType = target;
    this.forgeMode = mode;
    this.successRate = rate;
    if (mode == 0)
    {
      this.successAction = new MoveCameraAction(this, recipe, target);
    } else if (mode == 1)
    {
      this.successAction = new ForgeResultAction(this, recipe, target);
    }

    this.failAction = new SetTargetAction(this, recipe);
    return 18;
  }

  private String[] buildLabels(int[][] table)
  {
    if (this.uiLevel < 2) return null;
    int i;
    if ((i = countItems(table)) == 0)
      return null;
    String[] labels = new String[i];
    for (i = 0; i < labels.length; i++) {
      labels[i] = getItemName(table[i][0]);
    }
    return labels;
  }


    private void buildTip(int mode, int row) {
        descriptionLines = null;
        String text = "";
        switch (mode) {
            case 1:

                text = GameConstants.skillNames[row][1];
                break;
            case 2:

                text = getItemDescription(inventory[row][0]);
                break;
            case 3:

                text = formatAttributeInfo(row);
                break;
            case 4:

                text = formatRefineNeed(row);
                break;
            case 5:
                String label;
                if ((label = listNames[row]).equals("返回游戏")) {
                    text = "关闭菜单，返回游戏";
                } else if (label.equals("返回圣堂")) {
                    text = "休整";
                } else if (label.equals("保存进度")) {
                    text = "保存当前游戏进度";
                } else if (label.equals("随身商店")) {
                    text = "开启随身商店购买道具";
                } else if (label.equals("游戏设置")) {
                    text = "设置游戏音乐";
                } else if (label.equals("返回主菜单")) {
                    text = "退出到主菜单";
                } else if (label.equals("游戏帮助")) {
                    text = "打开游戏帮助页面";
                } else if (label.equals("购买秘籍")) {
                    text = "购买游戏秘籍";
                } else if (label.equals("自动补给")) {
                    text = "设置自动补给参数";
                } else {
                    text = null;
                }
                break;
            case 6:

                text = getItemDescription(shopItems[row][0]);
                break;
        }
        if (text != null) {
            descriptionLines = Gfx.wrapText(text, FontHolder.font, listWidth - 10);
        }
        descriptionGap = 45;
    }

    private String formatRefineNeed(int index) {
        int recipe = activeEntries[index][1];
        int chance = activeEntries[index][2];
        String info = "";
        info = info + new StringBuffer().append("炼化需要|").append(formatRecipe(recipe, chance)).toString();
        return info;
    }

    private String formatRecipe(int recipeIndex, int chance) {
        String s = "";
        int[][] recipe;
        int count = (recipe = GameData.refineRecipes[recipeIndex]).length;
        for (int i = 0; i < count; i++) {
            int itemId = recipe[i][0];
            int need = recipe[i][1];
            s = new StringBuffer().append(s).append(getItemName(itemId)).append(" ").append(getValueByKey(itemId, inventory)).append("/").append(need).append("|").toString();
        }
        s = new StringBuffer().append(s).append("成功率 ").append(chance).append("%").toString();
        return s;
    }

    private String formatAttributeInfo(int weapon) {
        String text = "";
        int level = swordLevel;
        if (weapon == 1) {
            level = bladeLevel;
        }
        text = new StringBuffer().append(text).append("炼化属性|").append(describeEffect(weapon, level)).toString();
        if (level >= 0 && level + 1 < 5) {
            text = new StringBuffer().append(text).append("|下一品级属性|").append(describeEffect(weapon, level + 1)).toString();
            text = new StringBuffer().append(text).append("|炼化需要|").append(formatRecipeByType(weapon, level + 1)).toString();
        }
        return text;
    }

    public static int getPowerGain(int level) {
        if (level > 0 && level < GameData.weaponRefine.length) {
            return GameData.weaponRefine[level][0];
        }
        return 0;
    }

    public static int getExtraSwords(int level) {
        if (level > 0 && level < GameData.weaponRefine.length) {
            return GameData.weaponRefine[level][1];
        }
        return 0;
    }

    public static int getCrazyDurationBonus(int level) {
        if (level > 0 && level < GameData.magicRefine.length) {
            return GameData.magicRefine[level][0];
        }
        return 0;
    }

    public static int getCritBonus(int level) {
        if (level > 0 && level < GameData.magicRefine.length) {
            return GameData.magicRefine[level][2];
        }
        return 0;
    }

    private boolean canAffordRecipe(int index) {
        if (index >= 0 && index < GameData.refineRecipes.length) {
            int[][] recipe;
            int count = (recipe = GameData.refineRecipes[index]).length;
            for (int i = 0; i < count; i++) {
                int itemId = recipe[i][0];
                int need = recipe[i][1];
                if (getValueByKey(itemId, inventory) < need) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private String formatRecipeByType(int weapon, int level) {
        String s = "";
        int[][] recipe = null;
        int recipeIndex = 0;
        int chance = 0;
        int count = 0;
        switch (weapon) {
            case 0:
                recipeIndex = GameData.weaponRefine[level][2];
                chance = GameData.weaponRefine[level][3];
                recipe = GameData.refineRecipes[recipeIndex];
                count = recipe.length;
                break;
            case 1:
                recipeIndex = GameData.magicRefine[level][3];
                chance = GameData.magicRefine[level][4];
                recipe = GameData.refineRecipes[recipeIndex];
                count = recipe.length;
                break;
        }
        for (int i = 0; i < count; i++) {
            int itemId = recipe[i][0];
            int need = recipe[i][1];
            s = new StringBuffer().append(s).append(getItemName(itemId)).append(" ").append(getValueByKey(itemId, inventory)).append("/").append(need).append("|").toString();
        }
        s = new StringBuffer().append(s).append("成功率 ").append(chance).append("%").toString();
        return s;
    }

    private static String describeEffect(int weapon, int level) {
        String s = "";
        if (level < 0) {
            return "无";
        } else if (level >= 5) {
            return "已达到最大炼化品级";
        } else {
            int[] refine = null;
            switch (weapon) {
                case 0:
                    if ((refine = GameData.weaponRefine[level]).length == 0) {
                        return "无";
                    }
                    int value = refine[0];
                    int swords = refine[1];
                    s = new StringBuffer().append(s).append("提高攻击力").append(value).append("点，诛仙剑阵数量加").append(swords).toString();
                    break;
                case 1:
                    if ((refine = GameData.magicRefine[level]).length == 0) {
                        return "无";
                    }
                    value = refine[0];
                    int critBonus = refine[2];
                    s = new StringBuffer().append(s).append("灭世魔身持续时间加").append(value).append("秒， ").append("暴击伤害提高").append(critBonus).append("%").toString();
                    break;
            }
            return s;
        }
    }

    private int getSlotCount() {
        if (uiLevel >= 0 && uiLevel < GameConstants.modeSkillIds.length) {
            return GameConstants.modeSkillIds[uiLevel].length;
        }
        return 0;
    }

    private static int countItems(int[][] table) {
        if (table == null) {
            return 0;
        }
        for (int i = 0; i < table.length; i++) {
            if (table[i][0] < 0) {
                return i;
            }
        }
        return table.length;
    }

    public static int getValueByKey(int key, int[][] table) {
        if (table == null) {
            return 0;
        }
        for (int i = 0; i < table.length; i++) {
            if (table[i][0] == key) {
                return table[i][1];
            }
        }
        return 0;
    }

    private static void applyBookBonus(int book, int count) {
        if (count == 0) {
            return;
        }
        switch (book) {
            case 0:
                GameConstants.SKILL_COOLDOWNS[0] = 0;
                GameConstants.SKILL_COOLDOWNS[1] = 0;
                GameConstants.SKILL_COOLDOWNS[3] = 0;
                GameConstants.SKILL_COOLDOWNS[4] = 0;
                break;
            case 1:
                GameConstants.SKILL_COOLDOWNS[2] /= 2;
                GameConstants.SKILL_COOLDOWNS[5] /= 2;
                break;
        }
    }

    private void showMenu(String[] cmds) {
        OptionAction[] actions = new OptionAction[cmds.length];
        for (int i = 0; i < actions.length; i++) {
            // commands without a handler keep a null action
            if (!cmds[i].equals("整理") && !cmds[i].equals("卸下") && !cmds[i].equals("快捷")) {
                if (cmds[i].equals("查看")) {
                    String info = "";
                    switch (focusIndex) {
                        case 0:
                            info = describeItem(shopItems[selectedSlot][0], shopItems[selectedSlot][2], true);
                            break;
                        case 1:
                            info = describeItem(inventory[selectedSlot][0], inventory[selectedSlot][2], false);
                            break;
                        case 2:
                            info = describeItem(equipment[selectedSlot][0], equipment[selectedSlot][2], false);
                            break;
                        case 3:
                            info = describeItem(storageGrid[selectedSlot][0], storageGrid[selectedSlot][2], false);
                            break;
                    }
                    String[] options = {info, "返回"};
                    actions[i] = new ShowListAction(this, options);
                } else if (!cmds[i].equals("存入") && !cmds[i].equals("取出") && !cmds[i].equals("升级")) {
                    if (cmds[i].equals("出售")) {
                        actions[i] = new SellItemAction(this);
                    } else if (cmds[i].equals("购买")) {
                        actions[i] = new BuyItemAction(this);
                    } else if (!cmds[i].equals("强化") && !cmds[i].equals("丢弃")) {
                        if (cmds[i].equals("使用")) {
                            actions[i] = new UseItemAction(this);
                        } else if (!cmds[i].equals("装备")) {
                            actions[i] = new NoOpAction(this);
                        }
                    }
                }
            }
        }
        if (optionList == null) {
            optionList = new OptionList();
        }
        optionList.init(0, 0, cmds, actions, this, 0);
    }

    private String describeItem(int itemId, int plus, boolean buying) {
        String s = "";
        int row = findDataIndex(itemId);
        int kind = GameData.itemTable[row][1];
        if (plus > 0) {
            s = new StringBuffer().append(s).append(" +").append(plus).toString();
        }
        s = new StringBuffer().append(s).append(" ").append(GameData.itemNames[GameData.itemTable[row][2]][kind][0]).toString();
        s = new StringBuffer().append(s).append("| 品级 ").append(GameData.qualityNames[GameData.itemTable[row][4]]).toString();
        if (!buying) {
            kind = GameData.itemTable[row][3] / 2;
            s = new StringBuffer().append(s).append("      售价 ").append(kind).toString();
        } else {
            s = new StringBuffer().append(s).append("      购价 ").append(GameData.itemTable[row][3]).toString();
        }
        s = new StringBuffer().append(s).append("||    ").append(getItemDescription(itemId)).toString();
        return s;
    }

    private void addGold(int amount) {
        addEntry(inventory, 0, amount, 0);
    }

    private int autoUseItem(int[][] table, int kind) {
        for (int slot = 0; slot < table.length; slot++) {
            int row;
            if ((row = findDataIndex(table[slot][0])) >= 0) {
                if (GameData.itemTable[row][2] == 1 || GameData.itemTable[row][2] == 2) {
                    return 1;
                }
                if (GameData.itemTable[row][2] == 0) {
                    int effectIndex = GameData.itemTable[row][1];
                    int stat;
                    if ((stat = GameData.consumableEffects[effectIndex][0]) == kind) {
                        switch (stat) {
                            case 0:
                                actors[playerIndex].setHp(actors[playerIndex].hp + GameData.consumableEffects[effectIndex][1]);
                                break;
                            case 1:
                                actors[playerIndex].setSp(actors[playerIndex].sp + GameData.consumableEffects[effectIndex][1]);
                                break;
                        }
                        consumeItem(table, slot, 1);
                        if (hud != null) {
                            String name = GameData.itemNames[GameData.itemTable[row][2]][GameData.itemTable[row][1]][0];
                            System.out.println(name);
                            hud.addLine(font, new StringBuffer().append("自动使用").append(name).toString(), 16777215, 255, false);
                        }
                        return 0;
                    }
                }
            }
        }
        return 2;
    }

    private void consumeItem(int[][] table, int index, int count) {
        if (count < table[index][1]) {
            table[index][1] -= count;
        } else if (table[index][0] == 0) {
            table[index][1] -= count;
        } else {
            // clear the slot
            for (int k = 0; k < 3; k++) {
                table[index][k] = -1;
            }
        }
        initTable(inventory);
    }

    private void showQuantityDialog(int purpose, int quantity, int min, int max, String name) {
        OptionAction[] actions = new OptionAction[2];
        actions[0] = new CommandAction(this, purpose, name);
        actions[1] = new NoOpAction(this);
        if (optionList == null) {
            optionList = new OptionList();
        }
        String[] options = {"数量", "确定", "取消"};
        optionList.init(3, 0, options, actions, this, 0);
        optionList.quantity = quantity;
        optionList.minQuantity = min;
        optionList.maxQuantity = max;
        optionList.panels[0].lines[0][0] = new StringBuffer().append("数量 ").append(optionList.quantity).toString();
    }

    private static int getQualityColor(int quality) {
        switch (quality) {
            case 1:
                return 65280;
            case 2:
                return 255;
            case 3:
                return 9044223;
            case 4:
                return 16363022;
        }
        return 16777215;
    }

    private void showDialog(String[] texts, int mode, int first) {
        OptionAction[] actions = new OptionAction[texts.length - 1];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = new NoOpAction(this);
        }
        if (optionList == null) {
            optionList = new OptionList();
        }
        int width = 999;
        if (texts.length == 1) {
            width = 30 + texts[0].length();
            actions = new OptionAction[1];
            boolean isTip = false;
            int entryCount = NamedObject.getEntryCount();
            NamedObject entry;
            if (scriptIndex >= 0 && scriptIndex < entryCount && (entry = NamedObject.getEntry(scriptIndex)).name.equals("tip")) {
                isTip = true;
            }
            actions[0] = new FlagAction(this, isTip);
        }
        optionList.init(mode, first, texts, actions, this, width);
    }

    private void clearDust() {
        if (dustEffect != null && !dustEffect.active) {
            dustEffect = null;
        }
    }

    private void updateBubbles() {
        if (animFrame++ >= 9) {
            animFrame = 0;
        }
        if (messageBubbles != null) {
            for (int i = 0; i < messageBubbles.length; i++) {
                if (messageBubbles[i] != null) {
                    messageBubbles[i].update();
                }
            }
        }
    }

    private void startCountdown(int steps, int delay) {
        if (autoCloseTimer > 0) {
            return;
        }
        autoCloseTimer = steps;
        autoCloseDelay = delay;
    }

    private boolean isPathClear(BattleCharacter actor, int x) {
        int startY = actor.baseY;
        if (actor.atEdge) {
            startY = actor.baseY - camera.tileSize;
            if (!isWalkable(actor.baseX, actor.baseY)) {
                startY -= camera.tileSize;
            }
        }
        for (int y = startY; y > actor.baseY - 5; y -= camera.tileSize) {
            if (!isWalkable(x, y)) {
                return false;
            }
        }
        return true;
    }

    private boolean isWalkable(int x, int y) {
        int col = x / camera.tileSize;
        int row = y / camera.tileSize;
        if (col <= 0) {
            return false;
        }
        if (!camera.isWalkable(col, row)) {
            return false;
        }
        return true;
    }

    private void updateViewport() {
        int index = contextId;
        if ("c".equals(contextName)) {
            if (index == -1) {
                index = playerIndex;
            }
            if (actors != null && index >= 0 && index < actors.length) {
                cameraTargetX = actors[index].baseX;
                cameraTargetY = actors[index].baseY;
            }
        } else if ("npc".equals(contextName)) {
            if (npcs != null && index >= 0 && index < npcs.length) {
                cameraTargetX = npcs[index].baseX;
                cameraTargetY = npcs[index].baseY;
            }
        }
        camera.scroll(1, cameraTargetX, cameraTargetY, -1);
        camera.scroll(2, cameraTargetX, cameraTargetY, -1);
        camera.scroll(3, cameraTargetX, cameraTargetY, -1);
        camera.scroll(4, cameraTargetX, cameraTargetY, -1);
    }

    final void enterMap(int fromStage, int toStage, int loadingType) {
        previousStage = fromStage;
        nextStage = toStage;
        loadingPhase = loadingType;
        loadingProgress = 0;
        loadingBarWidth = 0;
        loadingText = loadingTips[Gfx.randomInRange(0, loadingTips.length - 1)];
        currentStage = 808;
        clearKeyStates();
    }



   final void enterState(int fromState, int toState) {
      switch(fromState) {
      case 0:
         if(this.currentStage == 2) {
            this.animFrame = 0;
            this.bottomY = 0;
            this.footerY = this.screenHeight + 20;
         }
         break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 11:
      case 24:
         this.messageBubbles = null;
         break;
      case 7: {
         this.messageBubbles = null;
         this.dialogScroll = null;
         int entryCount;
         NamedObject entry;
         if((entryCount = NamedObject.getEntryCount()) != 0 && this.scriptIndex >= 0 && this.scriptIndex < entryCount && (entry = NamedObject.getEntry(this.scriptIndex)).name.equals("dialog")) {
            this.advanceScript();
         }

         this.setTitle("", "");
         break;
      }
      case 8:
         this.messageBubbles = null;
         break;
      case 9:
         this.borderSize = 0;
         break;
      case 10:
         this.messageBubbles = null;
         this.showMessage((String)null);
      case 19:
         this.setTitle("", "");
         break;
      case 13:
      case 15:
      case 16:
      case 17:
         this.setTitle("", "");
         break;
      case 14:
         this.setTitle("", "");
         break;
      case 18:
         this.messageBubbles = null;
         break;
      default:
         break;
      }

      this.setTitle("", "");
      System.gc();
      switch(toState) {
      case 0:
         if(this.currentStage == 2) {
            this.animFrame = 0;
            this.bottomY = 0;
            this.footerY = this.screenHeight + 20;
         }
         break;
      case 1:
         if(this.chapter != 0) {
            this.showChoices("是否进入下一场景?", "确定", "返回");
            break;
         }

         this.showChoices("是否进入教堂冒险?", "确定", "返回");
         break;
      case 2:
         this.startCountdown(20, 2);
         this.textLinesY = this.screenHeight >> 1;
         break;
      case 3:
         if(this.messageBubbles != null) {
            this.messageBubbles = null;
            System.gc();
         }

         this.messageBubbles = new MessageBubble[2];
         this.messageBubbles[0] = new MessageBubble(this.panelImages[3], font, 1, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[0].setContent("", this.screenWidth >> 1, this.screenHeight - this.messageBubbles[0].height >> 1, 0);
         this.messageBubbles[1] = new MessageBubble(this.panelImages[1], font, font.stringWidth("确定") + 4, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[1].setContent("确定", 0 - this.messageBubbles[1].width, this.screenHeight - (22 + (this.messageBubbles[1].cornerH << 1)) - 5, 0);
         this.messageBubbles[1].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[1].posY, this.messageBubbles[1].width, this.messageBubbles[1].height);
         this.messageBubbles[0].setTarget(10, 10, this.screenWidth - 20, this.messageBubbles[1].posY - 10);
         this.menuCursor = 0;
         this.messageBubbles[1].highlighted = true;
         break;
      case 4:
         this.showTextPage(this.introText);
         break;
      case 5:
         this.showTextPage(this.creditsText);
         break;
      case 6:
         this.showBubbleMenu(this.menuItemNames);
         break;
      case 7: {
         if(this.messageBubbles != null) {
            this.messageBubbles = null;
            System.gc();
         }

         if(this.dialogScroll != null) {
            this.dialogScroll = null;
            System.gc();
         }

         this.messageBubbles = new MessageBubble[1];
         this.messageBubbles[0] = new MessageBubble(this.panelImages[2], font, 1, 22, this.screenWidth, this.screenHeight);
         int panelY = this.screenHeight;
         if(this.fullScreen) {
            panelY = 0;
         }

         this.messageBubbles[0].setContent("", 0, panelY, -1);
         panelY = this.screenHeight - ((this.messageBubbles[0].lineHeight << 1) + (this.messageBubbles[0].cornerH << 1));
         if(this.fullScreen) {
            panelY = this.messageBubbles[0].posY;
         }

         int panelHeight = (this.messageBubbles[0].lineHeight << 1) + (this.messageBubbles[0].cornerH << 1);
         this.messageBubbles[0].setTarget(0, panelY, this.screenWidth, panelHeight);
         this.dialogScroll = new ScrollText(this.dialogText, font, 0 + this.messageBubbles[0].cornerW, this.messageBubbles[0].targetY + this.messageBubbles[0].cornerH, this.messageBubbles[0].targetWidth - (this.messageBubbles[0].cornerW << 1), this.messageBubbles[0].targetHeight - (this.messageBubbles[0].cornerH << 1), 22);
         break;
      }
      case 8:
         this.startCountdown(13, 3);
         System.gc();
         break;
      case 10:
         if(this.messageBubbles != null) {
            this.messageBubbles = null;
            System.gc();
         }
         break;
      case 16: {
         this.bagCursor = 0;
         this.bagScroll = 0;
         this.shopCursor = 0;
         this.shopScroll = 0;
         this.focusIndex = 0;
         int cursor = 0;
         switch(this.focusIndex) {
         case 0:
            this.menuMode = 6;
            cursor = this.shopCursor;
            this.dialogLines = this.buildLabels(this.shopItems);
            break;
         case 1:
            this.menuMode = 2;
            cursor = this.bagCursor;
            this.dialogLines = this.buildLabels(this.inventory);
            break;
         default:
            break;
         }

         this.buildTip(this.menuMode, cursor);
         this.setTitle("", "返回");
         break;
      }
      case 19:
         this.menuMode = 0;
         this.bagCursor = 0;
         this.bagScroll = 0;
         this.skillCursor = 0;
         this.skillScroll = 0;
         this.weaponCursor = 0;
         this.weaponScroll = 0;
         this.forgeCursor = 0;
         this.forgeScroll = 0;
         this.systemCursor = 0;
         this.systemScroll = 0;
         this.updateListSelection();
         this.showHint(this.tutorialStep);
         this.setTitle("", "返回");
         break;
      case 22:
         this.hpRecovery = this.hpPotionThreshold;
         this.mpRecovery = this.mpPotionThreshold;
         this.recoveryCursor = 0;
         if(this.messageBubbles != null) {
            this.messageBubbles = null;
            System.gc();
         }

         this.messageBubbles = new MessageBubble[2];
         this.messageBubbles[0] = new MessageBubble(this.panelImages[3], font, 1, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[0].setContent("", this.screenWidth >> 1, this.screenHeight - this.messageBubbles[0].height >> 1, 0);
         this.messageBubbles[1] = new MessageBubble(this.panelImages[1], font, font.stringWidth("确定") + 4, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[1].setContent("确定", 0 - this.messageBubbles[1].width, this.screenHeight - (22 + (this.messageBubbles[1].cornerH << 1)) - 5, 0);
         this.messageBubbles[1].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[1].posY, this.messageBubbles[1].width, this.messageBubbles[1].height);
         this.messageBubbles[0].setTarget(10, 10, this.screenWidth - 20, this.messageBubbles[1].posY - 10);
         this.menuCursor = 0;
         this.messageBubbles[1].highlighted = true;
         break;
      case 24: {
         if(this.messageBubbles != null) {
            this.messageBubbles = null;
            System.gc();
         }

         if(this.currentStage == 2) {
            this.achievementPoints = loadScore();
         }

         String scoreText = "您当前的成就：" + this.achievementPoints;
         this.messageBubbles = new MessageBubble[3];
         this.messageBubbles[0] = new MessageBubble(this.panelImages[3], font, 1, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[0].setContent(scoreText + this.achievementText, this.screenWidth >> 1, this.screenHeight >> 1, 0);
         this.messageBubbles[1] = new MessageBubble(this.panelImages[1], font, font.stringWidth("上传") + 4, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[2] = new MessageBubble(this.panelImages[1], font, font.stringWidth("返回") + 4, 22, this.screenWidth, this.screenHeight);
         this.messageBubbles[2].setContent("返回", this.screenWidth + this.messageBubbles[2].width, this.screenHeight - (22 + (this.messageBubbles[2].cornerH << 1)) - 5, 0);
         this.messageBubbles[2].setTarget(this.screenWidth - this.messageBubbles[2].width >> 1, this.messageBubbles[2].posY, this.messageBubbles[2].width, this.messageBubbles[2].height);
         this.messageBubbles[1].setContent("上传", 0 - this.messageBubbles[1].width, this.screenHeight - (22 + (this.messageBubbles[1].cornerH << 1)) - 10 - this.messageBubbles[2].targetHeight, 0);
         this.messageBubbles[1].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[1].posY, this.messageBubbles[1].width, this.messageBubbles[1].height);
         this.messageBubbles[0].setTarget(10, 10, this.screenWidth - 20, this.messageBubbles[1].posY - 10);
         this.menuCursor = 0;
         this.messageBubbles[1].highlighted = true;
         break;
      }
      default:
         break;
      }

      this.clearKeyStates();
      this.level = toState;
   }

   // Reads the saved achievement score from the first record, or 0 when none is stored.
   private static int loadScore() {
      int score = 0;

      try {
         RecordStore store = RecordStore.openRecordStore("dcyy_rec", true);
         if(store.getNumRecords() > 0) {
            byte[] record = store.getRecord(1);
            ByteArrayInputStream stream = new ByteArrayInputStream(record);
            DataInputStream dataStream = new DataInputStream(stream);
            score = dataStream.readInt();
            store.closeRecordStore();
            stream.close();
            dataStream.close();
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

      return score;
   }

   private void showDialog(String text, int kind, boolean fullScreen) {
      this.dialogText = text;
      this.fullScreen = fullScreen;
      if(this.pendingScreenAction != null) {
         this.pendingScreenAction = null;
         System.gc();
      }

      this.pendingScreenAction = new SendCodeAction(this, 0);
      this.enterState(0, 7);
   }

   private void showBubbleMenu(String[] labels) {
      if(this.messageBubbles != null) {
         this.messageBubbles = null;
         System.gc();
      }

      this.messageBubbles = new MessageBubble[labels.length];
      int maxWidth = 0;

      int index;
      int width;
      for(index = 0; index < labels.length; ++index) {
         if((width = font.stringWidth(labels[index])) > maxWidth) {
            maxWidth = width;
         }
      }

      if(maxWidth + 20 < this.screenWidth) {
         maxWidth += 20;
      }

      for(index = 0; index < this.messageBubbles.length; ++index) {
         this.messageBubbles[index] = new MessageBubble(this.panelImages[1], font, maxWidth + 4, 22, this.screenWidth, this.screenHeight);
         // Even rows start off the left edge, odd rows off the right edge.
         int startX = 0 - this.messageBubbles[index].width;
         if(index % 2 != 0) {
            startX = this.screenWidth + this.messageBubbles[index].width;
         }

         this.messageBubbles[index].setContent(labels[index], startX, 40 + index * (this.messageBubbles[index].height + 4), 0);
         this.messageBubbles[index].setTarget(this.screenWidth - this.messageBubbles[index].width >> 1, this.messageBubbles[index].posY, this.messageBubbles[index].width, this.messageBubbles[index].height);
      }

      this.menuCursor = 0;
      this.messageBubbles[0].highlighted = true;
   }

   private void showTextPage(String text) {
      if(this.messageBubbles != null) {
         this.messageBubbles = null;
         System.gc();
      }

      this.messageBubbles = new MessageBubble[2];
      this.messageBubbles[0] = new MessageBubble(this.panelImages[3], font, 1, 22, this.screenWidth, this.screenHeight);
      this.messageBubbles[0].setContent(text, this.screenWidth >> 1, this.screenHeight >> 1, -1);
      this.messageBubbles[1] = new MessageBubble(this.panelImages[1], font, font.stringWidth("返回") + 4, 22, this.screenWidth, this.screenHeight);
      this.messageBubbles[1].setContent("返回", 0 - this.messageBubbles[1].width, this.screenHeight - (22 + (this.messageBubbles[1].cornerH << 1)) - 5, 0);
      this.messageBubbles[1].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[1].posY, this.messageBubbles[1].width, this.messageBubbles[1].height);
      this.messageBubbles[0].setTarget(10, 10, this.screenWidth - 20, this.messageBubbles[1].posY - 10);
      this.menuCursor = 0;
      this.messageBubbles[1].highlighted = true;
   }

   private void showChoices(String question, String confirmLabel, String cancelLabel) {
      if(this.messageBubbles != null) {
         this.messageBubbles = null;
         System.gc();
      }

      this.messageBubbles = new MessageBubble[3];
      this.messageBubbles[0] = new MessageBubble(this.panelImages[3], font, 1, 22, this.screenWidth, this.screenHeight);
      this.messageBubbles[0].setContent(question, this.screenWidth >> 1, this.screenHeight - this.messageBubbles[0].height >> 1, 0);
      this.messageBubbles[0].setTarget(10, this.screenHeight - this.messageBubbles[0].height >> 1, this.screenWidth - 20, this.messageBubbles[0].height);
      this.messageBubbles[1] = new MessageBubble(this.panelImages[1], font, font.stringWidth(confirmLabel) + 4, 22, this.screenWidth, this.screenHeight);
      this.messageBubbles[1].setContent(confirmLabel, 0 - this.messageBubbles[1].width, this.messageBubbles[0].targetY + this.messageBubbles[0].targetHeight + 5, 0);
      this.messageBubbles[1].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[1].posY, this.messageBubbles[1].width, this.messageBubbles[1].height);
      this.messageBubbles[2] = new MessageBubble(this.panelImages[1], font, font.stringWidth(cancelLabel) + 4, 22, this.screenWidth, this.screenHeight);
      this.messageBubbles[2].setContent(cancelLabel, this.screenWidth + this.messageBubbles[2].width, this.messageBubbles[1].targetY + this.messageBubbles[1].targetHeight + 2, 0);
      this.messageBubbles[2].setTarget(this.screenWidth - this.messageBubbles[1].width >> 1, this.messageBubbles[2].posY, this.messageBubbles[2].width, this.messageBubbles[2].height);
      this.menuCursor = 0;
      this.messageBubbles[1].highlighted = true;
   }

   // Loading step for the hammer effect scene; returns true on the final step.
   private boolean initHammer() {
      int index;
      boolean done;
      switch(this.loadingProgress - 50) {
      case 1:
         if(this.cutsceneImage == null) {
            this.cutsceneImage = Gfx.loadImage("/mapBack/back8.png");
         }

         this.cutsceneStep = 0;
         this.cutsceneOffset = 0;
         this.cutsceneTextY = this.screenHeight - 22 >> 1;
         this.cutsceneSpeed = 3;
         this.flashAlpha = 5;
         this.bannerText = "";
         this.cutsceneTextColor = 0;
         this.colorStep = 1114111;
         this.cutsceneTimer = 0;
         this.hammerSprites = new Sprite[3];

         for(index = 0; index < this.hammerSprites.length; ++index) {
            this.hammerSprites[index] = new Sprite("/effect/hammer.sprite", "/effect/hammer.png");
         }

         this.hammerOffset = -20;
      case 0:
         done = false;
         break;
      case 2:
         done = true;
         break;
      default:
         done = false;
      }

      return done;
   }

   // Loads menu resources one step per call; returns true on the final step.
   private boolean loadMenuImages() {
      boolean done = false;
      switch(this.loadingProgress - 50) {
      case 1:
         this.animFrame = 0;
         this.bottomY = 0;
         this.footerY = this.screenHeight + 20;
         this.backgroundImage = Gfx.loadImage("/menuBack.png");
      case 0:
         done = false;
         break;
      case 2:
         if(this.panelImages == null) {
            this.panelImages = new Image[4];

            for(int index = 0; index < this.panelImages.length; ++index) {
               this.panelImages[index] = Gfx.loadImage("/panel_" + index + ".png");
            }
         }

         if(this.handImage == null) {
            this.handImage = Gfx.loadImage("/hand.png");
         }

         this.selectorImage = Gfx.loadImage("/transition.png");
         break;
      case 3:
         this.footerImage = Gfx.loadImage("/menuBar.png");
         this.menuItemsImage = Gfx.loadImage("/menuItem.png");
         break;
      case 4:
         this.bottomImage = Gfx.loadImage("/title.png");
         this.cloudImage = Gfx.loadImage("/cloud.png");
         break;
      case 5:
         if(this.backgroundImage != null) {
            ;
         }
         break;
      case 6:
         if(this.numberImages == null) {
            this.numberImages = new Image[1];
            this.numberImages[0] = Gfx.loadImage("/c0.png");
         }
         break;
      case 8:
         this.swordTick = 0;
         this.animFrames = new Image[3];

         for(int index = 0; index < this.animFrames.length; ++index) {
            this.animFrames[index] = Gfx.loadImage("/sword_" + index + ".png");
         }
         break;
      case 12:
         done = true;
         return done;
      default:
         done = false;
      }

      return done;
   }


    // ─── 关卡进入 ──────────────────────────────────────────────

    // 按加载步骤初始化关卡资源、地图与角色
    private boolean loadGameStage() {
        switch (loadingProgress - 50) {
            case 1:
                {
                    if (hasSave) {
                        this.phase = readSavedPhase();
                    }

                    if (this.phase != 0 && this.phase != 1) {
                        killCount = 0;
                        holdState = 0;

                        int maxId = 0;
                        for (int i = 0; i < itemTable.length; i++) {
                            if (maxId < itemTable[i][5] + 1) {
                                maxId = itemTable[i][5] + 1;
                            }
                        }
                        itemImages = new Image[maxId];
                        for (int i = 0; i < itemImages.length; i++) {
                            itemImages[i] = Gfx.loadImage("/item_icon/item_" + i + ".png");
                        }

                        if (hasSave) {
                            loadState();
                        }
                        defeated = false;
                        areaWiped = false;
                        if (cheatStep < 6) {
                            new Sprite("/teach.sprite", "/teach.png");
                        }
                        menuReady = false;
                        autoCloseTimer = 0;
                        autoCloseDelay = 0;
                        if (panelImages == null) {
                            panelImages = new Image[4];
                            for (int i = 0; i < panelImages.length; i++) {
                                panelImages[i] = Gfx.loadImage("/panel_" + i + ".png");
                            }
                        }
                        if (handImage == null) {
                            handImage = Gfx.loadImage("/hand.png");
                        }
                        dustEffect = new DustEffect();
                        break;
                    }

                    // 开场剧情画面
                    switch (this.phase) {
                        case 0:
                            cgImage = Gfx.loadImage("/cg/cg_0.png");
                            cgText = Gfx.wrapText("游笑天|铁鸡道长的大弟子|有为青年|就在即将出师下山之际|小师妹在山顶对他表白|突然从天而降一道闪电|正正的打在了他的身上|......", FontHolder.font, screenWidth - 32);
                            break;
                        case 1:
                            cgImage = Gfx.loadImage("/cg/cg_1.png");
                            cgText = Gfx.wrapText("醒来的游笑天发现自己已经身处18层地狱|机缘巧合下|遇到了金毛大师和绝情道姑|又在机缘巧合下|化解了他们二人百年来的恩怨|作为回报|游笑天得到了二人的神兵利器|学会了二人的绝世武功|游笑天遂决定闯出鬼门关|返回阳间重见小师妹|......", FontHolder.font, screenWidth - 32);
                            break;
                        default:
                            break;
                    }

                    if (cgImage != null) this.cgImageHeight = cgImage.getHeight();

                    if (cgText != null && cgText.length > 0) {
                        storyScrollY = screenHeight + 2;
                        textTotalHeight = cgText.length * 22;
                    }

                    headerHeight = 0;
                    setTitle("", "跳过");
                    currentStage = 3;
                    return true;
                }

            case 3:
                {
                    if (this.phase >= 3) {
                        if (!hudVisible) {
                            hudVisible = true;
                        }
                        hudMode = 2;
                    } else {
                        hudVisible = false;
                        hudMode = 0;
                    }

                    if (this.phase == 2) {
                        bossFlag = 1;
                    } else {
                        bossFlag = 0;
                    }

                    if (this.phase <= 2) {
                        uiLevel = 0;
                    } else {
                        uiLevel = 2;
                    }

                    if (this.phase == 2) {
                        doorVisible = false;
                    } else {
                        doorVisible = true;
                    }

                    if (this.phase >= 3) {
                        if (minimapImage == null) {
                            minimapImage = Gfx.loadImage("/ui/minimap.png");
                        }
                        if (minimapTitle == null) {
                            minimapTitle = Gfx.loadImage("/ui/mini_title_" + (this.phase - 3) + ".png");
                        }
                    }

                    if (this.phase == 2) {
                        tutorialStep = 1;
                    } else {
                        tutorialStep = 0;
                    }

                    if (hasSave && this.phase == 2) {
                        hudVisible = true;
                        hudMode = 2;
                        bossFlag = 0;
                        uiLevel = 2;
                        doorVisible = true;
                        tutorialStep = 0;
                    }

                    if (this.phase == 2) {
                        hudVisible = true;
                        hudMode = 2;
                        bossFlag = 0;
                        uiLevel = 2;
                    }

                    digitImages = new Image[4][];
                    for (int i = 0; i < digitImages.length; i++) {
                        if (i >= 3) digitImages[i] = new Image[15];
                        if (digitImages[i] != null) {
                            for (int j = 0; j < digitImages[i].length; j++) {
                                digitImages[i][j] = Gfx.loadImage("/number/" + i + "/" + j + ".png");
                            }
                        }
                    }

                    hitImage = Gfx.loadImage("/hit.png");
                    int life = 120;
                    int vw = screenWidth;
                    comboCounter = new ImageBank(life, vw, 2000);
                    comboCounter.digitImages = digitImages[0];
                    comboCounter.icon = hitImage;

                    bottomUiImage = Gfx.loadImage("/bottomui.png");
                    if (alphaImage == null) {
                        alphaImage = Gfx.loadImage("/alpha.png");
                    }
                    if (radiationImage == null) {
                        radiationImage = Gfx.loadImage("/effect/radiation.png");
                    }
                    if (skillBackImage == null) {
                        skillBackImage = Gfx.loadImage("/effect/skillBack.png");
                    }

                    break;
                }

            case 5:
                {
                    if (this.phase == 0 || this.phase == 1) {
                        backImage = Gfx.loadImage("/mapBack/back7.png");
                    }
                    if (hpBarImages == null) {
                        hpBarImages = new Image[4];
                        hpBarImages[0] = Gfx.loadImage("/hpBase.png");
                        hpBarImages[1] = Gfx.loadImage("/hp.png");
                        hpBarImages[2] = Gfx.loadImage("/mp.png");
                        hpBarImages[3] = Gfx.loadImage("/exp.png");
                    }
                    combatLog = new PopupList();
                    if (floatingEffects == null) {
                        floatingEffects = new FloatingItemEffects();
                    }
                    if (this.phase == 1) {
                        girlImage = Gfx.loadImage("/girl.png");
                        creditImages = new Image[4];
                        for (int i = 0; i < creditImages.length; i++) {
                            creditImages[i] = Gfx.loadImage("/poem/poem_" + i + ".png");
                        }
                    }
                    if (detailFrame == null) {
                        detailFrame = Gfx.loadImage("/ui/title.png");
                    }
                    if (attribBarImage == null) {
                        attribBarImage = Gfx.loadImage("/ui/attribBar.png");
                    }
                    if (detailImage == null) {
                        detailImage = Gfx.loadImage("/ui/listBar.png");
                    }
                    if (itemFrame == null) {
                        itemFrame = Gfx.loadImage("/ui/titleItem.png");
                    }
                    if (pointerImage == null) {
                        pointerImage = Gfx.loadImage("/ui/pointer.png");
                    }
                    if (tabSprite == null) {
                        tabSprite = Gfx.loadImage("/ui/pointer2.png");
                    }
                    if (itemSheet == null) {
                        itemSheet = Gfx.loadImage("/ui/shopTitleItem.png");
                    }
                    break;
                }

            case 7:
                {
                    camera = new TileMap(screenWidth, screenHeight, 16);

                    int mc = Updatable.stageData[chapter][this.phase][0];
                    int mi = Updatable.stageData[chapter][this.phase][1];
                    if (mc == 2 && mi == 0) {
                        Updatable.stageData[chapter][this.phase][0] = 1;
                        Updatable.stageData[chapter][this.phase][1] = 6;
                    } else if (mc == 3 && mi == 3) {
                        Updatable.stageData[chapter][this.phase][0] = 1;
                        Updatable.stageData[chapter][this.phase][1] = 7;
                    } else if (mc == 4 && mi == 3) {
                        Updatable.stageData[chapter][this.phase][0] = 1;
                        Updatable.stageData[chapter][this.phase][1] = 8;
                    } else if (mc == 2) {
                        Updatable.stageData[chapter][this.phase][0] = 1;
                        Updatable.stageData[chapter][this.phase][1] = 1;
                    } else if (mc == 3) {
                        Updatable.stageData[chapter][this.phase][0] = 1;
                        Updatable.stageData[chapter][this.phase][1] = 4;
                    } else if (mc == 4) {
                        Updatable.stageData[chapter][this.phase][0] = 1;
                        Updatable.stageData[chapter][this.phase][1] = 5;
                    }

                    Updatable.stageData[chapter][this.phase][8] = 1;
                    Updatable.stageData[chapter][this.phase][7] = 0;
                    Updatable.stageData[chapter][this.phase][5] = 0;

                    int mapChap = Updatable.stageData[chapter][this.phase][0];
                    int mapLevel = Updatable.stageData[chapter][this.phase][1];
                    String txtPath = new StringBuffer().append("/map/Map").append(mapChap).append("_").append(mapLevel).append(".map").toString();

                    Image tileImg = Gfx.loadImage("/map/Map" + Updatable.stageData[chapter][this.phase][0] + "_" + 0 + ".png");
                    if (tileImg == null) {
                        tileImg = Gfx.loadImage("/map/Map" + Updatable.stageData[chapter][this.phase][0] + "_0.png");
                    }
                    camera.load(txtPath, tileImg, false);

                    int cloudType = Updatable.stageData[chapter][this.phase][5];
                    if (cloudType != -1) {
                        String effectPath = new StringBuffer().append("/effect/flight_").append(cloudType).toString();
                        Sprite cloudSprite = new Sprite(new StringBuffer().append(effectPath).append(".sprite").toString(), new StringBuffer().append(effectPath).append(".png").toString());
                        byte maxCloud = 20;
                        boolean midRow = false;
                        if (cloudType == 2) midRow = true;
                        flightEffect = new RainEmitter(cloudSprite, maxCloud, midRow);
                        flightEffect.setFallLimit(camera.pixelWidth, camera.pixelHeight);
                        flightEffect.setArea(camera.offsetX, camera.offsetY, screenWidth, screenHeight);
                    }

                    mapLoaded = true;

                    if (this.phase == 0 || this.phase == 1) {
                        cloudLayerImage = Gfx.loadImage("/cloud/cloud.png");
                    }

                    int dlgKey = Updatable.stageData[chapter][this.phase][6];
                    if (dlgKey >= 0) {
                        buildCommands(loadScript(dlgKey));
                        if (hasSave) {
                            scriptIndex = savedScriptIndex;
                            holdState = savedHoldState;
                            pauseTicks = savedPauseTicks;
                            eventState = savedEventState;
                        }
                    }

                    break;
                }

            case 15:
                {
                    int[][] overlayTiles = camera.getOverlayTiles();
                    int markerCount = 0;
                    Vector markers = new Vector();
                    for (int i = 0; i < overlayTiles.length; i++) {
                        if (overlayTiles[i][0] == 0 || overlayTiles[i][0] == 1) {
                            markers.addElement(overlayTiles[i]);
                            markerCount++;
                        }
                    }
                    boards = new BoardScreen[markerCount];
                    for (int i = 0; i < boards.length; i++) {
                        int[] entry = (int[]) markers.elementAt(i);
                        if (this.phase == 2 && entry[0] == 1) {
                            entry[0] = 2;
                        }
                        boards[i] = new BoardScreen(entry[0],
                                entry[1] * camera.tileSize + (camera.tileSize >> 1),
                                entry[2] * camera.tileSize + camera.tileSize);
                    }
                    if (bossSprite == null) {
                        bossSprite = new Sprite("/entity/boss.sprite", "/entity/boss.png");
                        bossSprite.setAnimation(0, true);
                        bossSprite.setLooping(true);
                    }
                    break;
                }

            case 18:
                {
                    int[][] overlayTiles = camera.getOverlayTiles();
                    int markerCount = 0;
                    Vector markers = new Vector();
                    for (int i = 0; i < overlayTiles.length; i++) {
                        if (overlayTiles[i][0] == 0 || overlayTiles[i][0] == 1) continue;
                        markers.addElement(overlayTiles[i]);
                        markerCount++;
                    }

                    actors = new BattleCharacter[markerCount];
                    for (int i = 0; i < actors.length; i++) {
                        actors[i] = null;

                        int[] entry = (int[]) markers.elementAt(i);
                        int type = entry[0];
                        int tileX = entry[1];
                        int tileY = entry[2];

                        if (type == 2) {
                            playerIndex = i;
                            actors[i] = new Monster(0);
                            actors[i].canDoubleJump = true;
                            actors[i].setSkillTable(bonusLevels);
                            actors[i].setCooldowns(savedCooldowns);
                            actors[i].setBuffs(savedBuffs);
                            if (savedCrazyMode) setCrazyMode(savedCrazyMode);
                            if (this.phase == 0) { actors[i].setState(15); setSwordShown(false); setBladeShown(false); }
                            else if (this.phase == 1) { actors[i].setMode(1); setSwordShown(false); setBladeShown(false); }
                            else if (this.phase == 2 && !hasSave) { actors[i].setMode(1); }
                        } else if (type == 3) {
                            actors[i] = null;
                        } else if (type == 4) {
                            int charType = pickCharacterType(this.phase, 1);
                            if (hasSave && savedActors != null && i < savedActors.length && savedActors[i].slot == i)
                                charType = savedActors[i].typeId;
                            actors[i] = new Hunter(charType);
                        } else if (type == 5) {
                            int charType = pickCharacterType(this.phase, 2);
                            if (hasSave && savedActors != null && i < savedActors.length && savedActors[i].slot == i)
                                charType = savedActors[i].typeId;
                            actors[i] = new PassiveEnemy(charType);
                        } else if (type == 6) {
                            int charType = pickCharacterType(this.phase, 3);
                            if (hasSave && savedActors != null && i < savedActors.length && savedActors[i].slot == i)
                                charType = savedActors[i].typeId;
                            actors[i] = new ScrollController(charType);
                        } else if (type == 7) {
                            int charType = pickCharacterType(this.phase, 4);
                            if (hasSave && savedActors != null && i < savedActors.length && savedActors[i].slot == i)
                                charType = savedActors[i].typeId;
                            actors[i] = new ChasingEnemy(charType);
                        } else if (type == 8) {
                            int charType = pickCharacterType(this.phase, 5);
                            if (hasSave && savedActors != null && i < savedActors.length && savedActors[i].slot == i)
                                charType = savedActors[i].typeId;
                            actors[i] = new Chaser(charType);
                        }

                        if (actors == null) continue;
                        int spawnMode = 0;
                        actors[i].stage = 0; actors[i].tier = spawnMode;

                        if (spawnMode >= 2 && !(actors[i] instanceof Monster)) {
                            actors[i].moveSpeed <<= 1;
                            actors[i].jumpSpeed <<= 1;
                        }

                        if (chapter != 0) actors[i].loadEffectSprites();
                        actors[i].slot = i;
                        int px = tileX * camera.tileSize + (camera.tileSize >> 1);
                        int py = tileY * camera.tileSize + camera.tileSize;
                        actors[i].spawnX = px;
                        actors[i].spawnY = py;
                        actors[i].setBasePosition(px, py);

                        int leftCol = camera.findSurfaceLeft(tileX, tileY);
                        int rightCol = camera.findSurfaceRight(tileX, tileY);
                        if (hasSave && savedActors != null && i < savedActors.length && savedActors[i].slot == i)
                            actors[i].setBasePosition(savedActors[i].x, savedActors[i].y);
                        if (actors[i].rank == 10 && actors[i] instanceof ScrollController) {
                            leftCol = 1; rightCol = camera.mapCols - 2;
                        }

                        int leftX = leftCol * camera.tileSize + (camera.tileSize >> 1);
                        int rightX = rightCol * camera.tileSize + (camera.tileSize >> 1);
                        actors[i].patrolLeft = leftX;
                        actors[i].patrolRight = rightX;
                        actors[i].startHeight = CHARACTER_INFO[actors[i].characterType][3];
                        actors[i].homeX = actors[i].baseX;
                        actors[i].homeY = actors[i].baseY;

                        if (actors[i] instanceof Monster) {
                            actors[i].setLevel(savedLevel);
                            actors[i].bonusStrength += savedAttackBonus;
                            actors[i].bonusAgility += savedDefenseBonus;
                            actors[i].bonusSpirit += savedSpeedBonus;
                            actors[i].bonusVitality += savedLuckBonus;
                            actors[i].setLevel(actors[i].level);
                            actors[i].applyEquipment(equipment);
                            if (savedHealth != -1) actors[i].setHp(savedHealth);
                            else actors[i].setHp(actors[i].maxHp);
                            if (savedMana != -1) actors[i].setSp(savedMana);
                            else actors[i].setSp(actors[i].maxSp);
                            actors[i].setState(savedState);
                        } else {
                            if (actors[i].characterType == 10)
                                actors[i].setSkillTable(bonusLevels);

                            int baseLevel = 0;
                            baseLevel = savedLevel + (this.phase - 3 << 1);
                            if (baseLevel > (this.phase - 3) * 5) baseLevel = (this.phase - 3) * 5;
                            if (hasSave && savedActors != null && i < savedActors.length && savedActors[i].slot == i)
                                baseLevel = savedActors[i].level;
                            actors[i].setLevel(baseLevel);

                            int rank = 0;
                            if (type == 3) rank = 10;
                            else if (Gfx.randomInRange(0, 10000) < 0) rank = Gfx.randomInRange(1, 3);
                            if (this.phase == 4 || this.phase == 8 || this.phase == 12
                                    || this.phase == 16 || this.phase == 20)
                                rank = 10;
                            actors[i].setRank(rank);
                            actors[i].setHp(actors[i].maxHp);
                            actors[i].setSp(actors[i].maxSp);

                            if (hasSave && savedActors != null && i < savedActors.length && savedActors[i].slot == i) {
                                actors[i].setRank(savedActors[i].rank);
                                actors[i].setHp(savedActors[i].hp);
                                actors[i].setSp(savedActors[i].sp);
                                actors[i].dead = savedActors[i].dead;
                                actors[i].fallTimer = savedActors[i].fallTimer;
                            }
                        }

                        if (hasSave && savedActors != null && i < savedActors.length && savedActors[i].slot == i) {
                            actors[i].forceDirection(savedActors[i].facing);
                            actors[i].setState(savedActors[i].action);
                        }
                    }

                    // ─── 初始化 NPC 精灵 ──────────────────────────
                    int npcCount = 0;
                    if (this.phase >= 0 && this.phase < npcLevels.length)
                        npcCount = npcLevels[this.phase].length;
                    if (npcCount > 0) {
                        this.npcs = new BattleCharacter[npcCount];
                        for (int i = 0; i < npcCount; i++) {
                            int npcType = npcLevels[this.phase][i][0];
                            int npcX = npcLevels[this.phase][i][1] * camera.tileSize + (camera.tileSize >> 1);
                            int npcY = npcLevels[this.phase][i][2] * camera.tileSize + camera.tileSize;
                            this.npcs[i] = new Npc();
                            this.npcs[i].initCharacter(npcType);
                            this.npcs[i].setBasePosition(npcX, npcY);
                            if (this.phase == 4) this.npcs[i].visible = false;

                            if (hasSave && this.savedNpcs != null && i < this.savedNpcs.length
                                    && this.savedNpcs[i].typeId == this.npcs[i].characterType) {
                                this.npcs[i].setBasePosition(this.savedNpcs[i].x, this.savedNpcs[i].y);
                                this.npcs[i].forceDirection(this.savedNpcs[i].facing);
                                this.npcs[i].setState(this.savedNpcs[i].action);
                                this.npcs[i].visible = this.savedNpcs[i].visible;
                            }
                        }
                    }

                    setContext("c", playerIndex, 0, 0);
                    updateViewport();

                    this.enemyCount = 0;
                    for (int i = 0; i < actors.length; i++) {
                        if (actors[i] instanceof Chaser) this.enemyCount++;
                    }

                    this.playerIndex = 0;
                    setContext("c", playerIndex, 0, 0);
                    activeIndices = new int[actors.length];

                    collectActive();

                    flightActive = true;
                    break;
                }

            case 25:
                {
                    String s = "/skill/skill_";
                    int skillCount = skillNames.length;
                    iconImages = new Image[skillCount];
                    for (int i = 0; i < iconImages.length; i++) {
                        iconImages[i] = Gfx.loadImage(s + i + ".png");
                    }
                    if (imgSkillOverlay == null) {
                        imgSkillOverlay = Gfx.loadImage(s + "cover.png");
                    }
                    if (buffIcons == null) {
                        buffIcons = new Image[BUFF_INFO.length];
                        for (int i = 0; i < buffIcons.length; i++) {
                            int idx = BUFF_INFO[i][0];
                            if (idx < 0 || idx >= iconImages.length) continue;
                            buffIcons[i] = Image.createImage(iconImages[idx]);
                        }
                    }
                    break;
                }

            case 28:
                lastTickTime = System.currentTimeMillis();
                elapsedTicks = 0L;
                if (hasSave) {
                    hasSave = false;
                    killCount = savedKillCount;
                    enemyCount = savedEnemyCount;
                }
                return true;

            default:
                break;
        }
        return false;
    }


    private int pickCharacterType(int phase, int kind) {
        int group;
        if ((group = Updatable.stageData[chapter][phase][10]) < 0 || group >= Updatable.enemyGroups.length) {
            return 5;
        }
        Vector matches = new Vector();
        int length = Updatable.enemyGroups[group].length;
        for (int i = 0; i < length; i++) {
            int type = Updatable.enemyGroups[group][i];
            if (kind == GameConstants.CHARACTER_INFO[type][0]) {
                matches.addElement(new int[]{type});
            }
        }
        int result;
        if (matches.size() == 0) {
            for (int type = 0; type < GameConstants.CHARACTER_INFO.length; type++) {
                if (GameConstants.CHARACTER_INFO[type][0] == kind) {
                    return type;
                }
            }
            result = 5;
        } else if (matches.size() == 1) {
            result = ((int[]) matches.elementAt(0))[0];
        } else {
            result = ((int[]) matches.elementAt(Gfx.randomInRange(0, matches.size() - 1)))[0];
        }
        return result;
    }

    public final void pointerPressed(int pointerX, int pointerY)   { pointerState = 1; }
    public final void pointerReleased(int pointerX, int pointerY)  { pointerState = 2; }
    public final void pointerDragged(int pointerX, int pointerY)   {}

    public final void setTitle(String leftText, String rightText) {
        try {
            this.getGameAction(-2);
            this.getGameAction(2);
        } catch (Exception ex) {}
        leftLabel  = leftText;
        rightLabel = rightText;
    }

    protected final void keyPressed(int keyCode) {
        int code = keyCode;
        GameCanvas game = this;
        // Advances through a hidden six-step key sequence
        if (!autoBuyEnabled && game.autoHealEnabled && game.cheatStep < 6) {
            switch (game.cheatStep) {
                case 0:
                    if (code == -3 || code == -4 ||
                        code == 52 || code == 54) {
                        game.cheatStep++;
                    }
                    break;
                case 1:
                    if (code == -5 || code == 53) {
                        game.cheatStep++;
                    }
                    break;
                case 2:
                    if (code == -1 || code == 49 ||
                        code == 50 || code == 51) {
                        game.cheatStep++;
                    }
                    break;
                case 3:
                    if (code == -2 || code == 56) {
                        game.cheatStep++;
                    }
                    break;
                case 4:
                    if (code == 48) {
                        game.cheatStep++;
                    }
                    break;
                case 5:
                    if (code == 55 || code == 57) {
                        game.cheatStep++;
                    }
                    break;
            }
        }

        switch (keyCode) {
            case -1:
                upPressed = true;
                break;
            case 49:
                key1Pressed = true;
                break;
            case 51:
                key3Pressed = true;
                break;
            case 53:
                key5Pressed = true;
                break;
            case 55:
                key7Pressed = true;
                break;
            case 57:
                key9Pressed = true;
                break;
            case -3:
                leftPressed = true;
                break;
            case -4:
                rightPressed = true;
                break;
            case 48:
                key0Pressed = true;
                break;
            case -6:
                leftSoftPressed = true;
                break;
            case -7:
                rightSoftPressed = true;
                break;
            case -2:
                downPressed = true;
                break;
            case 50:
                key2Pressed = true;
                break;
            case 52:
                key4Pressed = true;
                break;
            case 54:
                key6Pressed = true;
                break;
            case 56:
                key8Pressed = true;
                break;
            case 35:
                poundPressed = true;
                break;
            case -5:
                firePressed = true;
                break;
            case 42:
                starPressed = true;
                break;
        }
    }

    protected final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -1:
                upPressed = false;
                break;
            case 49:
                key1Pressed = false;
                key1Released = true;
                break;
            case 51:
                key3Pressed = false;
                key3Released = true;
                break;
            case 53:
                key5Pressed = false;
                break;
            case 55:
                key7Pressed = false;
                break;
            case 57:
                key9Pressed = false;
                break;
            case -3:
                leftPressed = false;
                leftReleased = true;
                break;
            case -4:
                rightPressed = false;
                rightReleased = true;
                break;
            case 48:
                key0Pressed = false;
                break;
            case -6:
                leftSoftPressed = false;
                break;
            case -7:
                rightSoftPressed = false;
                break;
            case -2:
                downPressed = false;
                break;
            case 50:
                key2Pressed = false;
                break;
            case 52:
                key4Pressed = false;
                key4Released = true;
                break;
            case 54:
                key6Pressed = false;
                key6Released = true;
                break;
            case 56:
                key8Pressed = false;
                break;
            case 35:
                poundPressed = false;
                break;
            case -5:
                firePressed = false;
                break;
            case 42:
                starPressed = false;
                break;
        }
    }

    private void clearKeyStates() {
        key6Released = false;
        key4Released = false;
        key3Released = false;
        key1Released = false;
        rightReleased = false;
        leftReleased = false;
        key9Pressed = false;
        key8Pressed = false;
        key7Pressed = false;
        key6Pressed = false;
        key5Pressed = false;
        key4Pressed = false;
        key3Pressed = false;
        key2Pressed = false;
        key1Pressed = false;
        key0Pressed = false;
        poundPressed = false;
        starPressed = false;
        rightSoftPressed = false;
        leftSoftPressed = false;
        firePressed = false;
        rightPressed = false;
        leftPressed = false;
        downPressed = false;
        upPressed = false;
    }

    static void showOptions(GameCanvas game, String[] texts, int first, int second) {
        game.showDialog(texts, first, second);
    }

    static void updateView(GameCanvas game)                     { game.updateListSelection(); }
    static void showTutorialHint(GameCanvas game, int step)     { game.showHint(step); }
    static void consumeRecipe(GameCanvas game, int recipe) {
        if (recipe < 0 || recipe >= GameData.refineRecipes.length) return;
        int[][] entries;
        int length = (entries = GameData.refineRecipes[recipe]).length;
        for (int i = 0; i < length; i++) {
            int itemId = entries[i][0];
            int amount = entries[i][1];
            for (int slot = 0; slot < game.inventory.length; slot++) {
                if (itemId == game.inventory[slot][0]) {
                    game.consumeItem(game.inventory, slot, amount);
                }
            }
        }
    }

    static void giveItem(GameCanvas game, int itemId)           { game.addEntry(game.inventory, itemId, 1, 0); }
    static void raiseRefineLevel(GameCanvas game, int weapon) {
        if (weapon == 0) {
            game.swordLevel++;
            return;
        }
        if (weapon == 1) {
            game.bladeLevel++;
        }
    }
    static void applyStatus(GameCanvas game, int book, int count)        { applyBookBonus(book, count); }
    static void addCoins(GameCanvas game, int amount)           { game.addGold(amount); }

    static void confirmSell(GameCanvas game, int amount, int price, String name) {
        OptionAction[] actions = new OptionAction[2];
        actions[0] = new SellAction(game, amount);
        actions[1] = new NoOpAction(game);
        if (game.optionList == null) {
            game.optionList = new OptionList();
        }
        String[] texts = {"出售" + amount + "个" + name + ",总售价为" + amount * price + "金币,是否确定出售", "确定", "取消"};
        game.optionList.init(2, 0, texts, actions, game, 0);
    }

    static void openPrompt(GameCanvas game, int purpose, int msgMode, int mode, int max, String name)                    { game.showQuantityDialog(purpose, 1, 1, max, name); }
    static int getCoins(GameCanvas game)                        { return game.getGold(); }
    static void confirmBuy(GameCanvas game, int amount, int price, String name) {
        OptionAction[] actions = new OptionAction[2];
        actions[0] = new BuyGoldAction(game, amount);
        actions[1] = new NoOpAction(game);
        if (game.optionList == null) {
            game.optionList = new OptionList();
        }
        String[] texts = {"是否确定花费" + price * amount + "金币购买" + amount + "个" + name, "确定", "取消"};
        game.optionList.init(2, 0, texts, actions, game, 0);
    }
    static int tryUseItem(GameCanvas game) {
        int typeIndex = findDataIndex(game.inventory[game.selectedSlot][0]);
        if (GameData.itemTable[typeIndex][2] == 0) {
            int effect = GameData.itemTable[typeIndex][1];
            switch (GameData.consumableEffects[effect][0]) {
                case 0:
                    game.actors[game.playerIndex].setHp(game.actors[game.playerIndex].hp + GameData.consumableEffects[effect][1]);
                    break;
                case 1:
                    game.actors[game.playerIndex].setSp(game.actors[game.playerIndex].sp + GameData.consumableEffects[effect][1]);
                    break;
            }
            game.consumeItem(game.inventory, game.selectedSlot, 1);
            return 0;
        }
        return 1;
    }
    static String[] buildLabels(GameCanvas game, int[][] rows)  { return game.buildLabels(rows); }
    static int trySell(GameCanvas game, int slot, int amount) {
        if (amount > game.inventory[slot][1]) {
            return 1;
        }
        int sellPrice = GameData.itemTable[findDataIndex(game.inventory[slot][0])][3] / 2;
        game.consumeItem(game.inventory, slot, amount);
        game.addGold(amount * sellPrice);
        game.updateListSelection();
        return 0;
    }
    static int tryBuySlot(GameCanvas game, int slot, int amount) {
        int price;
        if ((price = GameData.itemTable[findDataIndex(game.shopItems[slot][0])][3]) * amount > game.getGold()) {
            return 2;
        }
        if (game.addEntry(game.inventory, game.shopItems[slot][0], amount, 0) == -1) {
            return 1;
        }
        game.consumeItem(game.inventory, 0, amount * price);
        return 0;
    }

    static void advanceScript(GameCanvas game)                  { game.advanceScript(); }
}
