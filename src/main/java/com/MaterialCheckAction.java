/*
 * Option action that closes the list and compares each recipe material with the inventory. If
 * everything is present, it starts refining at step 3 with zero progress; otherwise it shows a
 * shortage notice.
 */
package com;

/** 检查材料是否足够。 */
final class MaterialCheckAction implements OptionAction {
    private final GameCanvas game;

    MaterialCheckAction(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        boolean ok = true;
        // Each recipe row is {itemId, requiredCount}. The loop checks every row even after a
        // shortfall, and any single shortfall blocks the start.
        for (int[] material : game.forgeRecipe) {
            if (GameCanvas.getValueByKey(material[0], game.inventory) < material[1]) {
                ok = false;
            }
        }
        if (ok) {
            game.forgeProgress = 0;
            game.forgeRunning = true;
            game.forgeStep = 3;
        } else {
            GameCanvas.showOptions(game, new String[]{
                "材料不足，请进入随身商店购买，或者炼化。", "确定"
            }, 2, 0);
        }
    }
}
