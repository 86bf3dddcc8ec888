package com;

final class NoOpAction2 implements Action {
   NoOpAction2(GameCanvas gameCanvas) {
   }

   public final void apply(Character character, GameCanvas canvas) {
      character.handled = true;
   }
}
