package com;

final class FlagSetter implements Action {
    public final void apply(Character player, GameState state) {
        player.finished = true;
    }
}
