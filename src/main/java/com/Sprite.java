/*
 * Parses text sprite definitions and loads PNG images, caching both in static tables keyed by path
 * so sprites from the same files share the parsed arrays and image. Each instance keeps its own
 * playback state and part swaps. setAnimation picks an animation; update() walks its frame and
 * duration pairs; paint draws the current frame's rectangle and parts at the anchor. The bound and
 * collision methods measure the current frame relative to x and y.
 */
package com;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏自己的动画精灵：从文本 .sprite 文件读取帧、碰撞框和动画，配一张 PNG 绘制。
 * 锚点在脚下（底部中央），朝向写在动画号里（2*k+方向）。
 *
 * .sprite 格式（每行一条记录，# 后为注释，数字以空白分隔）：
 *   sprite 1                  文件标记
 *   image W H                 PNG 尺寸（只给制图工具用）
 *   frame dx dy w h sx sy     一帧：相对锚点的矩形，PNG 中的源位置
 *   box dx dy w h             上一帧的碰撞框，按出现顺序编号
 *   part id sx sy w h         部件：PNG 中的矩形
 *   use id dx dy              上一帧在锚点+(dx,dy) 处画部件 id
 *   anim f t f t ...          一个动画：帧号与持续的更新次数，按出现顺序编号
 */
public final class Sprite {
    /**
     * Instances hold the cached arrays directly rather than copies, so changing one would affect
     * every sprite using that path.
     */
    private static Hashtable dataCache = new Hashtable();  // .sprite 路径 -> 定义
    private static Hashtable imageCache = new Hashtable(); // .png 路径 -> 图片

    public int x;
    public int y;
    public boolean visible = true;
    public int animation = -1;   // 请求的动画号（越界时按取模绘制）
    public boolean looping;
    public boolean finished;     // 不循环的动画已播完
    public boolean looped;       // 循环动画已播完一轮
    public int actionCount;      // 动画数

    private int[][] frames;      // 每帧 {dx, dy, w, h, sx, sy}
    private int[][][] boxes;     // 每帧的碰撞框 {dx, dy, w, h}
    private int[][][] uses;      // 每帧用到的部件 {id, dx, dy}
    private int[][] anims;       // 每个动画 {帧, 次数, 帧, 次数, ...}
    private Hashtable parts;     // 部件号 -> {id, sx, sy, w, h}
    private Image image;
    private Hashtable swaps = new Hashtable(); // 部件替换：部件号 -> 替换部件号（-1 为隐藏）
    private int frame;           // 当前动画中的第几步
    private int tick;            // 当前步已更新的次数
    private boolean playing = true;

    public Sprite(String spritePath, String pngPath) {
        Object[] data = (Object[]) dataCache.get(spritePath);
        // Each path is parsed once. A failed load caches its fallback too, so it is not retried
        // until clearCache.
        if (data == null) {
            data = load(spritePath);
            dataCache.put(spritePath, data);
        }
        frames = (int[][]) data[0];
        boxes = (int[][][]) data[1];
        uses = (int[][][]) data[2];
        anims = (int[][]) data[3];
        parts = (Hashtable) data[4];
        actionCount = anims.length;
        image = (Image) imageCache.get(pngPath);
        // A null image is not cached, so each new sprite retries loading it; meanwhile paint draws
        // nothing.
        if (image == null) {
            image = Gfx.loadImage(pngPath);
            if (image != null) {
                imageCache.put(pngPath, image);
            }
        }
    }

    /**
     * Only later constructors reload from resources; existing sprites keep the arrays and image
     * they already hold.
     */
    public static void clearCache() {
        dataCache.clear();
        imageCache.clear();
    }

    // 读取定义；文件缺失或有误时得到只有一帧一个动画的空精灵
    private static Object[] load(String path) {
        Vector frameList = new Vector();
        Vector boxList = new Vector();
        Vector useList = new Vector();
        Vector animList = new Vector();
        Hashtable parts = new Hashtable();
        try {
            // A missing resource gives null here, so the read throws and the catch substitutes the
            // fallback sprite.
            InputStream in = Sprite.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            String text = new String(out.toByteArray());
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                start = end + 1;
                // Everything from the first # is dropped before the line is split into words.
                if (line.indexOf('#') >= 0) {
                    line = line.substring(0, line.indexOf('#'));
                }
                Vector words = new Vector();
                int wordStart = -1;
                for (int i = 0; i <= line.length(); i++) {
                    // Any character at or below space counts as a separator, including tab and
                    // carriage return, so files with CRLF line ends parse the same.
                    boolean blank = i == line.length() || line.charAt(i) <= ' ';
                    if (blank && wordStart >= 0) {
                        words.addElement(line.substring(wordStart, i));
                        wordStart = -1;
                    } else if (!blank && wordStart < 0) {
                        wordStart = i;
                    }
                }
                if (words.size() == 0) {
                    continue;
                }
                String key = (String) words.elementAt(0);
                int[] values = new int[words.size() - 1];
                for (int i = 0; i < values.length; i++) {
                    // One non-numeric value throws, and the catch then discards everything parsed
                    // from the file, not just that line.
                    values[i] = Integer.parseInt((String) words.elementAt(i + 1));
                }
                // box and use attach to the most recent frame, so one appearing before any frame
                // throws and triggers the fallback. Other keys, such as sprite and image, are
                // ignored.
                if (key.equals("frame")) {
                    frameList.addElement(values);
                    boxList.addElement(new Vector());
                    useList.addElement(new Vector());
                } else if (key.equals("box")) {
                    ((Vector) boxList.lastElement()).addElement(values);
                } else if (key.equals("use")) {
                    ((Vector) useList.lastElement()).addElement(values);
                } else if (key.equals("part")) {
                    // A later part with the same id replaces the earlier one.
                    parts.put(new Integer(values[0]), values);
                } else if (key.equals("anim")) {
                    animList.addElement(values);
                }
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("资源:").append(path).append("读取失败").toString());
            frameList.removeAllElements();
            boxList.removeAllElements();
            useList.removeAllElements();
            animList.removeAllElements();
        }
        // Guarantees at least one frame and one animation so steps() and current() never index an
        // empty array. The fallback animation {0, 1} shows frame 0 for one update.
        if (frameList.size() == 0) {
            frameList.addElement(new int[6]);
            boxList.addElement(new Vector());
            useList.addElement(new Vector());
        }
        if (animList.size() == 0) {
            animList.addElement(new int[]{0, 1});
        }
        int[][] frames = new int[frameList.size()][];
        int[][][] boxes = new int[frames.length][][];
        int[][][] uses = new int[frames.length][][];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = (int[]) frameList.elementAt(i);
            Vector v = (Vector) boxList.elementAt(i);
            boxes[i] = new int[v.size()][];
            v.copyInto(boxes[i]);
            v = (Vector) useList.elementAt(i);
            uses[i] = new int[v.size()][];
            v.copyInto(uses[i]);
        }
        int[][] anims = new int[animList.size()][];
        animList.copyInto(anims);
        return new Object[]{frames, boxes, uses, anims, parts};
    }

    // 当前动画的步表
    private int[] steps() {
        // A negative id uses animation 0, and a large id wraps around: with 4 animations, id 9
        // plays animation 1.
        return anims[animation < 0 ? 0 : animation % anims.length];
    }

    // 当前帧号
    private int current() {
        // Steps are stored as pairs, so step n's frame number is at 2n and its update count at
        // 2n+1.
        return steps()[frame << 1];
    }

    // 换动画；同一动画号不重新开始
    public void setAnimation(int id, boolean loop) {
        looping = loop;
        // Repeating the current id only changes the loop flag and keeps progress, finished and
        // looped, so calling it every frame does not restart the animation.
        if (id == animation) {
            return;
        }
        animation = id;
        frame = 0;
        tick = 0;
        finished = false;
        looped = false;
    }

    // 换动画，保留循环标志
    public void selectAnimation(int id) {
        setAnimation(id, looping);
    }

    public int getAnimationCount() {
        return anims.length;
    }

    public int getFrameCount() {
        return steps().length >> 1;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int index) {
        int count = getFrameCount();
        // An index past the end selects the last step. Clearing finished lets a stopped animation
        // resume from there.
        frame = index < count ? index : count - 1;
        tick = 0;
        finished = false;
    }

    // 立即前进一步（到尾回头）
    public void nextFrame() {
        // This wraps to step 0 but leaves finished and looped unchanged.
        frame = (frame + 1) % getFrameCount();
        tick = 0;
    }

    // 一次游戏更新：按每步的次数前进，到尾循环或结束
    public void update() {
        if (!playing || finished) {
            return;
        }
        int[] s = steps();
        // A step lasts its count of updates, and a count of 0 or 1 advances on every call. For
        // example, animation {3, 2, 4, 1} shows frame 3 for two updates, then frame 4, then
        // finishes.
        if (++tick < s[(frame << 1) + 1]) {
            return;
        }
        tick = 0;
        if (++frame < s.length >> 1) {
            return;
        }
        // A looping animation restarts and keeps looped true until the animation changes.
        // Otherwise it stays on the last step with finished set.
        if (looping) {
            frame = 0;
            looped = true;
        } else {
            frame--;
            finished = true;
        }
    }

    public void setPlaying(boolean b) {
        playing = b;
    }

    public void setLooping(boolean b) {
        looping = b;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public void paint(Graphics g) {
        paint(g, x, y);
    }

    // 在给定锚点画当前帧及其部件
    public void paint(Graphics g, int px, int py) {
        if (!visible || image == null) {
            return;
        }
        int f = current();
        int[] r = frames[f];
        // A frame with zero width or height skips the base image but still draws its parts.
        if (r[2] > 0 && r[3] > 0) {
            g.drawRegion(image, r[4], r[5], r[2], r[3], 0, px + r[0], py + r[1], Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < uses[f].length; i++) {
            Integer id = new Integer(uses[f][i][0]);
            // Swaps apply per instance. A replacement id with no part entry, such as -1, is simply
            // not drawn.
            Integer swap = (Integer) swaps.get(id);
            if (swap != null) {
                id = swap;
            }
            int[] p = (int[]) parts.get(id);
            if (p != null) {
                g.drawRegion(image, p[1], p[2], p[3], p[4], 0, px + uses[f][i][1], py + uses[f][i][2], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * All bounds come from the current frame, so they change as the animation plays.
     */
    public int getLeft() {
        return x + frames[current()][0];
    }

    public int getTop() {
        return y + frames[current()][1];
    }

    public int getRight() {
        return getLeft() + frames[current()][2];
    }

    public int getBottom() {
        return getTop() + frames[current()][3];
    }

    // 当前帧在锚点以上的高度
    public int getFrameTop() {
        // Negates the frame's top offset, so a frame whose top is at dy -40 reports 40.
        return -frames[current()][1];
    }

    public int getBoxCount() {
        return boxes[current()].length;
    }

    // 本精灵的第 myBox 个框与另一精灵的第 otherBox 个框是否相交；隐藏的精灵不相交
    public boolean collides(Sprite other, int myBox, int otherBox) {
        if (!visible || !other.visible) {
            return false;
        }
        int[][] mine = boxes[current()];
        int[][] theirs = other.boxes[other.current()];
        // Both sprites use their current frames' boxes. An out-of-range index gives false rather
        // than an exception.
        if (myBox >= mine.length || otherBox >= theirs.length) {
            return false;
        }
        int[] a = mine[myBox];
        int[] b = theirs[otherBox];
        return intersects(x + a[0], y + a[1], a[2], a[3], other.x + b[0], other.y + b[1], b[2], b[3]);
    }

    // 第 0 个碰撞框（没有框时用帧的范围）是否与矩形相交（拾取道具）
    public boolean overlaps(int rx, int ry, int w, int h) {
        int f = current();
        // The frame array starts with the same dx, dy, w, h layout as a box, so the frame
        // rectangle can stand in when the frame has no boxes.
        int[] r = boxes[f].length > 0 ? boxes[f][0] : frames[f];
        return intersects(x + r[0], y + r[1], r[2], r[3], rx, ry, w, h);
    }

    private static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // Strict comparisons mean touching edges do not count: a box ending at x 10 misses one
        // starting at 10.
        return ax < bx + bw && bx < ax + aw && ay < by + bh && by < ay + ah;
    }

    // 部件替换：sub 的 originX 为部件号，originY 为替换的部件号（-1 为隐藏）
    public void addFrame(SpriteFrame sub) {
        // Adding a swap for the same part again replaces the earlier one. Swaps live on this
        // instance only and are not shared through the cache.
        swaps.put(new Integer(sub.getOriginX()), new Integer(sub.getOriginY()));
    }

    public void removeFrame(int partId) {
        // Removing the swap makes the part draw its original rectangle again.
        swaps.remove(new Integer(partId));
    }
}
