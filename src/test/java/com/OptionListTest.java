/*
 * Tests the OptionList dialog against a GameCanvas built without its constructor, so only the two
 * screen-size fields are set. One test checks that selection starts on the first button and wraps
 * between the two buttons. The other checks that cancel runs the last action, passes it the list
 * and the canvas, and closes the list.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

public class OptionListTest {
    private static GameCanvas game;

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
        // 画布的构造函数会载入整个游戏；选项框只用它的屏幕尺寸，故不经构造函数创建
        Class unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        // allocateInstance creates the object without running any constructor, so every field
        // except the two set below keeps its default value.
        game = (GameCanvas) unsafeClass.getMethod("allocateInstance", new Class[] {Class.class})
            .invoke(field.get(null), new Object[] {GameCanvas.class});
        game.screenWidth = 176;
        game.screenHeight = 208;
    }

    /** 记下被执行的次数与参数。 */
    private static final class Recorder implements OptionAction {
        int runs;
        OptionList list;
        GameCanvas game;

        /**
         * Counts the calls and keeps the last arguments, so a test can tell which button ran and
         * what it received.
         */
        public void apply(OptionList list, GameCanvas game) {
            runs++;
            this.list = list;
            this.game = game;
        }
    }

    @Test
    public void opensOnFirstButtonAndMovesAroundTheButtons() {
        OptionList list = new OptionList();
        list.init(2, 0, new String[] {"是否确定出售", "确定", "取消"}, new OptionAction[] {new Recorder(), new Recorder()}, game, 0);
        assertFalse(list.closed);
        // String 0 is the question, so the first button sits at index 1.
        assertEquals(1, list.selectedIndex);
        assertTrue(list.panels[1].highlighted);

        list.moveDown();
        assertEquals(2, list.selectedIndex);
        assertTrue(list.panels[2].highlighted);
        assertFalse(list.panels[1].highlighted);

        list.moveDown();
        assertEquals(1, list.selectedIndex);
        list.moveUp();
        assertEquals(2, list.selectedIndex);
    }

    @Test
    public void cancelRunsTheLastButtonAndCloses() {
        Recorder confirm = new Recorder();
        Recorder back = new Recorder();
        OptionList list = new OptionList();
        list.init(2, 0, new String[] {"是否返回游戏主菜单？", "确定", "返回"}, new OptionAction[] {confirm, back}, game, 0);

        list.cancel();
        assertTrue(list.closed);
        assertEquals(0, confirm.runs);
        assertEquals(1, back.runs);
        assertSame(list, back.list);
        assertSame(game, back.game);
    }
}
