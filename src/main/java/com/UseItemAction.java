/*
 * Option action that closes the list and then calls GameCanvas.tryUseItem. Any non-zero result
 * opens a message saying the item cannot be used, with a single confirm button.
 */
package com;

/** 包裹“使用”：使用所选的消耗品。 */
final class UseItemAction implements OptionAction {
    private final GameCanvas game;

    UseItemAction(GameCanvas game) {
        this.game = game;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        if (GameCanvas.tryUseItem(game) != 0) {
            GameCanvas.showOptions(game, new String[] {"该物品不能使用！", "确定"}, 2, 0);
        }
    }
}
