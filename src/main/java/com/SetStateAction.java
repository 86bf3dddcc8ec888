/*
 * Option action that closes the list, refreshes the view and sets level 19, advancing the tutorial
 * from step 4 to 5 and showing that step's hint.
 */
package com;

final class SetStateAction implements OptionAction {
   private final GameCanvas game;

   SetStateAction(GameCanvas game) {
      this.game = game;
   }

   public final void apply(OptionList list, GameCanvas canvas) {
      list.closed = true;
      GameCanvas.updateView(this.game);
      this.game.level = 19;
      if (this.game.tutorialStep == 4) {
         this.game.tutorialStep = 5;
         GameCanvas.showTutorialHint(this.game, this.game.tutorialStep);
      }
   }
}
