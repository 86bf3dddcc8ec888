/*
 * Confirms a shop purchase. It closes the list, asks GameCanvas.tryBuySlot to buy amount of the
 * selected slot, and turns the result code into a one-button message.
 */
package com;

/** 确认购买：花金币买下商店中所选物品。 */
final class BuyGoldAction implements OptionAction {
    private final GameCanvas game;
    private final int amount;

    BuyGoldAction(GameCanvas game, int amount) {
        this.game = game;
        this.amount = amount;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        // Code 1 means the bag is full and 2 means too few coins; any other code shows nothing.
        switch (GameCanvas.tryBuySlot(game, game.selectedSlot, amount)) {
            case 1:
                GameCanvas.showOptions(game, new String[] {"包裹已满！", "确定"}, 2, 0);
                break;
            case 2:
                GameCanvas.showOptions(game, new String[] {"金币不足！", "确定"}, 2, 0);
                break;
        }
    }
}
