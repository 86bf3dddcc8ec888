package com;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements FontHolder, Updatable, GameData, GameConstants, Runnable {
    AppMIDlet midlet;
    public static GameCanvas instance;
    private long elapsedTicks = 0;
    int screenWidth;
    int screenHeight;
    int achievementPoints;
    TileMap camera;
    TextPanel hud;
    private RainEmitter flightEffect;
    Gfx loader;
    private int scriptIndex;
    private Sprite[] effects;
    private ImageBank comboCounter;
    private PopupList combatLog;
    private MessageBubble[] messageBubbles;
    private boolean cutsceneActive;
    private DustEffect dustEffect;
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean firePressed;
    private boolean leftSoftPressed;
    private boolean key1Pressed;
    private boolean key2Pressed;
    private boolean key3Pressed;
    private boolean key4Pressed;
    private boolean key5Pressed;
    private boolean key6Pressed;
    private boolean key8Pressed;
    private boolean key6Released;
    int level;
    private int bossPhase;
    private String leftLabel;
    private int blinkTimer;
    private Image cursorImage;
    private Image backgroundImage;
    private Image bottomImage;
    private Image boxImage;
    private Image[] numberImages;
    private Image handImage;
    private Image backButtonImage;
    private Image skipButtonImage;
    private Image backImage;
    private Image[] panelImages;
    Image[] tileImages2;
    Image[] itemImages;
    String message;
    private int hpRecovery = hpPotionThreshold;
    private int shakeOffsetX;
    private int shakeOffsetY;
    private boolean fadingOut;
    private boolean dirty2;
    private int flashCounter;
    private boolean hitFlash;
    private int cutInDuration;
    private int cameraX;
    private Sprite activeSprite;
    private String pendingMessage;
    private int messageX;
    private int phase;
    private int autoCloseTimer;
    private int autoCloseDelay;
    private int autoCloseCount;
    int[][] inventory;
    int[][] shopItems;
    private boolean areaWiped;
    BattleCharacter[] actors;
    private BattleCharacter[] npcs;
    private BoardScreen[] boards;
    int playerIndex;
    private int menuCursor;
    public static int damageScale;
    private byte blinkTick;
    private int blinkCenter;
    private byte blinkRange;
    private int blinkPos;
    private int blinkDir;
    int cameraX2;
    private int waitTicks;
    String[] dialogLines;
    private int idleTicks;
    private boolean enemiesFrozen;
    private boolean playerFrozen;
    private SpriteFrame[] enemyEffects;
    private SpriteFrame[] playerEffects;
    private SpriteFrame[] lockEffects;
    private int eventState;

    private void update() {
        if (boxImage != null && !fadingOut) {
            waitTicks--;
        }
        if (phase == 0 || phase == 1) {
            if (backImage != null) {
                if (blinkDir == 1) {
                    if (blinkTick++ > 3) {
                        if (blinkPos-- < blinkCenter - blinkRange) {
                            blinkDir = -1;
                        }
                        blinkTick = 0;
                    }
                } else if (blinkDir == -1) {
                    if (blinkTick++ > 3) {
                        if (blinkPos++ > blinkCenter + blinkRange) {
                            blinkDir = 1;
                        }
                        blinkTick = 0;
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
            PopupList ntl;
            if ((ntl = combatLog).scrollOffset < 2) {
                ntl.scrollOffset++;
            } else {
                ntl.scrollOffset = 0;
            }
            // move each popup towards its target and drop it once it arrives
            for (int i = 0; i < ntl.popups.size(); i++) {
                int[] popup;
                popup = (int[]) ntl.popups.elementAt(i);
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
                    ntl.popups.removeElementAt(i);
                }
            }
        }
        if (comboCounter != null && comboCounter.frame > 0) {
            ImageBank shield;
            long time;
            shield = comboCounter;
            if ((time = System.currentTimeMillis()) - shield.lastTime < shield.interval) {
                if (shield.baseValue > shield.tick + 3) {
                    shield.baseValue -= (shield.baseValue - shield.tick) / 3;
                }
            } else {
                shield.frame = 0;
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
                    actors[i].onCollide(actors[playerIndex]);
                }
                actors[i].updateHurt();
                // an actor standing on a ledge next to a one-tile step is flagged as at an edge
                if (!actors[i].snapToTarget && !(actors[i] instanceof ScrollController)) {
                    if (isWalkable(actors[i].baseX, actors[i].baseY) && !isWalkable(actors[i].baseX, actors[i].baseY + camera.tileSize) && !isWalkable(actors[i].baseX + 1 * camera.tileSize, actors[i].baseY) && isWalkable(actors[i].baseX + 1 * camera.tileSize, actors[i].baseY - camera.tileSize)) {
                        actors[i].snapToTarget = true;
                    }
                    if (isWalkable(actors[i].baseX, actors[i].baseY) && !isWalkable(actors[i].baseX, actors[i].baseY + camera.tileSize) && !isWalkable(actors[i].baseX + -1 * camera.tileSize, actors[i].baseY) && isWalkable(actors[i].baseX + -1 * camera.tileSize, actors[i].baseY - camera.tileSize)) {
                        actors[i].snapToTarget = true;
                    }
                }
                if (!(actors[i] instanceof ScrollController)) {
                    actors[i].airborne = isPathClear(actors[i], actors[i].baseX);
                    if (actors[i].targetX < actors[i].baseX && actors[i].targetX >= 0) {
                        actors[i].ceilingBlocked = isPathClear(actors[i], actors[i].targetX);
                    } else {
                        actors[i].ceilingBlocked = isPathClear(actors[i], actors[i].baseX - actors[i].moveSpeed);
                    }
                    if (actors[i].targetX > actors[i].baseX && actors[i].targetX < camera.mapCols * camera.tileSize) {
                        actors[i].floorBlocked = isPathClear(actors[i], actors[i].targetX);
                    } else {
                        actors[i].floorBlocked = isPathClear(actors[i], actors[i].baseX + actors[i].moveSpeed);
                    }
                    actors[i].jumpHeld = isWalkable(actors[i].baseX, actors[i].baseY - actors[i].minHitRange);
                    actors[i].jumpQueued = isWalkable(actors[i].baseX, actors[i].baseY - actors[i].minHitRange - camera.tileSize);
                    actors[i].retreating = isWalkable(actors[i].baseX, actors[i].baseY + 1);
                    actors[i].guardHeld = isWalkable(actors[i].baseX, actors[i].baseY + 1 + camera.tileSize);
                } else if (actors[i] instanceof ScrollController) {
                    actors[i].airborne = true;
                    actors[i].jumpHeld = true;
                    actors[i].jumpQueued = true;
                    actors[i].retreating = true;
                    actors[i].guardHeld = true;
                }
                actors[i].snapToTarget = false;
                actors[i].update();
                // dead chasers that drift off screen are revived
                if (!areaWiped) {
                    if (actors[i] instanceof Chaser) {
                        if (actors[i].level < 2) {
                            if (actors[i].dead && !actors[i].visible) {
                                if (actors[i].spriteOffsetX + camera.offsetX < 0 || actors[i].spriteOffsetX + camera.offsetX > screenWidth) {
                                    actors[i].respawn(actors[playerIndex].experience + phase);
                                }
                                if (actors[i].spriteOffsetY + camera.offsetY < 0 || actors[i].spriteOffsetY - actors[i].minHitRange + camera.offsetY > screenHeight) {
                                    actors[i].respawn(actors[playerIndex].experience + phase);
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
                screen.cursorX = screen.width + x;
                screen.cursorY = screen.height + y;
                if (screen.cursorX != screen.board.x || screen.cursorY != screen.board.y) {
                    screen.board.setPosition(screen.cursorX, screen.cursorY);
                }
                boards[i].board.update();
            }
        }
    }

    private boolean checkProjectileHit() {
        if (boards != null) {
            for (int i = 0; i < boards.length; i++) {
                if (boards[i].level == 0) {
                    if (!actors[playerIndex].dead) {
                        if (!actors[playerIndex].isHurt) {
                            BoardScreen screen = boards[i];
                            Sprite sprite = actors[playerIndex].sprite;
                            int hit = 0;
                            for (int j = 0; j < screen.board.getBoxCount() && hit == 0; j++) {
                                for (int k = 0; k < sprite.getBoxCount() && hit == 0; k++) {
                                    if (screen.board.collides(sprite, j, k)) {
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
            Vector sl;
            Vector al;
            int i;
            int low;
            int high;
            int ch;
            String[] row;
            String[][] rows;
            sl = new Vector();
            al = new Vector();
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
                        al.addElement(sb.toString());
                        sb.delete(0, sb.length());
                        break;

                    case '\n':
                        al.addElement(sb.toString().substring(0, sb.toString().length() - 1));
                        sb.delete(0, sb.length());
                        row = new String[al.size()];
                        for (i = 0; i < row.length; i++) {
                            row[i] = (String) al.elementAt(i);
                        }
                        sl.addElement(row);
                        al.removeAllElements();
                        break;

                    default:
                        sb.append((char) ch);
                        break;
                }
            }
            al.addElement(sb.toString());
            sb.delete(0, sb.length());
            row = new String[al.size()];
            for (i = 0; i < row.length; i++) {
                row[i] = (String) al.elementAt(i);
            }
            sl.addElement(row);
            rows = new String[sl.size()][];
            for (i = 0; i < rows.length; i++) {
                rows[i] = (String[]) sl.elementAt(i);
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

    public final void setFrozen(boolean frozen) {
        if (frozen) {
            applyEffects(actors[playerIndex].sprite, lockEffects);
        } else {
            removeEffects(actors[playerIndex].sprite, lockEffects);
        }
        actors[playerIndex].isPlayerControlled = frozen;
    }

    private void setEnemiesFrozen(boolean frozen) {
        this.enemiesFrozen = frozen;
        if (this.enemiesFrozen) {
            removeEffects(actors[playerIndex].sprite, enemyEffects);
        } else {
            applyEffects(actors[playerIndex].sprite, enemyEffects);
        }
    }

    private void setPlayerFrozen(boolean frozen) {
        this.playerFrozen = frozen;
        if (this.playerFrozen) {
            removeEffects(actors[playerIndex].sprite, playerEffects);
        } else {
            applyEffects(actors[playerIndex].sprite, playerEffects);
        }
    }

    private static void applyEffects(Sprite sprite, SpriteFrame[] effects) {
        if (sprite != null && effects != null) {
            for (int i = 0; i < effects.length; i++) {
                sprite.addFrame(effects[i]);
            }
        }
    }

    private static void removeEffects(Sprite sprite, SpriteFrame[] effects) {
        if (sprite != null && effects != null) {
            for (int i = 0; i < effects.length; i++) {
                sprite.removeFrame(effects[i].getOriginX());
            }
        }
    }

    private void resetState() {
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
            updateEffects();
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
                        actors[playerIndex].setStun(3000);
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
}
