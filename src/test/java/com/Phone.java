/*
 * Gives tests access to the running game. start launches the emulator without a window for tests
 * that only need fonts, images and record stores. startGame launches the MIDlet and waits for
 * GameCanvas.instance. Both share the started flag, so only the first call in a JVM starts the
 * emulator. Fields are read by reflection from the single canvas instance, keys are injected by
 * calling keyPressed and keyReleased directly, and waitFor polls its condition every 50 ms.
 */
package com;

/** 测试用：以无窗口方式启动 MicroEmulator，使字体、图像与记录存储可用；或启动游戏本身并按键。 */
final class Phone {
    private static boolean started;

    /** 等待的条件。 */
    interface Check {
        boolean ok();
    }

    static synchronized void start() {
        if (!started) {
            org.microemu.app.Headless.main(new String[0]);
            started = true;
        }
    }

    /** 启动 MIDlet com.AppMIDlet，返回它创建的 GameCanvas。 */
    static synchronized GameCanvas startGame() {
        if (!started) {
            // MicroEmulator 的绘制队列有竞争：EventDispatcher.put 读 scheduledPaintEvent 时，分派线程可能刚把它置空，
            // 游戏线程在 repaint() 上抛出空指针而退出（多见于启动时）。真机上没有这回事，这里重开游戏循环。
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    e.printStackTrace();
                    StackTraceElement[] at = e.getStackTrace();
                    // The loop is restarted only when the top frame is the emulator's event
                    // dispatcher and the second-to-last frame is the game canvas, which matches
                    // the game thread dying inside repaint. Any other uncaught error is only
                    // printed.
                    if (at.length > 1 && "org.microemu.device.ui.EventDispatcher".equals(at[0].getClassName())
                            && "com.GameCanvas".equals(at[at.length - 2].getClassName())) {
                        new Thread(GameCanvas.instance).start();
                    }
                }
            });
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "com.AppMIDlet"});
            started = true;
        }
        // This wait runs even when the game was already started, so a later caller still waits
        // until the canvas exists.
        waitFor(new Check() {
            public boolean ok() {
                return GameCanvas.instance != null;
            }
        }, 10000);
        return GameCanvas.instance;
    }

    /** 启动游戏，关闭音乐，一直走到主菜单。 */
    static GameCanvas toMainMenu() {
        final GameCanvas game = startGame();
        waitFor(new Check() {
            public boolean ok() {
                return value("currentStage") == 5;
            }
        }, 20000);
        // At stage 5 this key turns music off. The wait then needs stage 2 with level 0, the main
        // menu.
        press(-7);
        waitFor(new Check() {
            public boolean ok() {
                return value("currentStage") == 2 && game.level == 0;
            }
        }, 30000);
        return game;
    }

    /** 读取 GameCanvas 的字段（含私有字段）。 */
    static Object field(String name) {
        try {
            java.lang.reflect.Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(GameCanvas.instance);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int value(String name) {
        // Throws ClassCastException when the field does not hold an Integer.
        return ((Integer) field(name)).intValue();
    }

    /** 按下并松开一个键，各留出几帧。 */
    static void press(int key) {
        GameCanvas.instance.keyPressed(key);
        sleep(150);
        GameCanvas.instance.keyReleased(key);
        sleep(150);
    }

    /** 按住一个键若干毫秒。 */
    static void hold(int key, long ms) {
        GameCanvas.instance.keyPressed(key);
        sleep(ms);
        GameCanvas.instance.keyReleased(key);
        sleep(150);
    }

    /** 等到条件成立；超时则让测试失败。 */
    static void waitFor(Check check, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("等待超时");
            }
            sleep(50);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
