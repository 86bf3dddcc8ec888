/*
 * Closes a one-line notice. When the action was built for a script tip, it also resumes the script
 * through GameCanvas.advanceScript.
 */
package com;

/** 单条提示结束：关闭；若是脚本的 tip 则推进脚本。 */
final class FlagAction implements OptionAction {
    private final GameCanvas game;
    private final boolean isTip;

    FlagAction(GameCanvas game, boolean isTip) {
        this.game = game;
        this.isTip = isTip;
    }

    public final void apply(OptionList list, GameCanvas canvas) {
        list.closed = true;
        if (isTip) {
            GameCanvas.advanceScript(game);
        }
    }
}
