/*
 * Handles the confirm button of a quantity prompt. The purpose fixed at construction chooses
 * buying, selling or forging, and the count comes from the list's quantity; any other purpose only
 * closes the list.
 */
package com;

/** 数量框的“确定”：按打开它的用途处理选定的数量。 */
final class CommandAction implements OptionAction {
    /** 用途：商店购买。 */
    static final int BUY = 0;
    /** 用途：商店出售。 */
    static final int SELL = 1;
    /** 用途：炼化次数（GameCanvas.updateForge 打开）。 */
    static final int FORGE = 9;

    private final GameCanvas game;
    private final int purpose;
    private final String name;

    CommandAction(GameCanvas game, int purpose, String name) {
        this.game = game;
        this.purpose = purpose;
        this.name = name;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        int count = list.quantity;
        switch (purpose) {
            case BUY: {
                int row = GameCanvas.findDataIndex(game.shopItems[game.selectedSlot][0]);
                // The unit price passed on is column 3 of the item's table row.
                GameCanvas.confirmBuy(game, count, GameData.itemTable[row][3], name);
                break;
            }
            case SELL: {
                int row = GameCanvas.findDataIndex(game.inventory[game.selectedSlot][0]);
                // Selling pays half the listed price, rounded down, so a price of 15 sells for 7
                // each.
                GameCanvas.confirmSell(game, count, GameData.itemTable[row][3] / 2, name);
                break;
            }
            case FORGE:
                // 进入炼化确认
                game.forgeCount = count;
                // forgeStep 2 with confirmPending set hands the chosen count to the forge flow in
                // GameCanvas.
                game.forgeStep = 2;
                game.confirmPending = true;
                break;
        }
    }
}
