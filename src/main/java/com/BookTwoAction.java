/*
 * Option action for reward row 6. If Payment reports the item already bought, it shows a notice
 * with a single return choice. Otherwise it starts a purchase, and on success it raises
 * book1Count, saves it under "dcyy_book1" and applies it as status 0.
 */
package com;

/** 购买《无字天书上卷》。 */
final class BookTwoAction implements OptionAction {
    private final GameCanvas game;

    BookTwoAction(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        // The price is the row 6 level times 100, so a level of 2 gives 200.
        int cost = RewardConfig.rewardLevels[6][0] * 100;
        if (Payment.instance.isBought("6", cost)) {
            GameCanvas.showOptions(game, new String[] {
                "已经领悟《无字天书上卷》！", "返回"
            }, 2, 0);
        } else {
            boolean ok = Payment.instance.purchase(
                game.midlet, canvas,
                RewardConfig.rewardTexts[6][1],
                "1X02", "6", "1", cost, false);
            if (ok) {
                // The count is raised before saving, so the stored value and the value passed to
                // applyStatus are both the new total.
                ++game.book1Count;
                Gfx.saveInt(game.book1Count, "dcyy_book1");
                GameCanvas.applyStatus(game, 0, game.book1Count);
            }
        }
    }
}
