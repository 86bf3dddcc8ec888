package com;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// 游戏的核心Canvas类
public final class GameCanvas extends Canvas implements Fonts, GameConstants, Updatable, GameData, Runnable {
    AppMIDlet midlet;
    public static GameCanvas instance;
    private long lastTickTime = 0L; // 上一帧时间戳
    int screenWidth;
    int screenHeight;
    int canvasMode;
    TileMap tileMap;
    MessageBar messageBar;
    GameUtil gameUtil;
    private int scriptIndex; // 当前脚本事件索引
    private ScriptSprite[] scriptSprites;
    private ComboCounter comboCounter;
    private HitEffects hitEffects;
    private boolean initialized;
    private int loadProgress = 0;
    private DustEffect dustEffect;
    private OptionList optionList; // 选项对话框
    private ItemDrop itemDrops;
    private StatusPanel statusPanel;
    // ========== 按键状态 ==========
    private boolean actionPressed;
    private boolean skill1Pressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean downPressed;
    private boolean menuPressed;
    private boolean softKeyPressed;
    private boolean skill5Pressed;
    private boolean leftHeld;
    private boolean actionAltPressed;
    private boolean rightHeld;
    private boolean leftAltPressed;
    private boolean downAltPressed;
    private boolean rightAltPressed;
    private boolean skill4Pressed;
    private boolean skill1AltPressed;
    private boolean skill2Pressed;
    private boolean skill6Pressed;
    private boolean skill3Pressed;
    private boolean upLeftPressed;
    private boolean upRightPressed;
    private boolean jumpPressed;
    private boolean jumpAltPressed;
    private boolean upLeftAltPressed;
    private boolean upRightAltPressed;
    private int menuIndex;
    int gameState;
    private int nextState;
    private String sceneName;
    private int sceneId;
    private Image backgroundImage;
    private Image frameImage;
    private Image panelImage;
    private Image iconImage;
    private Image[] digitImages;
    private Image avatarImage; // 默认头像
    private Image skillPanelImage;
    private Image[][] hudImageSets;
    Image[] itemImages;
    Image[] effectImages;
    String titleText;
    // ========== 自动补给阈值(百分比) ==========
    private int hpPotionThreshold = 30;
    private int defaultHpThreshold = hpPotionThreshold;
    private int mpPotionThreshold = 30;
    // ========== 屏幕震动 ==========
    private boolean actorShaking;
    private int shakeOffsetX;
    private int shakeOffsetY;
    private boolean stunned;
    private boolean slowed;
    // ========== 闪屏 ==========
    private boolean flashing;
    private int flashColor;
    private int flashCounter;
    private boolean hitFlash;
    // ========== 大招特写 ==========
    private boolean cutInActive;
    private int cutInFrame;
    private int cutInDuration;
    private int cutInX;
    private ScriptSprite effectSprite;
    // ========== 关卡 ==========
    private int stageIndex;
    private int waveIndex;
    private int displayedUiLevel;
    int[][] inventory;
    int[][] storage;
    int gold;
    private boolean killAllEnemies;
    private boolean gameOver;
    private int maxCombo;
    private int requiredKills;
    private int killCount;
    private int maxDamage;
    private boolean jumpedByKey;
    BattleCharacter[] actors;
    private int[] activeIndices;
    private int activeCount;
    private BattleCharacter[] npcs;
    int currentActor;
    private boolean doorVisible;
    public static int expMultiplier;
    public static int dropMultiplier;
    int powerLevel;
    private boolean uiVisible;
    private int uiLevel;
    String[] dialogLines;
    String keyStateText;
    private int nextScene;
    // ========== 脚本事件状态 ==========
    private boolean keysLocked;
    private int requiredKey; // 脚本要求的按键,<=0表示不限制
    private boolean requiredKeyDone;
    private boolean fadeIn;
    private int fadeStep;
    private boolean fading;
    private int eventPhase; // 0=空闲,1=已启动,2=等待完成
    private int rectX;
    private int rectY;
    private int rectWidth;
    private int rectHeight;
    private int rectColor;
    private int rectBorderColor;
    private boolean rectVisible;
    private int rectTimer;
    private int holdState;
    private int pauseCounter;
    private boolean quaking;
    private boolean sceneChangeRequested;
    private int focusX;
    private int focusY;
    private int focusStep;

    // 每帧更新:脚本事件、按键输入、战斗判定
    private void updateFrame() {
        if (ScriptEvent.count() != 0 && eventPhase == 0) {
            ScriptEvent event;
            if ((event = ScriptEvent.get(scriptIndex)).type.equals("spx")) {
                SpxEvent spx = (SpxEvent) event;
                int spriteIndex = spx.spriteIndex;
                int action = spx.action;
                int x = spx.startX;
                int y = spx.startY;
                String targetType = spx.targetType;
                int targetIndex = spx.targetIndex;
                if ("c".equals(targetType)) {
                    if (targetIndex >= 0 && targetIndex < actors.length) {
                        x = actors[targetIndex].drawX;
                        y = actors[targetIndex].drawY;
                    } else if (targetIndex == -1) {
                        x = actors[currentActor].drawX;
                        y = actors[currentActor].drawY;
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length) {
                    x = npcs[targetIndex].drawX;
                    y = npcs[targetIndex].drawY;
                }
                boolean moveToEnd = spx.moveToEnd;
                if (spriteIndex >= 0 && spriteIndex < scriptSprites.length) {
                    scriptSprites[spriteIndex].setVisible(true);
                    scriptSprites[spriteIndex].setAction(action, moveToEnd);
                    scriptSprites[spriteIndex].setFrame(0);
                    scriptSprites[spriteIndex].setPosition(x, y);
                    eventPhase = 1;
                }
            } else if (event.type.equals("lock_key")) {
                keysLocked = ((LockKeyEvent) event).locked;
                eventPhase = 1;
            } else if (event.type.equals("dialog")) {
                openDialog(((DialogEvent) event).path, 0, ((DialogEvent) event).option);
                eventPhase = 1;
            } else if (event.type.equals("change_state")) {
                String targetType = ((ChangeStateEvent) event).targetType;
                int targetIndex = ((ChangeStateEvent) event).targetIndex;
                int state = ((ChangeStateEvent) event).state;
                boolean loop = ((ChangeStateEvent) event).loop;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        if (actors != null && currentActor >= 0 && currentActor < actors.length && actors[currentActor] != null) {
                            actors[currentActor].changeState(state);
                        }
                    } else if (actors != null && targetIndex >= 0 && targetIndex < actors.length && actors[targetIndex] != null) {
                        actors[targetIndex].changeState(state);
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    int action = (state << 1) + npcs[targetIndex].direction;
                    npcs[targetIndex].setAction(action, loop);
                }
                eventPhase = 1;
            } else if (event.type.equals("change_scene")) {
                nextScene = -1;
                sceneChangeRequested = true;
                eventPhase = 1;
            } else if (event.type.equals("change_focus")) {
                String targetType = ((ChangeFocusEvent) event).targetType;
                int targetIndex = ((ChangeFocusEvent) event).targetIndex;
                int x = ((ChangeFocusEvent) event).x;
                int y = ((ChangeFocusEvent) event).y;
                if ("map".equals(targetType)) {
                    int tileX = focusX / tileMap.tileSize;
                    int tileY = focusY / tileMap.tileSize;
                    focusX += (tileX > x ? -1 : tileX == x ? 0 : 1) * focusStep;
                    focusY += (tileY > y ? -1 : tileY == y ? 0 : 1) * focusStep;
                    setFocus(targetType, targetIndex, focusX, focusY);
                } else {
                    setFocus(targetType, targetIndex, x, y);
                }
                eventPhase = 1;
            } else if (event.type.equals("change_visible")) {
                String targetType = ((ChangeVisibleEvent) event).targetType;
                int targetIndex = ((ChangeVisibleEvent) event).targetIndex;
                boolean visible = ((ChangeVisibleEvent) event).visible;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        actors[currentActor].visible = visible;
                    } else if (targetIndex >= 0 && targetIndex < actors.length) {
                        actors[targetIndex].visible = visible;
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    npcs[targetIndex].visible = visible;
                }
                eventPhase = 1;
            } else if (event.type.equals("feature")) {
                switchMode(0, 20);
                eventPhase = 1;
            } else if (event.type.equals("pause")) {
                pauseCounter = 0;
                eventPhase = 1;
            } else if (event.type.equals("change_dir")) {
                String targetType = ((ChangeDirEvent) event).targetType;
                int targetIndex = ((ChangeDirEvent) event).targetIndex;
                byte direction = ((ChangeDirEvent) event).direction;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        targetIndex = currentActor;
                    }
                    if (targetIndex >= 0 && targetIndex < actors.length) {
                        if (actors[targetIndex].mirrored) {
                            actors[targetIndex].setMirroredDirection(direction);
                        } else {
                            actors[targetIndex].setDirection(direction);
                        }
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    if (npcs[targetIndex].mirrored) {
                        npcs[targetIndex].setMirroredDirection(direction);
                    } else {
                        npcs[targetIndex].setDirection(direction);
                    }
                }
                eventPhase = 1;
            } else if (event.type.equals("move")) {
                eventPhase = 2;
            } else if (event.type.equals("quake")) {
                quaking = ((QuakeEvent) event).enabled;
                shakeOffsetY = 0;
                shakeOffsetX = 0;
                eventPhase = 1;
            } else if (event.type.equals("change_position")) {
                String targetType = ((ChangePositionEvent) event).targetType;
                int targetIndex = ((ChangePositionEvent) event).targetIndex;
                int tileX = ((ChangePositionEvent) event).tileX;
                int tileY = ((ChangePositionEvent) event).tileY;
                // 图块中心底部的像素坐标
                int x = tileX * tileMap.tileSize + (tileMap.tileSize >> 1);
                int y = tileY * tileMap.tileSize + tileMap.tileSize;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        targetIndex = currentActor;
                    }
                    if (actors != null && targetIndex >= 0 && targetIndex < actors.length && actors[targetIndex] != null) {
                        actors[targetIndex].setPosition(x, y);
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    npcs[targetIndex].setPosition(x, y);
                }
                eventPhase = 1;
            } else if (event.type.equals("change_weapon")) {
                String weapon = ((ChangeWeaponEvent) event).weapon;
                boolean equipped = ((ChangeWeaponEvent) event).equipped;
                if ("yitian".equals(weapon)) {
                    setYitianEquipped(equipped);
                } else if ("tulong".equals(weapon)) {
                    setTulongEquipped(equipped);
                }
                eventPhase = 1;
            } else if (event.type.equals("fade")) {
                boolean fadeInEvent = ((FadeEvent) event).fadeIn;
                fading = true;
                fadeIn = fadeInEvent;
                fadeStep = 0;
                if (!fadeIn) {
                    switchMode(0, 21);
                }
                eventPhase = 2;
            } else if (event.type.equals("ui")) {
                uiVisible = ((UiEvent) event).visible;
                uiLevel = ((UiEvent) event).level;
                displayedUiLevel = uiLevel;
                eventPhase = 1;
            } else if (event.type.equals("tip")) {
                String text = ((TipEvent) event).text;
                showMessages(new String[]{text}, 2, 0);
                eventPhase = 1;
            } else if (event.type.equals("rect")) {
                rectTimer = 0;
                rectVisible = ((RectEvent) event).visible;
                int x = ((RectEvent) event).x;
                int y = ((RectEvent) event).y;
                int width = ((RectEvent) event).width;
                int height = ((RectEvent) event).height;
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
                rectX = x;
                rectWidth = width;
                rectY = y;
                rectHeight = height;
                rectColor = ((RectEvent) event).color;
                rectBorderColor = ((RectEvent) event).borderColor;
                eventPhase = 1;
            } else if (event.type.equals("key_listener")) {
                int key;
                if ((key = ((KeyListenerEvent) event).key) != 0) {
                    requiredKeyDone = false;
                }
                requiredKey = key;
                eventPhase = 1;
            } else if (event.type.equals("show_door")) {
                doorVisible = ((ShowDoorEvent) event).visible;
                eventPhase = 1;
            } else if (event.type.equals("change_crazy")) {
                boolean crazy = ((ChangeCrazyEvent) event).crazy;
                setCrazy(crazy);
                if (!crazy) {
                    actors[currentActor].buffTimers[0] = 0;
                }
                eventPhase = 1;
            } else if (event.type.equals("add_item")) {
                int itemId = ((AddItemEvent) event).itemId;
                int flags = ((AddItemEvent) event).flags;
                int count = ((AddItemEvent) event).count;
                addItem(inventory, itemId, count, flags);
                eventPhase = 1;
            } else if (event.type.equals("hode_on")) {
                if (((HoldOnEvent) event).hold) {
                    holdState = 1;
                }
                eventPhase = 2;
            } else if (event.type.equals("game_over")) {
                eventPhase = 2;
            }
        }
        updateActors();
        if (actors != null && actors[currentActor] != null) {
            int bonus = attackBonusFor(powerLevel);
            if (actors[currentActor].attackBonus != bonus) {
                actors[currentActor].setAttackBonus(bonus);
            }
        }
        // 黑白闪屏
        if (flashing) {
            if (flashCounter % 2 == 0) {
                flashColor = 16777215;
            } else {
                flashColor = 0;
            }
            if (flashCounter++ > 4) {
                flashing = false;
                flashCounter = 0;
            }
        }
        if (hitFlash && flashCounter++ > 2) {
            hitFlash = false;
            flashCounter = 0;
        }
        if (quaking) {
            shakeOffsetX = 0;
            shakeOffsetY = GameUtil.random(-4, 4);
        }
        if (actors != null && currentActor < actors.length && actors[currentActor].hasStatus) {
            if (actors[currentActor].isShaking()) {
                actorShaking = true;
                shakeOffsetX = 0;
                shakeOffsetY = GameUtil.random(-4, 4);
            } else if (actorShaking) {
                actorShaking = false;
                shakeOffsetX = 0;
                shakeOffsetY = 0;
            }
            if (actors[currentActor].isStunned()) {
                if (!stunned) {
                    stunned = true;
                }
            } else if (stunned) {
                stunned = false;
            }
            if (actors[currentActor].isSlowed()) {
                if (!slowed) {
                    slowed = true;
                }
            } else if (slowed) {
                slowed = false;
            }
            if (flashing) {
                flashing = false;
            }
            if (actors[currentActor].isUltimateStarting()) {
                cutInActive = false;
                actors[currentActor].ultimateReleased = true;
                if (cutInFrame < 6) {
                    int targetX = screenWidth - 40;
                    cutInX += targetX - cutInX >> 1;
                }
                if (cutInFrame++ > cutInDuration) {
                    cutInActive = false;
                    actors[currentActor].ultimateReleased = true;
                }
            }
        } else if (actors != null && currentActor < actors.length && !actors[currentActor].hasStatus) {
            if (actorShaking) {
                actorShaking = false;
                shakeOffsetX = 0;
                shakeOffsetY = 0;
            }
            if (stunned) {
                stunned = false;
            }
        }
        // 气血/内力低于阈值时自动使用补给
        if (actors != null && currentActor >= 0 && currentActor < actors.length && actors[currentActor] != null) {
            if (actors[currentActor].hp < actors[currentActor].maxHp * hpPotionThreshold / 100) {
                int result;
                if ((result = useRecoveryItem(inventory, 0)) == 0) {
                    System.out.println("\u6210\u529f\u4f7f\u7528\u8865\u8840\u7269\u54c1");
                } else if (result == 2 && messageBar != null) {
                    messageBar.show(Fonts.MESSAGE_FONT, "\u8865\u6c14\u8840\u7269\u54c1\u7528\u5c3d\uff0c\u8bf7\u5c3d\u5feb\u8865\u5145\uff01",
                            16777215, 12552208, true);
                }
            }
            if (actors[currentActor].mp < actors[currentActor].maxMp * mpPotionThreshold / 100) {
                int result;
                if ((result = useRecoveryItem(inventory, 1)) == 0) {
                    System.out.println("\u6210\u529f\u4f7f\u7528\u8865\u84dd\u7269\u54c1");
                } else if (result == 2 && messageBar != null) {
                    messageBar.show(Fonts.MESSAGE_FONT, "\u8865\u5185\u529b\u7269\u54c1\u7528\u5c3d\uff0c\u8bf7\u5c3d\u5feb\u8865\u5145\uff01",
                            16777215, 12552208, true);
                }
            }
        }
        keyStateText = "000000000000";
        if (!keysLocked) {
            if ((requiredKey <= 0 || requiredKey == 8) && menuPressed) {
                menuPressed = true;
                BattleCharacter player = actors[currentActor];
                if (!player.dead && player.state != 20 && player.state != 13 && player.state != 21 && player.state != 17
                        && player.state != 19 && player.state != 22) {
                    switchMode(0, 19);
                }
                if (requiredKey == 8) {
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if ((requiredKey <= 0 || requiredKey == 8) && softKeyPressed) {
                softKeyPressed = false;
            }
            if ((requiredKey <= 0 || requiredKey == 3) && skill4Pressed) {
                skill4Pressed = false;
                if (uiLevel > 0) {
                    int result;
                    if ((result = actors[currentActor].castSkill(3)) == 5) {
                        hitEffects.show(-6, 0, actors[currentActor]);
                    } else if (result == 4) {
                        hitEffects.show(-8, 0, actors[currentActor]);
                    }
                }
                if (requiredKey == 3) {
                    actors[currentActor].setMp(actors[currentActor].maxMp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if ((requiredKey <= 0 || requiredKey == 4) && skill2Pressed) {
                skill2Pressed = false;
                if (uiLevel > 0) {
                    int result;
                    if ((result = actors[currentActor].castSkill(1)) == 5) {
                        hitEffects.show(-6, 0, actors[currentActor]);
                    } else if (result == 4) {
                        hitEffects.show(-8, 0, actors[currentActor]);
                    }
                }
                if (requiredKey == 4) {
                    actors[currentActor].setMp(actors[currentActor].maxMp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if (requiredKey <= 0 && (actionPressed || actionAltPressed)) {
                actionAltPressed = false;
                actionPressed = false;
                if (!isAtExit()) {
                    actors[currentActor].performAction();
                    afterPlayerInput();
                } else if (actors[currentActor].state == 0) {
                    if (killCount >= requiredKills) {
                        if (waveIndex >= Updatable.STAGE_WAVES[stageIndex].length) {
                            openDialog("/dialog/psover.txt", 0, false);
                        } else if (waveIndex == 2) {
                            int price = PriceTable.prices[0][0] * 100;
                            if (Billing.instance.isUnlocked("0", price)) {
                                if (holdState == 1) {
                                    holdState = 2;
                                }
                            } else {
                                MenuAction[] actions;
                                (actions = new MenuAction[2])[0] = new UnlockAction(this, price);
                                actions[1] = new DeclineAction(this);
                                if (optionList == null) {
                                    optionList = new OptionList();
                                }
                                String[] options = {"\u662f\u5426\u5f00\u542f\u5b8c\u6574\u7248\u672c\uff1f", "\u786e\u5b9a",
                                        "\u8fd4\u56de"};
                                optionList.show(2, 0, options, actions, this, 0);
                            }
                        } else if (holdState == 1) {
                            holdState = 2;
                        }
                    } else {
                        openDialog("/dialog/alldead.txt", 0, false);
                    }
                }
            }
            if (requiredKey <= 0 && leftHeld) {
                if (jumpedByKey) {
                    actors[currentActor].performAction();
                    jumpedByKey = false;
                }
                if (!rightPressed && !rightAltPressed && !rightHeld) {
                    actors[currentActor].moveLeft();
                }
                afterPlayerInput();
            }
            if (requiredKey <= 0 && rightHeld) {
                if (jumpedByKey) {
                    actors[currentActor].performAction();
                    jumpedByKey = false;
                }
                if (!leftPressed && !leftAltPressed && !leftHeld) {
                    actors[currentActor].moveRight();
                }
                afterPlayerInput();
            }
            if ((requiredKey <= 0 || requiredKey == 2) && (skill1Pressed || skill1AltPressed)) {
                skill1AltPressed = false;
                skill1Pressed = false;
                if (uiLevel > 0) {
                    int result;
                    if ((result = actors[currentActor].castSkill(0)) == 5) {
                        hitEffects.show(-6, 0, actors[currentActor]);
                    } else if (result == 4) {
                        hitEffects.show(-8, 0, actors[currentActor]);
                    }
                }
                if (requiredKey == 2) {
                    actors[currentActor].setMp(actors[currentActor].maxMp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if (requiredKey <= 0 && (leftPressed || leftAltPressed)) {
                if (!rightPressed && !rightAltPressed) {
                    actors[currentActor].moveLeft();
                }
                afterPlayerInput();
            }
            if (requiredKey <= 0 && (rightPressed || rightAltPressed)) {
                if (!leftPressed && !leftAltPressed) {
                    actors[currentActor].moveRight();
                }
                afterPlayerInput();
            }
            if (requiredKey <= 0 && (downPressed || downAltPressed) && stageIndex != 0) {
                actors[currentActor].defend();
            }
            if ((requiredKey <= 0 || requiredKey == 6) && skill5Pressed) {
                skill5Pressed = false;
                if (uiLevel > 1) {
                    int result;
                    if ((result = actors[currentActor].castSkill(4)) == 5) {
                        hitEffects.show(-6, 0, actors[currentActor]);
                    } else if (result == 4) {
                        hitEffects.show(-8, 0, actors[currentActor]);
                    }
                }
                if (requiredKey == 6) {
                    actors[currentActor].setMp(actors[currentActor].maxMp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if ((requiredKey <= 0 || requiredKey == 7) && skill6Pressed) {
                skill6Pressed = false;
                if (uiLevel > 1) {
                    int result;
                    if ((result = actors[currentActor].castSkill(5)) == 5) {
                        hitEffects.show(-6, 0, actors[currentActor]);
                    } else if (result == 4) {
                        hitEffects.show(-8, 0, actors[currentActor]);
                    }
                }
                if (requiredKey == 7) {
                    actors[currentActor].setMp(actors[currentActor].maxMp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if ((requiredKey <= 0 || requiredKey == 5) && skill3Pressed) {
                skill3Pressed = false;
                if (uiLevel > 0) {
                    int result;
                    if ((result = actors[currentActor].castSkill(2)) == 5) {
                        hitEffects.show(-6, 0, actors[currentActor]);
                    } else if (result == 4) {
                        hitEffects.show(-8, 0, actors[currentActor]);
                    }
                }
                if (requiredKey == 5) {
                    actors[currentActor].setMp(actors[currentActor].maxMp);
                    requiredKey = 1;
                    requiredKeyDone = true;
                }
            }
            if (requiredKey <= 0 && jumpPressed) {
                jumpPressed = false;
                jumpedByKey = true;
                actors[currentActor].jump();
            }
            if (requiredKey <= 0 && jumpAltPressed) {
                jumpAltPressed = false;
                jumpedByKey = true;
                actors[currentActor].jump();
            }
            if (requiredKey <= 0 && (upLeftPressed || upLeftAltPressed)) {
                upLeftAltPressed = false;
                upLeftPressed = false;
                if (!leftHeld && !rightPressed && !rightAltPressed) {
                    actors[currentActor].jump();
                }
            }
            if (requiredKey <= 0 && (upRightPressed || upRightAltPressed)) {
                upRightAltPressed = false;
                upRightPressed = false;
                if (!rightHeld && !leftPressed && !leftAltPressed) {
                    actors[currentActor].jump();
                }
            }
        }
        // 奔跑时的扬尘
        if (actors != null) {
            if (actors[currentActor].state == 4) {
                if (dustEffect == null) {
                    dustEffect = new DustEffect();
                    dustEffect.start(0, actors[currentActor].posX, actors[currentActor].posY);
                } else if (dustEffect.direction != 0 || dustEffect.x != actors[currentActor].posX
                        || dustEffect.y != actors[currentActor].posY) {
                    dustEffect.start(0, actors[currentActor].posX, actors[currentActor].posY);
                }
            }
            if (actors[currentActor].state == 5) {
                if (dustEffect == null) {
                    dustEffect = new DustEffect();
                    int direction = 1;
                    if (actors[currentActor].direction == 1) {
                        direction = -1;
                    }
                    dustEffect.start(direction, actors[currentActor].posX, actors[currentActor].posY);
                } else {
                    int direction = 1;
                    if (actors[currentActor].direction == 1) {
                        direction = -1;
                    }
                    if (dustEffect.direction != direction || dustEffect.x != actors[currentActor].posX
                            || dustEffect.y != actors[currentActor].posY) {
                        dustEffect.start(direction, actors[currentActor].posX, actors[currentActor].posY);
                    }
                }
            }
        }
        updateEffects();
        // 拾取掉落物品
        if (itemDrops != null && !stunned) {
            ItemDrop[] drops;
            if ((drops = ItemDrop.collect(actors[currentActor])) != null) {
                for (int i = 0; i < drops.length; i++) {
                    if (addItem(inventory, drops[i].itemId, drops[i].count, drops[i].flags) == 0) {
                        if (drops[i].itemId == 0) {
                            hitEffects.show(-4, drops[i].count, actors[currentActor]);
                        } else {
                            hitEffects.show(-9, drops[i].itemId, actors[currentActor]);
                        }
                        ItemDrop.remove(drops[i]);
                    } else {
                        hitEffects.show(-5, 0, actors[currentActor]);
                    }
                }
            }
            itemDrops.update(this);
        }
        // 角色之间的攻击判定
        for (int i = 0; i < activeCount; i++) {
            if (!actors[activeIndices[i]].dead) {
                for (int j = 0; j < activeCount; j++) {
                    if (!actors[activeIndices[j]].dead) {
                        boolean wasDead = actors[activeIndices[j]].dead;
                        BattleCharacter attacker = actors[activeIndices[i]];
                        BattleCharacter target = actors[activeIndices[j]];
                        if (i != j && (!(attacker instanceof EnemyCharacter) || !(target instanceof EnemyCharacter))) {
                            if (attacker.hitsWithAttack(target) || attacker.hitsWithSkill(target)) {
                                int hitChance = attacker.accuracy * 100 / (attacker.accuracy + target.evasion);
                                int roll;
                                if ((roll = GameUtil.random(0, 100)) > hitChance) {
                                    hitEffects.show(-1, 0, target);
                                } else {
                                    int damage = attacker.computeDamage(target);
                                    int knockX = attacker.knockbackX();
                                    int knockY = attacker.knockbackY();
                                    int hitType = 2;
                                    if (roll < attacker.critChance()) {
                                        hitType = 1;
                                        damage = damage * attacker.critMultiplier() / 100;
                                        if (attacker instanceof PlayerCharacter) {
                                            hitFlash = true;
                                        }
                                    }
                                    hitEffects.show(hitType, damage, target);
                                    if (attacker instanceof PlayerCharacter && attacker.countsForCombo(target)) {
                                        ComboCounter counter = comboCounter;
                                        counter.count++;
                                        new StringBuffer().append("").append(counter.count).toString();
                                        int textWidth = GameUtil.textWidth(counter.font,
                                                new StringBuffer().append("").append(counter.count).toString(), null,
                                                counter.style);
                                        int iconWidth = 0;
                                        if (counter.icon != null) {
                                            iconWidth = counter.icon.getWidth();
                                        }
                                        counter.targetX = counter.baseX - (textWidth + 5 + iconWidth + 16);
                                        counter.x = counter.baseX;
                                        counter.startTime = System.currentTimeMillis();
                                        if (comboCounter.count > maxCombo) {
                                            maxCombo = comboCounter.count;
                                        }
                                        if (damage > maxDamage) {
                                            maxDamage = damage;
                                        }
                                    }
                                    if (target instanceof EnemyCharacter) {
                                        target.takeDamage(damage, knockX, knockY, attacker);
                                        if (target.kind == 10) {
                                            statusPanel.bind(target, hudImageSets[3]);
                                        }
                                    } else {
                                        target.takeDamage(damage, 20, 0, attacker);
                                    }
                                    if (target instanceof EnemyCharacter && target.dead != wasDead) {
                                        // 敌人死亡时按几率掉落物品和金钱
                                        if (target.dropsLoot) {
                                            if (stageIndex != 32) {
                                                int itemChance = 4500 * dropMultiplier;
                                                if (GameUtil.random(0, 10000) < itemChance) {
                                                    int itemId = 718;
                                                    if (GameUtil.random(0, 1) == 0) {
                                                        itemId = 722;
                                                    }
                                                    if (target.kind == 10) {
                                                        itemId += GameUtil.random(1, 2);
                                                    }
                                                    if (itemDrops != null) {
                                                        itemDrops.spawn(target, itemId, 1, 0, this);
                                                    }
                                                }
                                                int goldRoll = GameUtil.random(0, 10000);
                                                int goldChance = 3000 * dropMultiplier;
                                                int goldAmount = 1;
                                                if (goldRoll < goldChance) {
                                                    if (goldRoll < goldChance / 2) {
                                                        goldAmount = 10;
                                                    }
                                                    if (goldRoll < goldChance / 6) {
                                                        goldAmount = 100;
                                                    }
                                                    if (target.kind == 10) {
                                                        goldAmount = 1000;
                                                    }
                                                    if (itemDrops != null) {
                                                        itemDrops.spawn(target, 0, goldAmount, 0, this);
                                                    }
                                                }
                                                int extraChance = 1500 * dropMultiplier;
                                                if (GameUtil.random(0, 10000) < extraChance) {
                                                    int variant = GameUtil.random(0, 1);
                                                    int extraId = 10;
                                                    if (variant == 1) {
                                                        extraId += 5;
                                                    }
                                                    if (target.kind == 10) {
                                                        extraId += GameUtil.random(1, 2);
                                                    }
                                                    if (itemDrops != null) {
                                                        itemDrops.spawn(target, extraId, 1, 0, this);
                                                    }
                                                }
                                            }
                                        }
                                        killCount++;
                                        int exp;
                                        if ((exp = target.expReward(actors[currentActor]) * expMultiplier) > 0) {
                                            hitEffects.show(-3, exp, actors[currentActor]);
                                        }
                                        if (actors[currentActor].exp + exp >= actors[currentActor].expToNextLevel) {
                                            hitEffects.show(-2, 0, actors[currentActor]);
                                        }
                                        actors[currentActor].addExp(exp);
                                        if (killAllEnemies) {
                                            for (int k = 0; k < actors.length; k++) {
                                                if (!(actors[k] instanceof PlayerCharacter) && !(actors[k] instanceof Companion) && !actors[k].dead) {
                                                    actors[k].takeDamage(actors[k].hp, 0, 0, actors[currentActor]);
                                                    killCount++;
                                                    int killExp = actors[k].expReward(actors[currentActor]) * expMultiplier;
                                                    if (actors[currentActor].exp + killExp >= actors[currentActor].expToNextLevel) {
                                                        hitEffects.show(-2, 0, actors[currentActor]);
                                                    }
                                                    actors[currentActor].addExp(killExp);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // 玩家被反击
                            if (attacker instanceof PlayerCharacter && attacker.counterHits(target)) {
                                if (target.kind == 10) {
                                    int damage = target.computeDamage(attacker);
                                    hitEffects.show(2, damage, attacker);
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
                                    attacker.takeDamage(damage, knockX, knockY, target);
                                } else {
                                    int damage = target.computeDamage(attacker);
                                    hitEffects.show(2, damage, attacker);
                                    attacker.takeDamage(damage, 20, 0, target);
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
        if (ScriptEvent.count() != 0 && eventPhase != 3) {
            ScriptEvent event;
            if ((event = ScriptEvent.get(scriptIndex)).type.equals("spx")) {
                SpxEvent spx = (SpxEvent) event;
                int spriteIndex;
                if ((spriteIndex = spx.spriteIndex) >= 0 && spriteIndex < scriptSprites.length) {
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
                            anchorX = actors[targetIndex].drawX + startX;
                            anchorY = actors[targetIndex].drawY + startY;
                        } else if (targetIndex == -1) {
                            anchorX = actors[currentActor].drawX + startX;
                            anchorY = actors[currentActor].drawY + startY;
                        }
                    } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length) {
                        anchorX = npcs[targetIndex].drawX + startX;
                        anchorY = npcs[targetIndex].drawY + startY;
                    }
                    boolean moveToEnd = spx.moveToEnd;
                    boolean visibleAtEnd = spx.visibleAtEnd;
                    if (!moveToEnd) {
                        if (scriptSprites[spriteIndex].animationFinished) {
                            scriptSprites[spriteIndex].setVisible(visibleAtEnd);
                            nextScriptEvent();
                            return;
                        }
                        int newX = scriptSprites[spriteIndex].x + (endX > startX ? 1 : -1) * stepX;
                        int newY = scriptSprites[spriteIndex].y + (endY > startY ? 1 : -1) * stepY;
                        if (anchorX != -909 && anchorY != -909) {
                            newX = anchorX;
                            newY = anchorY;
                        }
                        scriptSprites[spriteIndex].setPosition(newX, newY);
                    } else {
                        int currentX = scriptSprites[spriteIndex].x;
                        int dirX = endX > startX ? 1 : -1;
                        int newX = currentX + dirX * stepX;
                        boolean reachedX = dirX == 1 ? newX > endX : newX < endX;
                        int currentY = scriptSprites[spriteIndex].y;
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
                        scriptSprites[spriteIndex].setPosition(newX, newY);
                        if (reachedX && reachedY) {
                            scriptSprites[spriteIndex].setVisible(visibleAtEnd);
                            nextScriptEvent();
                            return;
                        }
                    }
                    scriptSprites[spriteIndex].update();
                }
                return;
            }
            if (event.type.equals("lock_key")) {
                nextScriptEvent();
                return;
            }
            if (event.type.equals("change_state")) {
                String targetType = ((ChangeStateEvent) event).targetType;
                int targetIndex = ((ChangeStateEvent) event).targetIndex;
                int state = ((ChangeStateEvent) event).state;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        targetIndex = currentActor;
                    }
                    if (state == actors[targetIndex].state) {
                        if (actors[targetIndex].animation.finished) {
                            nextScriptEvent();
                            return;
                        }
                        if (actors[targetIndex].animation.looped) {
                            nextScriptEvent();
                            return;
                        }
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    if (npcs[targetIndex].animation.finished) {
                        nextScriptEvent();
                        return;
                    }
                    if (npcs[targetIndex].animation.looped) {
                        nextScriptEvent();
                    }
                }
                return;
            }
            if (event.type.equals("change_focus")) {
                String targetType = ((ChangeFocusEvent) event).targetType;
                int targetIndex = ((ChangeFocusEvent) event).targetIndex;
                int x = ((ChangeFocusEvent) event).x;
                int y = ((ChangeFocusEvent) event).y;
                if ("map".equals(targetType)) {
                    int tileX = focusX / tileMap.tileSize;
                    int tileY = focusY / tileMap.tileSize;
                    if (tileX != x || tileY != y) {
                        focusX += (tileX > x ? -1 : tileX == x ? 0 : 1) * focusStep;
                        focusY += (tileY > y ? -1 : tileY == y ? 0 : 1) * focusStep;
                        setFocus(targetType, targetIndex, focusX, focusY);
                        return;
                    }
                    nextScriptEvent();
                } else {
                    setFocus(targetType, targetIndex, x, y);
                    nextScriptEvent();
                }
                return;
            }
            if (event.type.equals("change_visible")) {
                nextScriptEvent();
                return;
            }
            if (event.type.equals("change_scene")) {
                nextScriptEvent();
                return;
            }
            if (event.type.equals("pause")) {
                int frames = ((PauseEvent) event).frames;
                if (pauseCounter++ > frames) {
                    nextScriptEvent();
                }
                return;
            }
            if (event.type.equals("change_dir")) {
                nextScriptEvent();
                return;
            }
            if (event.type.equals("move")) {
                String targetType = ((MoveEvent) event).targetType;
                int targetIndex = ((MoveEvent) event).targetIndex;
                int tileX = ((MoveEvent) event).tileX;
                int tileY = ((MoveEvent) event).tileY;
                int stepX = ((MoveEvent) event).stepX;
                int stepY = ((MoveEvent) event).stepY;
                boolean reachedX = false;
                boolean reachedY = false;
                if ("c".equals(targetType)) {
                    if (targetIndex == -1) {
                        targetIndex = currentActor;
                    }
                    if (actors != null && targetIndex >= 0 && targetIndex < actors.length && actors[targetIndex] != null) {
                        if (tileX < actors[targetIndex].posX / tileMap.tileSize) {
                            actors[targetIndex].moveLeft();
                            if (actors[targetIndex].targetX / tileMap.tileSize == tileX) {
                                reachedX = true;
                            }
                        } else if (tileX > actors[targetIndex].posX / tileMap.tileSize) {
                            actors[targetIndex].moveRight();
                            if (actors[targetIndex].targetX / tileMap.tileSize == tileX) {
                                reachedX = true;
                            }
                        } else {
                            reachedX = true;
                        }
                        reachedY = true;
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    if (tileX < npcs[targetIndex].posX / tileMap.tileSize) {
                        npcs[targetIndex].posX -= stepX;
                    } else if (tileX > npcs[targetIndex].posX / tileMap.tileSize) {
                        npcs[targetIndex].posX += stepX;
                    } else {
                        reachedX = true;
                    }
                    if (tileY < npcs[targetIndex].posY / tileMap.tileSize) {
                        npcs[targetIndex].posY -= stepY;
                    } else if (tileY > npcs[targetIndex].posY / tileMap.tileSize) {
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
                    nextScriptEvent();
                }
                return;
            }
            if (event.type.equals("quake")) {
                nextScriptEvent();
                return;
            }
            if (event.type.equals("change_position")) {
                nextScriptEvent();
                return;
            }
            if (event.type.equals("change_weapon")) {
                nextScriptEvent();
                return;
            }
            if (!event.type.equals("fade")) {
                if (event.type.equals("ui")) {
                    nextScriptEvent();
                    return;
                }
                if (!event.type.equals("tip")) {
                    if (event.type.equals("rect")) {
                        nextScriptEvent();
                        return;
                    }
                    if (event.type.equals("key_listener")) {
                        if (requiredKeyDone && actors[currentActor].state == 0) {
                            nextScriptEvent();
                            return;
                        }
                    } else {
                        if (event.type.equals("show_door")) {
                            nextScriptEvent();
                            return;
                        }
                        if (event.type.equals("change_crazy")) {
                            nextScriptEvent();
                            return;
                        }
                        if (event.type.equals("add_item")) {
                            nextScriptEvent();
                            return;
                        }
                        if (event.type.equals("hode_on")) {
                            if (holdState == 2) {
                                nextScriptEvent();
                                return;
                            }
                        } else if (event.type.equals("game_over")) {
                            gameOver = true;
                            killAllEnemies = true;
                            nextScriptEvent();
                        }
                    }
                }
            }
        }
    }
}
