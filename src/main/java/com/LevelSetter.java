package com;

final class LevelSetter implements Action {
    private final GameState target;

    LevelSetter(GameState state) {
        target = state;
    }

    public final void apply(Character player, GameState state) {
        player.finished = true;
        target.level = 19;
    }
}
