package com;

final class NoOpAction2 implements OptionAction {
   NoOpAction2(GameCanvas gameCanvas) {
   }

   public final void apply(OptionList list, GameCanvas canvas) {
      list.closed = true;
   }
}
