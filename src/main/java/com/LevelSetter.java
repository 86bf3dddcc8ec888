/*
 * Option action that closes the given list and sets its game's level to 19.
 */
package com;

final class LevelSetter implements OptionAction {
    private final GameCanvas game;

    LevelSetter(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        game.level = 19;
    }
}
