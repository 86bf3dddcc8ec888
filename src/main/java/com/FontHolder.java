/*
 * Holds a shared small system font as an interface constant. It also runs initFonts once when the
 * interface is initialised, which requests the medium and large system fonts and stores true.
 */
package com;

import javax.microedition.lcdui.Font;

/** 持有全局字体实例，并在类加载时预取平台字体。 */
public interface FontHolder {
    /** 小号系统字体。 */
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** 触发字体预取并保存其返回值。 */
    boolean initialized = initFonts();

    /** 预取中号与大号系统字体。 */
    static boolean initFonts() {
        // The medium and large fonts are requested but not kept; only the boolean result is
        // stored.
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        return true;
    }
}
