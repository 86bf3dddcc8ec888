/*
 * Keeps one static list of dropped items that is shared by every instance, so the instance used to
 * call spawn, tick, draw or the getters always works on the same list. spawn adds an item that
 * first rises and then falls until the tile below it is not walkable, where it settles. tick moves
 * each item and converts its map position to screen coordinates through the canvas camera. draw
 * uses those coordinates with a small bob, and findAt tests them against a character's sprite.
 */
package com;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 掉落道具的浮动效果。 */
public final class FloatingItemEffects implements GameData {
    private static final int STATE_RISE = 0;

    private static final int STATE_FALL = 1;
    private static final int STATE_SETTLED = 2;
    /**
     * Shared by all instances. spawn, remove and clear change this list, while tick, draw and
     * findAt read it.
     */
    private static Vector items = new Vector();
    private int baseX;
    /**
     * Vertical map position in pixels. baseX is the horizontal one, and the screen fields hold
     * these plus the camera offset.
     */
    private int posY;
    private int screenX;
    private int screenY;
    /**
     * One of STATE_RISE, STATE_FALL or STATE_SETTLED. A settled item is no longer moved but still
     * has its screen position refreshed.
     */
    private int state;
    private int speed;
    /**
     * Counts calls to tick on the instance that drives the list. draw reads the same instance's
     * counter, so both must be called on one instance.
     */
    private int tickCount;
    private Gfx gfx = new Gfx();
    private Sprite sprite;
    /** 道具贴图，由 spawn 设置。 */
    private Image itemImage;
    int itemId;
    int itemCount;
    int itemCost;
    private GameCanvas game;
    /** 返回当前道具数量 */
    public static int size() {
        return items.size();
    }

    /**
     * The fourth argument is not read, and the cost is always recorded as 0.
     */
    public final void spawnAt(BattleCharacter target, int itemId, int count, int unused, GameCanvas canvas) {
        spawn(target.baseX, target.baseY, itemId, count, 0, canvas);
    }

    public final void spawn(int x, int y, int itemId, int itemCount, int cost, GameCanvas canvas) {
        FloatingItemEffects item = new FloatingItemEffects();
        // Adds a small horizontal jitter from Gfx.randomInRange(-2, 2) so items dropped at one
        // spot do not stack exactly.
        item.baseX = x + Gfx.randomInRange(-2, 2);
        item.posY = y;
        // A starting speed of 20 halves each tick: 20, 10, 5, 2, 1. That raises the item 38 pixels
        // over five ticks before it starts falling.
        item.speed = 20;
        item.itemId = itemId;
        item.itemCount = itemCount;
        item.itemCost = cost;
        item.game = canvas;
        int typeIndex = GameCanvas.findDataIndex(itemId);
        // Column 5 of the item table row gives the image index. An out-of-range or missing image
        // leaves itemImage null, so draw skips the item, but tick still moves it and findAt can
        // still return it.
        int imageIndex = itemTable[typeIndex][5];
        if (canvas.itemImages != null && imageIndex < canvas.itemImages.length
            && canvas.itemImages[imageIndex] != null) {
            item.itemImage = canvas.itemImages[imageIndex];
        }
        item.state = STATE_RISE;
        item.sprite = new Sprite("/effect/itemEffect.sprite", "/effect/itemEffect.png");
        item.sprite.setAnimation(0, true);
        item.sprite.setPlaying(true);
        items.addElement(item);
    }

    /**
     * This getter and the ones below return -1 for an index outside the shared list.
     */
    public final int getItemId(int index) {
        if (index < 0 || index >= items.size()) {
            return -1;
        }
        return ((FloatingItemEffects) items.elementAt(index)).itemId;
    }

    public final int getItemCount(int index) {
        if (index < 0 || index >= items.size()) {
            return -1;
        }
        return ((FloatingItemEffects) items.elementAt(index)).itemCount;
    }

    public final int getItemCost(int index) {
        if (index < 0 || index >= items.size()) {
            return -1;
        }
        return ((FloatingItemEffects) items.elementAt(index)).itemCost;
    }

    public final int getItemX(int index) {
        if (index < 0 || index >= items.size()) {
            return -1;
        }
        return ((FloatingItemEffects) items.elementAt(index)).baseX;
    }

    public final int getItemY(int index) {
        if (index < 0 || index >= items.size()) {
            return -1;
        }
        return ((FloatingItemEffects) items.elementAt(index)).posY;
    }

    /**
     * Empties the shared list for every instance, and nulls only this instance's own image field.
     */
    public final void clear() {
        items.removeAllElements();
        itemImage = null;
        System.gc();
    }

    /**
     * Returns null, not an empty array, when no item overlaps. Each item is tested as a 16 by 16
     * box at its screen position from the last tick.
     */
    public static FloatingItemEffects[] findAt(BattleCharacter target) {
        Vector found = new Vector();
        for (int i = 0; i < items.size(); ++i) {
            FloatingItemEffects item = (FloatingItemEffects) items.elementAt(i);
            if (target.sprite.overlaps(item.screenX, item.screenY, 16, 16)) {
                found.addElement(item);
            }
        }
        if (found.size() == 0) {
            return null;
        }
        FloatingItemEffects[] nearbyItems = new FloatingItemEffects[found.size()];
        for (int i = 0; i < nearbyItems.length; ++i) {
            nearbyItems[i] = (FloatingItemEffects) found.elementAt(i);
        }
        return nearbyItems;
    }

    public static void remove(FloatingItemEffects effect) {
        items.removeElement(effect);
    }

    /** 画道具特效。 */
    public final void draw(Graphics g) {
        for (int i = 0; i < items.size(); ++i) {
            FloatingItemEffects item = (FloatingItemEffects) items.elementAt(i);
            if (item.itemImage != null) {
                // Bob offset from the tick count: tickCount/2 % 14 gives 0..13, and subtracting 3
                // gives -3..10.
                int offset = (tickCount / 2 % 14) - 3;
                // Values above 3 are mirrored back down, e.g. 5 becomes 1 and 10 becomes -4. The
                // offset therefore climbs from -3 to 3 and returns to -4 over 28 ticks.
                if (offset > 3) {
                    offset -= (offset - 3) << 1;
                }
                // Anchor 20 is TOP|LEFT, and the image and effect sprite share the same bobbed
                // point.
                g.drawImage(item.itemImage, item.screenX,
                    (item.screenY + offset) - 3, 20);
                item.sprite.paint(g, item.screenX, (item.screenY + offset) - 3);
            }
        }
    }

    /** 道具特效状态更新。 */
    public final void tick(GameCanvas canvas) {
        ++tickCount;
        for (int i = 0; i < items.size(); ++i) {
            FloatingItemEffects item = (FloatingItemEffects) items.elementAt(i);
            item.sprite.update();
            // The canvas is refreshed on every tick, so the camera read below is always the one
            // passed in.
            item.game = canvas;
            switch (item.state) {
                case STATE_RISE:
                    item.posY -= item.speed;
                    // Integer halving reaches 0 after the speed-1 step. The item then switches to
                    // falling at speed 1.
                    item.speed /= 2;
                    if (item.speed == 0) {
                        item.speed = 1;
                        item.state = STATE_FALL;
                    }
                    break;
                case STATE_FALL:
                    item.posY += item.speed;
                    // Fall speed doubles 1, 2, 4, 8 and stays at 8, because doubling 8 would reach
                    // 16.
                    if ((item.speed << 1) < 16) {
                        item.speed <<= 1;
                    }
                    if (!item.game.camera.isWalkable(item.baseX / item.game.camera.tileSize,
                            (item.posY + 16 + 1) / item.game.camera.tileSize)) {
                        // Snaps posY down to the top of its tile, e.g. posY 37 with tileSize 16
                        // becomes 32.
                        item.posY = (item.posY / item.game.camera.tileSize) * item.game.camera.tileSize;
                        item.state = STATE_SETTLED;
                    }
                    break;
            }
            // The 8-pixel shift centres the 16-wide image on baseX.
            item.screenX = item.baseX + item.game.camera.offsetX - 8;
            item.screenY = item.posY + item.game.camera.offsetY;
        }
    }
}
