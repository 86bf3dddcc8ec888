/*
 * Opens the BUY quantity prompt for the selected shop item, with a range from 1 up to what the
 * current coins can pay for.
 */
package com;

/** 商店“购买”：打开数量框，最多为现有金币买得起的数量。 */
final class BuyItemAction implements OptionAction {
    private final GameCanvas game;

    BuyItemAction(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        int row = GameCanvas.findDataIndex(game.shopItems[game.selectedSlot][0]);
        String name = GameData.itemNames[GameData.itemTable[row][2]][GameData.itemTable[row][1]][0];
        // Integer division rounds down, so 250 coins at a price of 100 allows at most 2.
        int most = GameCanvas.getCoins(game) / GameData.itemTable[row][3];
        GameCanvas.openPrompt(game, CommandAction.BUY, 1, 1, most, name);
    }
}
