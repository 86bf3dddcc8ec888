/*
 * Entry point that shows the shared game canvas on every start or resume. It creates the canvas
 * only while GameCanvas.instance is still null, so a resume reuses it. Pausing does nothing, and
 * destroying just tells the platform the MIDlet has finished.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** 游戏入口：创建游戏画布并显示。 */
public final class AppMIDlet extends MIDlet {
    /** 退出时要打开的网址。 */
    String url;

    protected void startApp() {
        // 只在第一次启动时创建画布，暂停后恢复时沿用
        if (GameCanvas.instance == null) {
            new GameCanvas(this, Display.getDisplay(this));
        }
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        notifyDestroyed();
    }
}
