package com;

final class ShowHintAction implements Action {
   private final int slot;
   private final GameCanvas owner;

   ShowHintAction(GameCanvas owner, int slot) {
      this.owner = owner;
      this.slot = slot;
   }

   public final void apply(Character character, GameCanvas sceneCtx) {
      character.handled = true;
      String script = RewardConfig.rewardTexts[0][1];
      Billing.instance.requestPurchase(this.owner.midlet, sceneCtx, script, "1X02", "0", "1", this.slot, false);
   }
}
