package com;

/** 以给定值调用 applyEffect。 */
final class SetTargetAction implements OptionAction {
    private final GameCanvas game;
    private final int value;

    SetTargetAction(GameCanvas game, int value) {
        this.game = game;
        this.value = value;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        GameCanvas.applyEffect(game, value);
    }
}
