/*
 * Option action that passes its stored recipe value to GameCanvas.consumeRecipe. It does not mark
 * the list closed.
 */
package com;

/** 以给定值调用 consumeRecipe。 */
final class SetTargetAction implements OptionAction {
    private final GameCanvas game;
    private final int recipe;

    SetTargetAction(GameCanvas game, int recipe) {
        this.game = game;
        this.recipe = recipe;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        GameCanvas.consumeRecipe(game, recipe);
    }
}
