package com;

final class LevelSetter implements OptionAction {
    private final GameCanvas target;

    LevelSetter(GameCanvas state) {
        target = state;
    }

    public final void apply(OptionList list, GameCanvas state) {
        list.closed = true;
        target.level = 19;
    }
}
