/*
 * Option action that ignores the list and canvas it is given. It always calls enterState(7, state)
 * on the game captured at construction.
 */
package com;

/** 剧情对话播完：离开对话状态 7，进入给定状态。 */
final class SendCodeAction implements OptionAction {
    private final GameCanvas game;
    private final int state;

    SendCodeAction(GameCanvas game, int state) {
        this.game = game;
        this.state = state;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        game.enterState(7, state);
    }
}
