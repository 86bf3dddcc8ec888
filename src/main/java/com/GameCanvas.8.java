package com;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// 游戏的核心Canvas类
public final class GameCanvas extends Canvas implements FontHolder, GameConstants, Updatable, GameData, Runnable {
    AppMIDlet midlet;
    public static GameCanvas instance;
    private long lastTickTime = 0L; // 上一帧时间戳
    int screenWidth;
    int screenHeight;
    int achievementPoints;
    TileMap camera;
    TextPanel hud;
    Gfx loader;
    private int scriptIndex; // 当前脚本事件索引
    private Sprite[] effects;
    private ImageBank comboCounter;
    private PopupList combatLog;
    private boolean cutsceneActive;
    private int volume = 0;
    private DustEffect dustEffect;
    private OptionList optionList; // 选项对话框
    private FloatingItemEffects floatingEffects;
    private StatusPanel statusPanel;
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
    private boolean leftReleased;
    private boolean rightReleased;
    private boolean key1Released;
    private boolean key3Released;
    private boolean key4Released;
    private boolean key6Released;
    private int currentStage;
    int level;
    private int bossPhase;
    private String leftLabel;
    private int blinkTimer;
    private Image backgroundImage;
    private Image bottomImage;
    private Image boxImage;
    private Image cloudImage;
    private Image[] cgImages;
    private Image cutsceneImage; // 默认头像
    private Image alphaImage;
    private Image[][] tileImages;
    Image[] tileImages2;
    Image[] itemImages;
    String message;
    // ========== 自动补给阈值(百分比) ==========
    private int hpPotionThreshold = 30;
    private int hpRecovery = hpPotionThreshold;
    private int mpPotionThreshold = 30;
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
    private int cutInDuration;
    private int cameraX;
    private Sprite activeSprite;
    // ========== 关卡 ==========
    private int chapter;
    private int phase;
    private int cameraMode;
    int[][] inventory;
    int[][] shopItems;
    int itemIndex2;
    private boolean areaWiped;
    private boolean defeated;
    private int maxCombo;
    private int enemyCount;
    private int killCount;
    private int maxDamage;
    private boolean mapLoaded;
    BattleCharacter[] actors;
    private int[] activeIndices;
    private int activeCount;
    private BattleCharacter[] npcs;
    int playerIndex;
    private boolean doorVisible;
    public static int damageScale;
    public static int critScale;
    int armorLevel;
    private boolean hasLevelUp;
    private int hudMode;
    String[] dialogLines;
    String caption;
    private int nextScene;
    // ========== 脚本事件状态 ==========
    private boolean keysLocked;
    private int requiredKey; // 脚本要求的按键,<=0表示不限制
    private boolean requiredKeyDone;
    private boolean fadeIn2;
    private int fadeStep2;
    private boolean fadePending;
    private int eventState; // 0=空闲,1=已启动,2=等待完成
    private int highlightX;
    private int highlightY;
    private int highlightWidth;
    private int highlightHeight;
    private int highlightColorA;
    private int highlightColorB;
    private boolean highlightOn;
    private int highlightTick;
    private int heroSpawnX;
    private int heroSpawnW;
    private boolean quaking;
    private boolean sceneChangeRequested;
    private int cameraTargetX;
    private int cameraTargetY;
    private int cameraSpeed;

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
                showDialog(((SpriteEntry) event).path, 0, ((SpriteEntry) event).option);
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
                heroSpawnW = 0;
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
                        if (!actors[targetIndex].canMoveRight) {
                            actors[targetIndex].forceDirection(direction);
                        } else {
                            actors[targetIndex].setDirection(direction);
                        }
                    }
                } else if ("npc".equals(targetType) && npcs != null && targetIndex >= 0 && targetIndex < npcs.length && npcs[targetIndex] != null) {
                    if (!npcs[targetIndex].canMoveRight) {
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
                    setEnemiesFrozen(equipped);
                } else if ("tulong".equals(weapon)) {
                    setPlayerFrozen(equipped);
                }
                eventState = 1;
            } else if (event.name.equals("fade")) {
                boolean fadeInEvent = ((FlagEntry) event).fadeIn;
                fadePending = true;
                fadeIn2 = fadeInEvent;
                fadeStep2 = 0;
                if (!fadeIn2) {
                    enterState(0, 21);
                }
                eventState = 2;
            } else if (event.name.equals("ui")) {
                hasLevelUp = ((FlagRecord) event).visible;
                hudMode = ((FlagRecord) event).level;
                cameraMode = hudMode;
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
                highlightColorA = ((RectEntry) event).color;
                highlightColorB = ((RectEntry) event).borderColor;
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
                setFrozen(crazy);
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
                    heroSpawnX = 1;
                }
                eventState = 2;
            } else if (event.name.equals("game_over")) {
                eventState = 2;
            }
        }
        update();
        if (actors != null && actors[playerIndex] != null) {
            int bonus = getPowerGain(armorLevel);
            if (actors[playerIndex].equipAttack != bonus) {
                actors[playerIndex].setEquipAttack(bonus);
            }
        }
        // 黑白闪屏
        if (dirty2) {
            if (flashCounter % 2 == 0) {
                dialogIndex = 16777215;
            } else {
                dialogIndex = 0;
            }
            if (flashCounter++ > 4) {
                dirty2 = false;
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
        if (actors != null && playerIndex < actors.length && actors[playerIndex].isPlayerControlled) {
            if (actors[playerIndex].isFlying()) {
                actorShaking = true;
                shakeOffsetX = 0;
                shakeOffsetY = Gfx.randomInRange(-4, 4);
            } else if (actorShaking) {
                actorShaking = false;
                shakeOffsetX = 0;
                shakeOffsetY = 0;
            }
            if (actors[playerIndex].isInvincible()) {
                if (!fadingOut) {
                    fadingOut = true;
                }
            } else if (fadingOut) {
                fadingOut = false;
            }
            if (actors[playerIndex].isBoss()) {
                if (!fadingIn) {
                    fadingIn = true;
                }
            } else if (fadingIn) {
                fadingIn = false;
            }
            if (dirty2) {
                dirty2 = false;
            }
            if (actors[playerIndex].isSummon()) {
                cutInActive = false;
                actors[playerIndex].facingLeft = true;
                if (cutInFrame < 6) {
                    int targetX = screenWidth - 40;
                    cameraX += targetX - cameraX >> 1;
                }
                if (cutInFrame++ > cutInDuration) {
                    cutInActive = false;
                    actors[playerIndex].facingLeft = true;
                }
            }
        } else if (actors != null && playerIndex < actors.length && !actors[playerIndex].isPlayerControlled) {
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
            if ((requiredKey <= 0 || requiredKey == 3) && key7Pressed) {
                key7Pressed = false;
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
            if (requiredKey <= 0 && (upPressed || key2Pressed)) {
                key2Pressed = false;
                upPressed = false;
                if (!checkProjectileHit()) {
                    actors[playerIndex].performAction();
                    clearPopup();
                } else if (actors[playerIndex].state == 0) {
                    if (killCount >= enemyCount) {
                        if (phase >= Updatable.STAGE_WAVES[chapter].length) {
                            showDialog("/dialog/psover.txt", 0, false);
                        } else if (phase == 2) {
                            int price = RewardConfig.rewardLevels[0][0] * 100;
                            if (Payment.instance.isBought("0", price)) {
                                if (heroSpawnX == 1) {
                                    heroSpawnX = 2;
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
                        } else if (heroSpawnX == 1) {
                            heroSpawnX = 2;
                        }
                    } else {
                        showDialog("/dialog/alldead.txt", 0, false);
                    }
                }
            }
            if (requiredKey <= 0 && key1Pressed) {
                if (mapLoaded) {
                    actors[playerIndex].performAction();
                    mapLoaded = false;
                }
                if (!rightPressed && !key6Pressed && !key3Pressed) {
                    actors[playerIndex].moveLeft();
                }
                clearPopup();
            }
            if (requiredKey <= 0 && key3Pressed) {
                if (mapLoaded) {
                    actors[playerIndex].performAction();
                    mapLoaded = false;
                }
                if (!leftPressed && !key4Pressed && !key1Pressed) {
                    actors[playerIndex].moveRight();
                }
                clearPopup();
            }
            if ((requiredKey <= 0 || requiredKey == 2) && (downPressed || key8Pressed)) {
                key8Pressed = false;
                downPressed = false;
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
                clearPopup();
            }
            if (requiredKey <= 0 && (rightPressed || key6Pressed)) {
                if (!leftPressed && !key4Pressed) {
                    actors[playerIndex].moveRight();
                }
                clearPopup();
            }
            if (requiredKey <= 0 && (firePressed || key5Pressed) && chapter != 0) {
                actors[playerIndex].defend();
            }
            if ((requiredKey <= 0 || requiredKey == 6) && key0Pressed) {
                key0Pressed = false;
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
            if ((requiredKey <= 0 || requiredKey == 7) && starPressed) {
                starPressed = false;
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
            if ((requiredKey <= 0 || requiredKey == 5) && poundPressed) {
                poundPressed = false;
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
            if (requiredKey <= 0 && key1Released) {
                key1Released = false;
                mapLoaded = true;
                actors[playerIndex].jump();
            }
            if (requiredKey <= 0 && key3Released) {
                key3Released = false;
                mapLoaded = true;
                actors[playerIndex].jump();
            }
            if (requiredKey <= 0 && (leftReleased || key4Released)) {
                key4Released = false;
                leftReleased = false;
                if (!key1Pressed && !rightPressed && !key6Pressed) {
                    actors[playerIndex].jump();
                }
            }
            if (requiredKey <= 0 && (rightReleased || key6Released)) {
                key6Released = false;
                rightReleased = false;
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
        updateEffects();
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
                                int hitChance = attacker.attackPower * 100 / (attacker.attackPower + target.magicPower);
                                int roll;
                                if ((roll = Gfx.randomInRange(0, 100)) > hitChance) {
                                    combatLog.addPopup(-1, 0, target);
                                } else {
                                    int damage = attacker.calcDamage(target);
                                    int knockX = attacker.getExtraX();
                                    int knockY = attacker.getExtraY();
                                    int hitType = 2;
                                    if (roll < attacker.getAttackRange()) {
                                        hitType = 1;
                                        damage = damage * attacker.getDetectRange() / 100;
                                        if (attacker instanceof Monster) {
                                            hitFlash = true;
                                        }
                                    }
                                    combatLog.addPopup(hitType, damage, target);
                                    if (attacker instanceof Monster && attacker.canHit(target)) {
                                        ImageBank counter = comboCounter;
                                        counter.frame++;
                                        new StringBuffer().append("").append(counter.frame).toString();
                                        int textWidth = Gfx.imageTextWidth(counter.images,
                                                new StringBuffer().append("").append(counter.frame).toString(), null,
                                                counter.offset);
                                        int iconWidth = 0;
                                        if (counter.image != null) {
                                            iconWidth = counter.image.getWidth();
                                        }
                                        counter.tick = counter.limit - (textWidth + 5 + iconWidth + 16);
                                        counter.baseValue = counter.limit;
                                        counter.lastTime = System.currentTimeMillis();
                                        if (comboCounter.frame > maxCombo) {
                                            maxCombo = comboCounter.frame;
                                        }
                                        if (damage > maxDamage) {
                                            maxDamage = damage;
                                        }
                                    }
                                    if (target instanceof Chaser) {
                                        target.takeHit(damage, knockX, knockY, attacker);
                                        if (target.level == 10) {
                                            statusPanel.bind(target, tileImages[3]);
                                        }
                                    } else {
                                        target.takeHit(damage, 20, 0, attacker);
                                    }
                                    if (target instanceof Chaser && target.dead != wasDead) {
                                        // 敌人死亡时按几率掉落物品和金钱
                                        if (target.dropsLoot) {
                                            if (chapter != 32) {
                                                int itemChance = 4500 * critScale;
                                                if (Gfx.randomInRange(0, 10000) < itemChance) {
                                                    int itemId = 718;
                                                    if (Gfx.randomInRange(0, 1) == 0) {
                                                        itemId = 722;
                                                    }
                                                    if (target.level == 10) {
                                                        itemId += Gfx.randomInRange(1, 2);
                                                    }
                                                    if (floatingEffects != null) {
                                                        floatingEffects.spawnAt(target, itemId, 1, 0, this);
                                                    }
                                                }
                                                int goldRoll = Gfx.randomInRange(0, 10000);
                                                int goldChance = 3000 * critScale;
                                                int goldAmount = 1;
                                                if (goldRoll < goldChance) {
                                                    if (goldRoll < goldChance / 2) {
                                                        goldAmount = 10;
                                                    }
                                                    if (goldRoll < goldChance / 6) {
                                                        goldAmount = 100;
                                                    }
                                                    if (target.level == 10) {
                                                        goldAmount = 1000;
                                                    }
                                                    if (floatingEffects != null) {
                                                        floatingEffects.spawnAt(target, 0, goldAmount, 0, this);
                                                    }
                                                }
                                                int extraChance = 1500 * critScale;
                                                if (Gfx.randomInRange(0, 10000) < extraChance) {
                                                    int variant = Gfx.randomInRange(0, 1);
                                                    int extraId = 10;
                                                    if (variant == 1) {
                                                        extraId += 5;
                                                    }
                                                    if (target.level == 10) {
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
                                        if ((exp = target.getExperienceReward(actors[playerIndex]) * damageScale) > 0) {
                                            combatLog.addPopup(-3, exp, actors[playerIndex]);
                                        }
                                        if (actors[playerIndex].expCarry + exp >= actors[playerIndex].expToNextLevel) {
                                            combatLog.addPopup(-2, 0, actors[playerIndex]);
                                        }
                                        actors[playerIndex].addExperience(exp);
                                        if (areaWiped) {
                                            for (int k = 0; k < actors.length; k++) {
                                                if (!(actors[k] instanceof Monster) && !(actors[k] instanceof Companion) && !actors[k].dead) {
                                                    actors[k].takeHit(actors[k].hp, 0, 0, actors[playerIndex]);
                                                    killCount++;
                                                    int killExp = actors[k].getExperienceReward(actors[playerIndex]) * damageScale;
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
                            if (attacker instanceof Monster && attacker.isBlockedBy(target)) {
                                if (target.level == 10) {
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
                if (heroSpawnW++ > frames) {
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
                            if (heroSpawnX == 2) {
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
}
