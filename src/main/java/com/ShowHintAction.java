/*
 * Option action that closes the list and starts a purchase through the shared Payment instance,
 * passing the first reward text, fixed codes and the stored slot.
 */
package com;

final class ShowHintAction implements OptionAction {
   private final int slot;
   private final GameCanvas owner;

   ShowHintAction(GameCanvas owner, int slot) {
      this.owner = owner;
      this.slot = slot;
   }

   public final void apply(OptionList list, GameCanvas sceneCtx) {
      list.closed = true;
      String script = RewardConfig.rewardTexts[0][1];
      Payment.instance.purchase(this.owner.midlet, sceneCtx, script, "1X02", "0", "1", this.slot, false);
   }
}
