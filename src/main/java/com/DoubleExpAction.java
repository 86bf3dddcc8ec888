/*
 * Sells double experience through Payment. If it was already bought, only a notice is shown;
 * otherwise a successful purchase raises GameCanvas.expMultiplier by one and saves it.
 */
package com;

/** 购买双倍经验。 */
final class DoubleExpAction implements OptionAction {
    private final GameCanvas game;

    DoubleExpAction(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        // The configured value is scaled by 100, so 2 becomes 200.
        int cost = RewardConfig.rewardLevels[3][0] * 100;
        if (Payment.instance.isBought("3", cost)) {
            GameCanvas.showOptions(game, new String[] {
                "您已经购买了双倍经验！", "返回"
            }, 2, 0);
        } else {
            boolean ok = Payment.instance.purchase(
                game.midlet, canvas,
                RewardConfig.rewardTexts[3][1],
                "1X02", "3", "1", cost, false);
            if (ok) {
                // Pre-increment makes the saved value the new one, for example 1 becomes 2 before
                // saving.
                Gfx.saveInt(++GameCanvas.expMultiplier, "dcyy_expt");
            }
        }
    }
}
