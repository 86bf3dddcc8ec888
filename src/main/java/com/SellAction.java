/*
 * Confirms a sale by closing the list and passing the selected inventory slot and amount to
 * GameCanvas.trySell.
 */
package com;

/** 确认出售：卖出包裹中所选物品。 */
final class SellAction implements OptionAction {
    private final GameCanvas game;
    private final int amount;

    SellAction(GameCanvas game, int amount) {
        this.game = game;
        this.amount = amount;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        GameCanvas.trySell(game, game.selectedSlot, amount);
    }
}
