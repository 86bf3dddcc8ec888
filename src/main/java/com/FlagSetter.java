package com;

final class FlagSetter implements OptionAction {
    public final void apply(OptionList list, GameCanvas state) {
        list.closed = true;
    }
}
