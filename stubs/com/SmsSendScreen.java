package com;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 替身：计费 SDK 的短信发送确认界面。
 * 此处没有计费，界面始终关闭（state 为 4）。
 */
public final class SmsSendScreen {
    /** 4 = 关闭。 */
    public int state = 4;
    public String[] lines;
    public int visibleRows;
    public int scrollOffset;

    public SmsSendScreen(Canvas canvas) {
    }

    public void update() {
    }

    /** 左软键：确认发送。 */
    public void confirm() {
        state = 4;
    }

    /** 右软键：取消。 */
    public void cancel() {
        state = 4;
    }

    public void paint(Graphics g) {
    }
}
