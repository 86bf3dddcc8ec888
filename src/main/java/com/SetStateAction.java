package com;

final class SetStateAction implements OptionAction {
   private final GameCanvas scene;

   SetStateAction(GameCanvas cname) {
      this.scene = cname;
   }

   public final void apply(OptionList list, GameCanvas sceneContext) {
      list.closed = true;
      GameCanvas.updateView(this.scene);
      this.scene.level = 19;
      if (this.scene.forgeStage == 4) {
         this.scene.forgeStage = 5;
         GameCanvas.selectHero(this.scene, this.scene.forgeStage);
      }
   }
}
