/*
 * Option action that marks the current list closed and then calls GameCanvas.showOptions with the
 * captured game, the stored texts, 2 and 0. The list is flagged closed before the new one is
 * requested.
 */
package com;

/** “查看”：显示物品说明。 */
final class ShowListAction implements OptionAction {
    private final GameCanvas game;
    private final String[] options;

    ShowListAction(GameCanvas game, String[] options) {
        this.game = game;
        this.options = options;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        GameCanvas.showOptions(game, options, 2, 0);
    }
}
