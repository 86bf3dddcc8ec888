package com;

final class SpriteAnimator {
   private Sprite sprite;
   private int frameIndex;
   private int columnIndex;
   private int speedX;
   private int timer;
   private int layer;

   public SpriteAnimator(Sprite sprite, int originX, int originY, int animStart, int speed, int startFrame, boolean loop, int layer) {
      this.sprite = sprite;
      frameIndex = originX;
      columnIndex = originY;
      speedX = speed;
      timer = 0;
      this.layer = layer;

      this.sprite.setAnimation(animStart, loop);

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

   public final int getFrameIndex() {
      return this.frameIndex;
   }

   public final int getSpeedX() {
      return this.speedX;
   }

   public final int getColumn() {
      return this.columnIndex;
   }

   public final int getTimer() {
      return this.timer;
   }

   public final void setAction(int action) {
      this.sprite.setAnimation(action, false);
      this.sprite.setFrame(0);
      this.sprite.setPlaying(true);
   }

   public final void setLayer(int layer) {
      this.layer = layer;
   }

   public final void setSprite(Sprite sprite) {
      this.sprite = sprite;
   }

   public final void setFrameIndex(int frameIndex) {
      this.frameIndex = frameIndex;
      this.sprite.setPosition(frameIndex, this.columnIndex);
   }

   public final void setSpeedX(int speedX) {
      this.speedX = speedX;
   }

   public final void setColumn(int columnIndex) {
      this.columnIndex = columnIndex;
      this.sprite.setPosition(this.frameIndex, columnIndex);
   }

   public final void resetTimer(int amount) {
      this.timer = 0;
   }
}
