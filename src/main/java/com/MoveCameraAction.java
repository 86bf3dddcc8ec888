/*
 * Option action that spends the stored recipe and then grants the stored product item to the
 * owning canvas; the list and canvas arguments are not used.
 */
package com;

final class MoveCameraAction implements OptionAction {
   private final int recipe;
   private final int productId;
   private final GameCanvas owner;

   MoveCameraAction(GameCanvas owner, int recipe, int productId) {
      this.owner = owner;
      this.recipe = recipe;
      this.productId = productId;
   }

   public final void apply(OptionList list, GameCanvas canvas) {
      GameCanvas.consumeRecipe(this.owner, this.recipe);
      GameCanvas.giveItem(this.owner, this.productId);
   }
}
