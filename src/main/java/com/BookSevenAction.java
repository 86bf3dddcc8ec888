/*
 * Option action for reward row 7. If Payment reports the item already bought, it shows a notice
 * with a single return choice. Otherwise it starts a purchase, and on success it raises
 * book2Count, saves it under "dcyy_book2" and applies it as status 1.
 */
package com;

/** 购买《无字天书下卷》。 */
final class BookSevenAction implements OptionAction {
    private final GameCanvas game;

    BookSevenAction(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        // The price is the row 7 level times 100, so a level of 3 gives 300.
        int cost = RewardConfig.rewardLevels[7][0] * 100;
        if (Payment.instance.isBought("7", cost)) {
            GameCanvas.showOptions(game, new String[] {
                "已经领悟《无字天书下卷》！", "返回"
            }, 2, 0);
        } else {
            boolean ok = Payment.instance.purchase(
                game.midlet, canvas,
                RewardConfig.rewardTexts[7][1],
                "1X02", "7", "1", cost, false);
            if (ok) {
                // The count is raised before saving, so the stored value and the value passed to
                // applyStatus are both the new total.
                ++game.book2Count;
                Gfx.saveInt(game.book2Count, "dcyy_book2");
                GameCanvas.applyStatus(game, 1, game.book2Count);
            }
        }
    }
}
