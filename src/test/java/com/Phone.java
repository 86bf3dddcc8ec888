package com;

/** 测试用：以无窗口方式启动 MicroEmulator，使字体、图像与记录存储可用。 */
final class Phone {
    private static boolean started;

    static synchronized void start() {
        if (!started) {
            org.microemu.app.Headless.main(new String[0]);
            started = true;
        }
    }
}
