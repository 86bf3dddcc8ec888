/*
 * Option action. The list is marked closed before enterMap runs, so it is already closed during
 * the map switch.
 */
package com;

/** 关闭选项并调用 enterMap(3, 2, 2)。 */
final class ShowStageAction implements OptionAction {
    private final GameCanvas game;

    ShowStageAction(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        game.enterMap(3, 2, 2);
    }
}
