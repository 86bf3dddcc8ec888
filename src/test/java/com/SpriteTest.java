/*
 * Checks Sprite frame stepping across update() calls, the looped and finished flags, and box
 * collision with other sprites and with a rectangle.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteTest {
    // test.sprite：动画 0 = 帧 0 两次更新，帧 1 一次更新；每帧一个 8x8 框 (-4,-8)
    private static Sprite sprite(int x, int y) {
        Sprite s = new Sprite("/test.sprite", "/test.png");
        s.setPosition(x, y);
        return s;
    }

    @Test
    public void loopingAnimationWrapsAfterItsTicks() {
        Sprite s = sprite(0, 0);
        s.setAnimation(0, true);
        s.update();
        s.update();
        assertEquals(1, s.getFrame());
        s.update();
        // The third update spends frame 1's single tick, so the looping animation goes back to
        // frame 0 and sets looped.
        assertEquals(0, s.getFrame());
        assertTrue(s.looped);
        assertFalse(s.finished);
    }

    @Test
    public void oneShotAnimationFinishesOnItsLastFrame() {
        Sprite s = sprite(0, 0);
        s.setAnimation(0, false);
        s.update();
        s.update();
        assertFalse(s.finished);
        s.update();
        assertTrue(s.finished);
        // After finishing, a further update leaves the one-shot animation on its last frame
        // instead of wrapping.
        s.update();
        assertEquals(1, s.getFrame());
    }

    @Test
    public void boxesCollideUnlessOneIsHidden() {
        Sprite a = sprite(0, 0);
        Sprite b = sprite(6, 0);
        assertTrue(a.collides(b, 0, 0));
        // The boxes span x -4..4 and 4..12 here and touch only at an edge, which the test expects
        // not to count as a collision.
        assertFalse(a.collides(sprite(8, 0), 0, 0));
        b.setVisible(false);
        assertFalse(a.collides(b, 0, 0));
    }

    @Test
    public void overlapsTestsTheFirstBox() {
        Sprite s = sprite(20, 20);
        assertTrue(s.overlaps(10, 10, 11, 11));
        // With the sprite at (20,20) its box covers x 16..24, y 12..20; taking the last two
        // arguments as width and height, a 6-wide rectangle from x 10 ends exactly at 16, which
        // the test expects not to count as overlapping.
        assertFalse(s.overlaps(10, 10, 6, 16));
    }
}
