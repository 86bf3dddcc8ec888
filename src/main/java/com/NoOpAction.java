/*
 * Option action whose only effect is to close the list. The game argument is not stored.
 */
package com;

/** 仅关闭选项列表。 */
final class NoOpAction implements OptionAction {
    NoOpAction(GameCanvas game) {
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
    }
}
