package com;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements FontHolder, GameConstants, Updatable, GameData, Runnable {

    AppMIDlet midlet;                                   // MIDlet 引用
    public static GameCanvas instance;                       // 单例
    private long elapsedTicks = 0L;
    private long lastTickTime = 0L;
    int screenWidth; int screenHeight;                   // 屏幕尺寸
    int achievementPoints;
    TileMap camera;

    TextPanel hud;

    private RainEmitter flightEffect;

    Gfx loader;

    private int scriptIndex;
    private ImageBank comboCounter;   // 伤害数字动画
    private PopupList combatLog;
    private DustEffect dustEffect;

    private FloatingItemEffects floatingEffects;

    private boolean upPressed, downPressed, firePressed; private boolean key1Pressed, key2Pressed;
    private boolean key3Pressed, poundPressed, leftReleased;

    private boolean rightReleased, key1Released;

    private boolean key6Released;
    private int currentStage, previousStage;
    int level;
    private int blinkTimer;

    private Image cursorImage;

    private Image boxImage;
    private Image[] numberImages;
    private Image heroIcon;
    private Image handImage;

    private Image alphaImage, radiationImage, backImage;

    private Image[][] tileImages;

    private Image hitImage;
    private Image[] panelImages;

    private Image skillBackImage;
    private Image[] hpBarImages;

    private Image bottomUiImage;
    private Image[] iconImages;
    Image[] tileImages2; private Image imgSkillOverlay;
   Image[] itemImages; String message;

    private boolean hasSave; // 从存档恢复
    private boolean fadingOut, fadingIn, dirty2;
    private int dialogIndex;

    private boolean cutInActive;

    private int chapter;

    private int phase; private int cheatStep;
    private int autoCloseTimer, autoCloseDelay;

    private int[] savedSkillLevels; private int[] savedItemCounts; private boolean savedBuffActive; private int savedLevel; private int savedExperience;
    private int savedHealth, savedMana; private int[][] cellStates;
    private int savedAttackBonus, savedDefenseBonus, savedSpeedBonus, savedLuckBonus;
    private int cameraMode; private int[][] equipment;
    private boolean areaWiped;
    private boolean defeated, menuReady; private int enemyCount, killCount;
    private boolean flightActive;
    private boolean mapLoaded;

    BattleCharacter[] actors;
    private int[] activeIndices;
    private BattleCharacter[] npcs;
    private BoardScreen[] boards;

    int playerIndex;
    private boolean doorVisible;

    private int storyScrollY; private int textHeight; private int phase2;

    private int counterA, counterB, multiplier, counterC, counterD, counterE;

    private Npc2[] npcsMain;   // 存档中的角色状态
    private Npc2[] npcsExtra;  // 存档中的 NPC 状态
    int armorLevel; int cameraX2;
    private Image girlImage; private Image[] creditImages; private boolean hasLevelUp;

    private int hudMode; private Sprite bossSprite;
    private Image minimapImage;
    private Image minimapTitle;
    private Image itemSheet; private Image detailFrame; private Image attribBarImage; private Image detailImage;
    private Image itemFrame; private Image pointerImage; private Image tabSprite;
    String[] dialogLines; int cursorRow; int[][] grid; int forgeCount; boolean progressDone; boolean confirmPending;
    private int bossFlag;
    private int eventState;

    private int heroSpawnX, heroSpawnW;
    int forgeStage;
    private Image cgImage;
    private String[] cgText; private int headerHeight;
    private int textTotalHeight;

    // ─── 关卡进入 ──────────────────────────────────────────────

    // 按加载步骤初始化关卡资源、地图与角色
    private boolean processState() {
        switch (phase2 - 50) {
            case 1:
                {
                    if (hasSave) {
                        this.phase = readSavedCount();
                    }

                    if (this.phase != 0 && this.phase != 1) {
                        killCount = 0;
                        heroSpawnX = 0;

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

                    if (cgImage != null) this.textHeight = cgImage.getHeight();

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
                        if (!hasLevelUp) {
                            hasLevelUp = true;
                        }
                        hudMode = 2;
                    } else {
                        hasLevelUp = false;
                        hudMode = 0;
                    }

                    if (this.phase == 2) {
                        bossFlag = 1;
                    } else {
                        bossFlag = 0;
                    }

                    if (this.phase <= 2) {
                        cameraMode = 0;
                    } else {
                        cameraMode = 2;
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
                        forgeStage = 1;
                    } else {
                        forgeStage = 0;
                    }

                    if (hasSave && this.phase == 2) {
                        hasLevelUp = true;
                        hudMode = 2;
                        bossFlag = 0;
                        cameraMode = 2;
                        doorVisible = true;
                        forgeStage = 0;
                    }

                    if (this.phase == 2) {
                        hasLevelUp = true;
                        hudMode = 2;
                        bossFlag = 0;
                        cameraMode = 2;
                    }

                    tileImages = new Image[4][];
                    for (int i = 0; i < tileImages.length; i++) {
                        if (i >= 3) tileImages[i] = new Image[15];
                        if (tileImages[i] != null) {
                            for (int j = 0; j < tileImages[i].length; j++) {
                                tileImages[i][j] = Gfx.loadImage("/number/" + i + "/" + j + ".png");
                            }
                        }
                    }

                    hitImage = Gfx.loadImage("/hit.png");
                    int life = 120;
                    int vw = screenWidth;
                    comboCounter = new ImageBank(life, vw, 2000);
                    comboCounter.images = tileImages[0];
                    comboCounter.image = hitImage;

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
                        String c = new StringBuffer().append("/effect/flight_").append(cloudType).toString();
                        Sprite cloudSprite = new Sprite(new StringBuffer().append(c).append(".sprite").toString(), new StringBuffer().append(c).append(".png").toString());
                        byte maxCloud = 20;
                        boolean midRow = false;
                        if (cloudType == 2) midRow = true;
                        flightEffect = new RainEmitter(cloudSprite, (int) maxCloud, midRow);
                        flightEffect.setFallLimit(camera.pixelWidth, camera.pixelHeight);
                        flightEffect.setArea(camera.offsetX, camera.offsetY, screenWidth, screenHeight);
                    }

                    mapLoaded = true;

                    if (this.phase == 0 || this.phase == 1) {
                        boxImage = Gfx.loadImage("/cloud/cloud.png");
                    }

                    int dlgKey = Updatable.stageData[chapter][this.phase][6];
                    if (dlgKey >= 0) {
                        buildCommands(loadScript(dlgKey));
                        if (hasSave) {
                            scriptIndex = counterA;
                            heroSpawnX = counterB;
                            heroSpawnW = counterC;
                            eventState = multiplier;
                        }
                    }

                    break;
                }

            case 15:
                {
                    int[][] items = camera.getOverlayTiles();
                    int cnt = 0;
                    Vector tmp = new Vector();
                    for (int i = 0; i < items.length; i++) {
                        if (items[i][0] == 0 || items[i][0] == 1) {
                            tmp.addElement(items[i]);
                            cnt++;
                        }
                    }
                    boards = new BoardScreen[cnt];
                    for (int i = 0; i < boards.length; i++) {
                        int[] entry = (int[]) tmp.elementAt(i);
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
                    int[][] items = camera.getOverlayTiles();
                    int cnt = 0;
                    Vector tmp = new Vector();
                    for (int i = 0; i < items.length; i++) {
                        if (items[i][0] == 0 || items[i][0] == 1) continue;
                        tmp.addElement(items[i]);
                        cnt++;
                    }

                    actors = new BattleCharacter[cnt];
                    for (int i = 0; i < actors.length; i++) {
                        actors[i] = null;

                        int[] entry = (int[]) tmp.elementAt(i);
                        int type = entry[0];
                        int ex = entry[1];
                        int ey = entry[2];

                        if (type == 2) {
                            playerIndex = i;
                            actors[i] = new Monster(0);
                            actors[i].isPlayerControlled = true;
                            actors[i].setSkillTable(cellStates);
                            actors[i].setCooldowns(savedSkillLevels);
                            actors[i].setBuffs(savedItemCounts);
                            if (savedBuffActive) setFrozen(savedBuffActive);
                            if (this.phase == 0) { actors[i].setState(15); setEnemiesFrozen(false); setPlayerFrozen(false); }
                            else if (this.phase == 1) { actors[i].setMode(1); setEnemiesFrozen(false); setPlayerFrozen(false); }
                            else if (this.phase == 2 && !hasSave) { actors[i].setMode(1); }
                        } else if (type == 3) {
                            actors[i] = null;
                        } else if (type == 4) {
                            int specid = findItemForSlot(this.phase, 1);
                            if (hasSave && npcsMain != null && i < npcsMain.length && npcsMain[i].slot == i)
                                specid = npcsMain[i].typeId;
                            actors[i] = new Hunter(specid);
                        } else if (type == 5) {
                            int specid = findItemForSlot(this.phase, 2);
                            if (hasSave && npcsMain != null && i < npcsMain.length && npcsMain[i].slot == i)
                                specid = npcsMain[i].typeId;
                            actors[i] = new PassiveEnemy(specid);
                        } else if (type == 6) {
                            int specid = findItemForSlot(this.phase, 3);
                            if (hasSave && npcsMain != null && i < npcsMain.length && npcsMain[i].slot == i)
                                specid = npcsMain[i].typeId;
                            actors[i] = new ScrollController(specid);
                        } else if (type == 7) {
                            int specid = findItemForSlot(this.phase, 4);
                            if (hasSave && npcsMain != null && i < npcsMain.length && npcsMain[i].slot == i)
                                specid = npcsMain[i].typeId;
                            actors[i] = new ChasingEnemy(specid);
                        } else if (type == 8) {
                            int specid = findItemForSlot(this.phase, 5);
                            if (hasSave && npcsMain != null && i < npcsMain.length && npcsMain[i].slot == i)
                                specid = npcsMain[i].typeId;
                            actors[i] = new Chaser(specid);
                        }

                        if (actors == null) continue;
                        int spawnMode = 0;
                        actors[i].spawnLevel = 0; actors[i].spawnMode = spawnMode;

                        if (spawnMode >= 2 && !(actors[i] instanceof Monster)) {
                            actors[i].moveSpeed <<= 1;
                            actors[i].jumpSpeed <<= 1;
                        }

                        if (chapter != 0) actors[i].loadEffectSprites();
                        actors[i].characterSubtype = i;
                        int px = ex * camera.tileSize + (camera.tileSize >> 1);
                        int py = ey * camera.tileSize + camera.tileSize;
                        actors[i].originX = px;
                        actors[i].originY = py;
                        actors[i].setBasePosition(px, py);

                        int tileX = camera.findSurfaceLeft(ex, ey);
                        int tileY = camera.findSurfaceRight(ex, ey);
                        if (hasSave && npcsMain != null && i < npcsMain.length && npcsMain[i].slot == i)
                            actors[i].setBasePosition(npcsMain[i].x, npcsMain[i].y);
                        if (actors[i].level == 10 && actors[i] instanceof ScrollController) {
                            tileX = 1; tileY = camera.mapCols - 2;
                        }

                        int y1 = tileX * camera.tileSize + (camera.tileSize >> 1);
                        int y2 = tileY * camera.tileSize + (camera.tileSize >> 1);
                        actors[i].startX = y1;
                        actors[i].startY = y2;
                        actors[i].startHeight = unitStats[actors[i].characterType][3];
                        actors[i].homeX = actors[i].baseX;
                        actors[i].homeY = actors[i].baseY;

                        if (actors[i] instanceof Monster) {
                            actors[i].setLevel(savedLevel);
                            actors[i].bonusA += savedAttackBonus;
                            actors[i].bonusB += savedDefenseBonus;
                            actors[i].bonusC += savedSpeedBonus;
                            actors[i].bonusD += savedLuckBonus;
                            actors[i].setLevel(actors[i].experience);
                            actors[i].applyEquipment(equipment);
                            if (savedHealth != -1) actors[i].setHp(savedHealth);
                            else actors[i].setHp(actors[i].maxHp);
                            if (savedMana != -1) actors[i].setSp(savedMana);
                            else actors[i].setSp(actors[i].maxSp);
                            actors[i].setState(savedExperience);
                        } else {
                            if (actors[i].characterType == 10)
                                actors[i].setSkillTable(cellStates);

                            int baseLevel = 0;
                            baseLevel = savedLevel + (this.phase - 3 << 1);
                            if (baseLevel > (this.phase - 3) * 5) baseLevel = (this.phase - 3) * 5;
                            if (hasSave && npcsMain != null && i < npcsMain.length && npcsMain[i].slot == i)
                                baseLevel = npcsMain[i].level;
                            actors[i].setLevel(baseLevel);

                            int skillLv = 0;
                            if (type == 3) skillLv = 10;
                            else if (Gfx.randomInRange(0, 10000) < 0) skillLv = Gfx.randomInRange(1, 3);
                            if (this.phase == 4 || this.phase == 8 || this.phase == 12
                                    || this.phase == 16 || this.phase == 20)
                                skillLv = 10;
                            actors[i].setRank(skillLv);
                            actors[i].setHp(actors[i].maxHp);
                            actors[i].setSp(actors[i].maxSp);

                            if (hasSave && npcsMain != null && i < npcsMain.length && npcsMain[i].slot == i) {
                                actors[i].setRank(npcsMain[i].skillLevel);
                                actors[i].setHp(npcsMain[i].hp);
                                actors[i].setSp(npcsMain[i].sp);
                                actors[i].dead = npcsMain[i].dead;
                                actors[i].fallTimer = npcsMain[i].fallTimer;
                            }
                        }

                        if (hasSave && npcsMain != null && i < npcsMain.length && npcsMain[i].slot == i) {
                            actors[i].forceDirection(npcsMain[i].facing);
                            actors[i].setState(npcsMain[i].action);
                        }
                    }

                    // ─── 初始化 NPC 精灵 ──────────────────────────
                    int npcCount = 0;
                    if (this.phase >= 0 && this.phase < npcLevels.length)
                        npcCount = npcLevels[this.phase].length;
                    if (npcCount > 0) {
                        this.npcs = new BattleCharacter[npcCount];
                        for (int i = 0; i < npcCount; i++) {
                            int nid = npcLevels[this.phase][i][0];
                            int npx = npcLevels[this.phase][i][1] * camera.tileSize + (camera.tileSize >> 1);
                            int npy = npcLevels[this.phase][i][2] * camera.tileSize + camera.tileSize;
                            this.npcs[i] = new Npc();
                            this.npcs[i].initCharacter(nid);
                            this.npcs[i].setBasePosition(npx, npy);
                            if (this.phase == 4) this.npcs[i].visible = false;

                            if (hasSave && this.npcsExtra != null && i < this.npcsExtra.length
                                    && this.npcsExtra[i].typeId == this.npcs[i].characterType) {
                                this.npcs[i].setBasePosition(this.npcsExtra[i].x, this.npcsExtra[i].y);
                                this.npcs[i].forceDirection(this.npcsExtra[i].facing);
                                this.npcs[i].setState(this.npcsExtra[i].action);
                                this.npcs[i].visible = this.npcsExtra[i].visible;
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
                    int cnt = skillNames.length;
                    iconImages = new Image[cnt];
                    for (int i = 0; i < iconImages.length; i++) {
                        iconImages[i] = Gfx.loadImage(s + i + ".png");
                    }
                    if (imgSkillOverlay == null) {
                        imgSkillOverlay = Gfx.loadImage(s + "cover.png");
                    }
                    if (tileImages2 == null) {
                        tileImages2 = new Image[skillIconIndex.length];
                        for (int i = 0; i < tileImages2.length; i++) {
                            int idx = skillIconIndex[i][0];
                            if (idx < 0 || idx >= iconImages.length) continue;
                            tileImages2[i] = Image.createImage(iconImages[idx]);
                        }
                    }
                    break;
                }

            case 28:
                lastTickTime = System.currentTimeMillis();
                elapsedTicks = 0L;
                if (hasSave) {
                    hasSave = false;
                    killCount = counterD;
                    enemyCount = counterE;
                }
                return true;

            default:
                break;
        }
        return false;
    }
}
