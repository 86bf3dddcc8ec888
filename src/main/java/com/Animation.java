/*
 * Runs a group of sprite animators as one timed skill effect. start() records the clock and resets
 * a tick counter; update() moves and advances every visible item, then counts a tick. paint() and
 * isHit() work on the same visible set. An item becomes visible once the tick count reaches its
 * layer and stops being visible when its sprite finishes. stop() discards every item, so the group
 * must be refilled with addItem before it is started again.
 */
package com;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 技能特效组：一组 SpriteAnimator，各自在第 layer 次更新时出现，播完即消失；
 * 整组从 start() 起持续 duration 毫秒。mode：1 雷，2 爆，3 龙，4 火。
 */
public final class Animation {
    public int mode;
    private int duration;
    private Vector items = new Vector();
    private boolean running;
    private long startTime;
    private int ticks;

    public Animation(byte mode, int duration) {
        this.mode = mode;
        this.duration = duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void addItem(SpriteAnimator item) {
        items.addElement(item);
    }

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        ticks = 0;
    }

    public void stop() {
        running = false;
        items.removeAllElements();
    }

    public boolean isFinished() {
        // This is true only while running and depends only on the clock, not on the items. For
        // example, a duration of 3000 started at time 1000 counts as finished from 4000. A stopped
        // or unstarted group never reports finished.
        return running && System.currentTimeMillis() - startTime >= duration;
    }

    // 已出现且未播完
    private boolean shown(SpriteAnimator item) {
        // The layer acts as a delay counted in updates. Ticks are compared before they are
        // incremented, so an item with layer 3 is first shown and advanced on the fourth update
        // after start().
        return running && ticks >= item.getLayer() && !item.getSprite().finished;
    }

    public void update() {
        for (int i = 0; i < items.size(); i++) {
            SpriteAnimator item = (SpriteAnimator) items.elementAt(i);
            if (shown(item)) {
                // An item's horizontal speed is applied before its sprite steps, and only to items
                // currently shown.
                item.setX(item.getX() + item.getSpeedX());
                item.getSprite().update();
            }
        }
        if (running) {
            ticks++;
        }
    }

    public void paint(Graphics g) {
        for (int i = 0; i < items.size(); i++) {
            SpriteAnimator item = (SpriteAnimator) items.elementAt(i);
            if (shown(item)) {
                item.getSprite().paint(g);
            }
        }
    }

    // 任一出现中的特效的碰撞框碰到对方
    public boolean isHit(BattleCharacter other) {
        for (int i = 0; i < items.size(); i++) {
            SpriteAnimator item = (SpriteAnimator) items.elementAt(i);
            if (shown(item)) {
                Sprite s = item.getSprite();
                for (int a = 0; a < s.getBoxCount(); a++) {
                    for (int b = 0; b < other.sprite.getBoxCount(); b++) {
                        // Every pair of boxes is tested, and the method returns at the first
                        // overlap found.
                        if (s.collides(other.sprite, a, b)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
