/*
 * One-shot dust animation placed at a point. setMode chooses which dust sprite and animation to
 * load from the mode, resets it to frame 0 and starts it playing at the stored coordinates. drawX
 * and drawY start equal to x and y.
 */
package com;

public final class DustEffect
{
    Sprite sprite;
    boolean active;
    int mode;
    int x;
    int y;
    int drawX;
    int drawY;

    public DustEffect()
    {
        sprite = new Sprite("/dust0.sprite", "/dust0.png");
        sprite = new Sprite("/dust1.sprite", "/dust1.png");
    }

    /**
     * Only modes -1, 0 and 1 load a sprite, so callers must pass one of these before the sprite is
     * used below.
     */
    public final void setMode(int mode, int x, int y)
    {
        this.mode = mode;
        this.x = x;
        drawX = x;
        this.y = y;
        drawY = y;
        active = true;
        // The old sprite is dropped and a collection is requested before the new one is loaded, so
        // the old images can be freed first.
        if (sprite != null)
        {
            sprite = null;
            System.gc();
        }
        switch (mode)
        {
            // Modes -1 and 1 share the same dust1 resources and differ only in the animation index
            // they play (1 versus 0).
            case -1:
                sprite = new Sprite("/dust1.sprite", "/dust1.png");
                sprite.setAnimation(1, false);
                break;   
            case 0:
                sprite = new Sprite("/dust0.sprite", "/dust0.png");
                sprite.setAnimation(0, false);
                break;   
            case 1:
                sprite = new Sprite("/dust1.sprite", "/dust1.png");
                sprite.setAnimation(0, false);
                break;   
        }
        sprite.setFrame(0);
        sprite.setPlaying(true);
        sprite.setPosition(drawX, drawY);
    }
}
