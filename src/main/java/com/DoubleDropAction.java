/*
 * Option action for reward row 4. If Payment reports the item already bought, it shows a notice.
 * Otherwise it starts a purchase priced at the row 4 level times 100.
 */
package com;

/** 购买双倍掉宝。 */
final class DoubleDropAction implements OptionAction {
    private final GameCanvas game;

    DoubleDropAction(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        int cost = RewardConfig.rewardLevels[4][0] * 100;
        if (Payment.instance.isBought("4", cost)) {
            GameCanvas.showOptions(game, new String[] {
                "您已经购买了双倍掉宝！", "返回"
            }, 2, 0);
        } else {
            boolean ok = Payment.instance.purchase(
                game.midlet, canvas,
                RewardConfig.rewardTexts[4][1],
                "1X02", "4", "1", cost, false);
            if (ok) {
                // The shared static multiplier is incremented first, and the new value is what
                // gets saved under "dcyy_dropt".
                Gfx.saveInt(++GameCanvas.dropMultiplier, "dcyy_dropt");
            }
        }
    }
}
