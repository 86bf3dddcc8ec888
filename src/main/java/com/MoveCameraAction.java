package com;

final class MoveCameraAction implements OptionAction {
   private final int dx;
   private final int dy;
   private final GameCanvas owner;

   MoveCameraAction(GameCanvas owner, int dx, int dy) {
      this.owner = owner;
      this.dx = dx;
      this.dy = dy;
   }

   public final void apply(OptionList list, GameCanvas canvas) {
      GameCanvas.applyEffect(this.owner, this.dx);
      GameCanvas.useItem(this.owner, this.dy);
   }
}
