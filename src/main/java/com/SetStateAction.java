package com;

final class SetStateAction implements Action {
   private final GameCanvas scene;

   SetStateAction(GameCanvas cname) {
      this.scene = cname;
   }

   public final void apply(Character character, GameCanvas sceneContext) {
      character.handled = true;
      GameCanvas.updateView(this.scene);
      this.scene.level = 19;
      if (this.scene.forgeStage == 4) {
         this.scene.forgeStage = 5;
         GameCanvas.selectHero(this.scene, this.scene.forgeStage);
      }
   }
}
