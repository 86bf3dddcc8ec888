/*
 * Option action that closes the list and starts a purchase priced at the reward row 1 level times
 * 100. On success it calls grant for id "1" and adds 100000 coins. There is no already-bought
 * check, so each successful purchase adds coins again.
 */
package com;

/** 购买金币。 */
final class CoinPurchaseAction implements OptionAction {
    private final GameCanvas game;

    CoinPurchaseAction(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        int cost = RewardConfig.rewardLevels[1][0] * 100;
        boolean ok = Payment.instance.purchase(
            game.midlet, canvas,
            RewardConfig.rewardTexts[1][1],
            "1X02", "1", "1", cost, false);
        if (ok) {
            Payment.instance.grant("1", 0);
            GameCanvas.addCoins(game, 100000);
        }
    }
}
