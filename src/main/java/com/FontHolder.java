package com;

import javax.microedition.lcdui.Font;

/** 持有全局字体实例，并在类加载时预取平台字体。 */
public interface FontHolder {
    /** 小号系统字体。 */
    Font font = Font.getFont(0, 0, 8);

    /** 触发字体预取并保存其返回值。 */
    boolean initialized = initFonts();

    /** 预取中号与大号系统字体。 */
    static boolean initFonts() {
        Font.getFont(0, 0, 0);
        Font.getFont(0, 0, 16);
        return true;
    }
}
