package community;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * 替身：运营商的游戏社区门户。
 * 此处没有门户：open 什么也不打开，直接返回。
 */
public final class CommunityPortal {
    /** 0 = 游戏社区，1 = 退出游戏时打开。 */
    public static int mode;

    public static void open(MIDlet midlet, Canvas canvas, String appId, String name, String channel, int width, int height, int leftKey, int rightKey) {
    }
}
