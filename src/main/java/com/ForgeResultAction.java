/*
 * Runs after a successful refine. It consumes the recipe, raises the refine level of the given
 * weapon, and updates the player's equipment attack from the sword level. It then adds achievement
 * points based on the selected weapon's level and offers to upload the new total through
 * Payment.uploadScore. The option list is not marked closed here.
 */
package com;

/** 炼化成功后的处理。 */
final class ForgeResultAction implements OptionAction {
    private final GameCanvas game;
    private final int recipe;
    private final int weaponIndex;

    ForgeResultAction(GameCanvas game, int recipe, int weaponIndex) {
        this.game = game;
        this.recipe = recipe;
        this.weaponIndex = weaponIndex;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        GameCanvas.consumeRecipe(game, recipe);
        GameCanvas.raiseRefineLevel(game, weaponIndex);

        // The attack gain is derived from swordLevel even when the blade is selected.
        // setEquipAttack is called only when the value would change.
        int power = GameCanvas.getPowerGain(game.swordLevel);
        if (game.actors[game.playerIndex].equipAttack != power) {
            game.actors[game.playerIndex].setEquipAttack(power);
        }

        // The level is read after raiseRefineLevel has run. weaponCursor 0 selects the sword, and
        // any other value selects the blade.
        int lvl = game.weaponCursor == 0 ? game.swordLevel : game.bladeLevel;
        // Points are 20 for level 1, plus 10 for each level above it, e.g. level 3 gives 20 + 2*10
        // = 40.
        int pts = 20 + (lvl - 1) * 10;
        // lvl indexes refineNames directly, so it must lie within that array's bounds.
        String lvlName = GameData.refineNames[lvl];
        String weapon = game.weaponCursor == 0 ? "倚天剑" : "屠龙刀";
        game.achievementPoints += pts;
        System.out.println(
            new StringBuffer().append("成就增加").append(pts)
                .append("现有").append(game.achievementPoints).toString());

        String title = new StringBuffer().append("成功炼化")
            .append(lvlName).append(weapon).toString();
        String msg = new StringBuffer().append("恭喜您，炼化").append(lvlName)
            .append(weapon).append("成功，获得").append(pts).append("成就。现有成就")
            .append(game.achievementPoints).append("是否立刻上传成就积分？").toString();

        // The total is sent as a decimal string, built by appending the int to an empty string.
        boolean ok = Payment.instance.uploadScore(
            game.midlet, canvas, msg,
            "1X02", new StringBuffer().append("").append(game.achievementPoints).toString(), title);
        if (ok) {
            String[] done = {"上传成功！", "确定"};
        }
    }
}
