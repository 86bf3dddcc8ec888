/*
 * Wraps a sprite with a position, a horizontal speed, a layer and a timer. Position setters push
 * the new point to the sprite, while speed, layer and timer are only stored for callers to read.
 */
package com;

final class SpriteAnimator {
   private Sprite sprite;
   private int x;
   private int y;
   private int speedX;
   private int timer;
   private int layer;

   /**
    * Speed is only stored and does not move the sprite in this class.
    */
   public SpriteAnimator(Sprite sprite, int originX, int originY, int animation, int speed, int startFrame, boolean loop, int layer) {
      this.sprite = sprite;
      x = originX;
      y = originY;
      speedX = speed;
      timer = 0;
      this.layer = layer;

      this.sprite.setAnimation(animation, loop);

      this.sprite.setFrame(startFrame);
      this.sprite.setPlaying(true);
      this.sprite.setPosition(originX, originY);
   }

   public final int getLayer() {
      return this.layer;
   }

   public final Sprite getSprite() {
      return this.sprite;
   }

   public final int getX() {
      return this.x;
   }

   public final int getSpeedX() {
      return this.speedX;
   }

   public final int getY() {
      return this.y;
   }

   public final int getTimer() {
      return this.timer;
   }

   /**
    * Starts the action once from frame 0, without looping.
    */
   public final void setAction(int action) {
      this.sprite.setAnimation(action, false);
      this.sprite.setFrame(0);
      this.sprite.setPlaying(true);
   }

   public final void setLayer(int layer) {
      this.layer = layer;
   }

   /**
    * The new sprite is not repositioned until setX or setY is called.
    */
   public final void setSprite(Sprite sprite) {
      this.sprite = sprite;
   }

   public final void setX(int x) {
      this.x = x;
      this.sprite.setPosition(x, this.y);
   }

   public final void setSpeedX(int speedX) {
      this.speedX = speedX;
   }

   public final void setY(int y) {
      this.y = y;
      this.sprite.setPosition(this.x, y);
   }

   /**
    * Sets the timer to zero whatever amount is passed.
    */
   public final void resetTimer(int amount) {
      this.timer = 0;
   }
}
