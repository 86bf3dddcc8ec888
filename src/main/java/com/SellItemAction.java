/*
 * Opens the SELL quantity prompt for the selected inventory item, with a range from 1 up to the
 * count the slot holds.
 */
package com;

/** 商店“出售”：打开数量框，最多为包裹中所选物品的数量。 */
final class SellItemAction implements OptionAction {
    private final GameCanvas game;

    SellItemAction(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        int[] slot = game.inventory[game.selectedSlot];
        int row = GameCanvas.findDataIndex(slot[0]);
        String name = GameData.itemNames[GameData.itemTable[row][2]][GameData.itemTable[row][1]][0];
        // slot[1] is the held count, so a stack of 5 offers 1 to 5.
        GameCanvas.openPrompt(game, CommandAction.SELL, 1, 1, slot[1], name);
    }
}
