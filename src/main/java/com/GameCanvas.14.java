package com;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements FontHolder, GameConstants, Updatable, GameData, Runnable {
    AppMIDlet midlet;
    public static GameCanvas instance;

    int screenWidth;

    TileMap camera;

    private OptionList optionList;
    private StatusPanel statusPanel;
    private FloatingItemEffects floatingEffects;

    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean firePressed;
    private boolean leftSoftPressed;
    private boolean rightSoftPressed;
    private boolean key0Pressed;
    private boolean key1Pressed;
    private boolean key2Pressed;
    private boolean key3Pressed;
    private boolean key4Pressed;
    private boolean key5Pressed;
    private boolean key6Pressed;
    private boolean key7Pressed;
    private boolean key8Pressed;
    private boolean key9Pressed;
    private boolean starPressed;
    private boolean poundPressed;
    private boolean leftReleased;
    private boolean rightReleased;
    private boolean key1Released;
    private boolean key3Released;
    private boolean key4Released;
    private boolean key6Released;

    private String leftLabel;
    private String rightLabel;

    Image[] tileImages2;

    String message;

    private boolean hasSave;

    private int chapter;

    private boolean autoBuyEnabled;
    private int cheatStep;
    private boolean autoHealEnabled;

    int[][] inventory;

    int[][] shopItems;

    int itemIndex2;

    BattleCharacter[] actors;
    int playerIndex;

    public static int damageScale;

    int armorLevel;

    int cameraX2;

    int realtimeCount;

    // 1 after a pointer press, 2 after a pointer release
    private int pendingCommand;

    private int findItemForSlot(int slot, int itemType) {
        int typeIndex;
        if ((typeIndex = Updatable.chapterSlots[chapter][slot][10]) < 0 || typeIndex >= Updatable.itemGroups.length) {
            return 5;
        }
        Vector matches = new Vector();
        int length = Updatable.itemGroups[typeIndex].length;
        for (int i = 0; i < length; i++) {
            int entry = Updatable.itemGroups[typeIndex][i];
            if (itemType == GameConstants.itemTypeTable[entry][0]) {
                matches.addElement(new int[]{entry});
            }
        }
        int result;
        if (matches.size() == 0) {
            for (int entry = 0; entry < GameConstants.itemTypeTable.length; entry++) {
                if (GameConstants.itemTypeTable[entry][0] == itemType) {
                    return entry;
                }
            }
            result = 5;
        } else if (matches.size() == 1) {
            int[] match;
            result = (match = (int[])(int[])matches.elementAt(0))[0];
        } else {
            int[] match;
            result = (match = (int[])(int[])matches.elementAt(Gfx.randomInRange(0, matches.size() - 1)))[0];
        }
        return result;
    }

    public final void pointerPressed(int pointerX, int pointerY)   { pendingCommand = 1; }
    public final void pointerReleased(int pointerX, int pointerY)  { pendingCommand = 2; }
    public final void pointerDragged(int pointerX, int pointerY)   {}

    public final void setTitle(String leftText, String rightText) {
        try {
            this.getGameAction(-2);
            this.getGameAction(2);
        } catch (Exception ex) {}
        leftLabel  = leftText;
        rightLabel = rightText;
    }

    protected final void keyPressed(int keyCode) {
        int code = keyCode;
        GameCanvas game = this;
        // Advances through a hidden six-step key sequence
        if (!autoBuyEnabled && game.autoHealEnabled && game.cheatStep < 6) {
            switch (game.cheatStep) {
                case 0:
                    if (code == -3 || code == -4 ||
                        code == 52 || code == 54) {
                        game.cheatStep++;
                    }
                    break;
                case 1:
                    if (code == -5 || code == 53) {
                        game.cheatStep++;
                    }
                    break;
                case 2:
                    if (code == -1 || code == 49 ||
                        code == 50 || code == 51) {
                        game.cheatStep++;
                    }
                    break;
                case 3:
                    if (code == -2 || code == 56) {
                        game.cheatStep++;
                    }
                    break;
                case 4:
                    if (code == 48) {
                        game.cheatStep++;
                    }
                    break;
                case 5:
                    if (code == 55 || code == 57) {
                        game.cheatStep++;
                    }
                    break;
            }
        }

        switch (keyCode) {
            case -1:
                upPressed = true;
                break;
            case 49:
                key1Pressed = true;
                break;
            case 51:
                key3Pressed = true;
                break;
            case 53:
                key5Pressed = true;
                break;
            case 55:
                key7Pressed = true;
                break;
            case 57:
                key9Pressed = true;
                break;
            case -3:
                leftPressed = true;
                break;
            case -4:
                rightPressed = true;
                break;
            case 48:
                key0Pressed = true;
                break;
            case -6:
                leftSoftPressed = true;
                break;
            case -7:
                rightSoftPressed = true;
                break;
            case -2:
                downPressed = true;
                break;
            case 50:
                key2Pressed = true;
                break;
            case 52:
                key4Pressed = true;
                break;
            case 54:
                key6Pressed = true;
                break;
            case 56:
                key8Pressed = true;
                break;
            case 35:
                poundPressed = true;
                break;
            case -5:
                firePressed = true;
                break;
            case 42:
                starPressed = true;
                break;
        }
    }

    protected final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -1:
                upPressed = false;
                break;
            case 49:
                key1Pressed = false;
                key1Released = true;
                break;
            case 51:
                key3Pressed = false;
                key3Released = true;
                break;
            case 53:
                key5Pressed = false;
                break;
            case 55:
                key7Pressed = false;
                break;
            case 57:
                key9Pressed = false;
                break;
            case -3:
                leftPressed = false;
                leftReleased = true;
                break;
            case -4:
                rightPressed = false;
                rightReleased = true;
                break;
            case 48:
                key0Pressed = false;
                break;
            case -6:
                leftSoftPressed = false;
                break;
            case -7:
                rightSoftPressed = false;
                break;
            case -2:
                downPressed = false;
                break;
            case 50:
                key2Pressed = false;
                break;
            case 52:
                key4Pressed = false;
                key4Released = true;
                break;
            case 54:
                key6Pressed = false;
                key6Released = true;
                break;
            case 56:
                key8Pressed = false;
                break;
            case 35:
                poundPressed = false;
                break;
            case -5:
                firePressed = false;
                break;
            case 42:
                starPressed = false;
                break;
        }
    }

    private void clearKeyStates() {
        key6Released = false;
        key4Released = false;
        key3Released = false;
        key1Released = false;
        rightReleased = false;
        leftReleased = false;
        key9Pressed = false;
        key8Pressed = false;
        key7Pressed = false;
        key6Pressed = false;
        key5Pressed = false;
        key4Pressed = false;
        key3Pressed = false;
        key2Pressed = false;
        key1Pressed = false;
        key0Pressed = false;
        poundPressed = false;
        starPressed = false;
        rightSoftPressed = false;
        leftSoftPressed = false;
        firePressed = false;
        rightPressed = false;
        leftPressed = false;
        downPressed = false;
        upPressed = false;
    }

    static void showOptions(GameCanvas game, String[] texts, int first, int second) {
        game.showDialog(texts, first, second);
    }

    static void updateView(GameCanvas game)                     { game.updateListSelection(); }
    static void selectHero(GameCanvas game, int hero)           { game.showHint(hero); }
    static void applyEffect(GameCanvas game, int effectId) {
        int effect = effectId;
        GameCanvas canvas = game;
        if (effect < 0 || effect >= GameData.effectItemLists.length) return;
        int[][] entries;
        int length = (entries = GameData.effectItemLists[effect]).length;
        for (int i = 0; i < length; i++) {
            int itemId = entries[i][0];
            int amount = entries[i][1];
            for (int slot = 0; slot < canvas.inventory.length; slot++) {
                if (itemId == canvas.inventory[slot][0]) {
                    canvas.consumeItem(canvas.inventory, slot, amount);
                }
            }
        }
    }

    static void useItem(GameCanvas game, int data)              { game.addEntry(game.inventory, data, 1, 0); }
    static void countEvent(GameCanvas game, int kind) {
        int eventKind = kind;
        GameCanvas canvas = game;
        if (eventKind == 0) {
            canvas.armorLevel++;
            return;
        }
        if (eventKind == 1) {
            canvas.cameraX2++;
        }
    }
    static void applyStatus(GameCanvas game, int kind, int tier)        { resetBonuses(kind, tier); }
    static void addCoins(GameCanvas game, int amount)           { game.applyItem(amount); }

    static void confirmSell(GameCanvas game, int count, int unitPrice, String itemName) {
        String name = itemName;
        int price = unitPrice;
        int amount = count;
        GameCanvas canvas = game;
        OptionAction[] actions = new OptionAction[2];
        actions[0] = new SellAction(canvas, amount);
        actions[1] = new NoOpAction(canvas);
        if (canvas.optionList == null) {
            canvas.optionList = new OptionList();
        }
        String[] texts = {"出售" + amount + "个" + name + ",总售价为" + amount * price + "金币,是否确定出售", "确定", "取消"};
        canvas.optionList.init(2, 0, texts, actions, canvas, 0);
    }

    static void openPrompt(GameCanvas game, int popupMode, int msgMode, int mode, int hint, String text)                    { game.showQuantityDialog(popupMode, 1, 1, hint, text); }
    static int getCoins(GameCanvas game)                        { return game.getMapHeaderValue(); }
    static void confirmBuy(GameCanvas game, int count, int unitPrice, String itemName) {
        String name = itemName;
        int price = unitPrice;
        int amount = count;
        GameCanvas canvas = game;
        OptionAction[] actions = new OptionAction[2];
        actions[0] = new BuyGoldAction(canvas, amount);
        actions[1] = new NoOpAction(canvas);
        if (canvas.optionList == null) {
            canvas.optionList = new OptionList();
        }
        String[] texts = {"是否确定花费" + price * amount + "金币购买" + amount + "个" + name, "确定", "取消"};
        canvas.optionList.init(2, 0, texts, actions, canvas, 0);
    }
    static int tryUseItem(GameCanvas game) {
        GameCanvas canvas = game;
        int typeIndex = findDataIndex(game.inventory[canvas.itemIndex2][0]);
        if (GameData.itemTable[typeIndex][2] == 0) {
            int effect = GameData.itemTable[typeIndex][1];
            switch (GameData.consumableEffects[effect][0]) {
                case 0:
                    canvas.actors[canvas.playerIndex].setHp(canvas.actors[canvas.playerIndex].hp + GameData.consumableEffects[effect][1]);
                    break;
                case 1:
                    canvas.actors[canvas.playerIndex].setSp(canvas.actors[canvas.playerIndex].sp + GameData.consumableEffects[effect][1]);
                    break;
            }
            canvas.consumeItem(canvas.inventory, canvas.itemIndex2, 1);
            return 0;
        }
        return 1;
    }
    static String[] buildLabels(GameCanvas game, int[][] rows)  { return game.buildLabels(rows); }
    static int trySell(GameCanvas game, int slot, int count) {
        int amount = count;
        int index = slot;
        GameCanvas canvas = game;
        if (amount > canvas.inventory[index][1]) {
            return 1;
        }
        int sellPrice = GameData.itemTable[findDataIndex(canvas.inventory[index][0])][3] / 2;
        canvas.consumeItem(canvas.inventory, index, amount);
        canvas.applyItem(amount * sellPrice);
        canvas.updateListSelection();
        return 0;
    }
    static int tryBuySlot(GameCanvas game, int slot, int count) {
        int amount = count;
        int index = slot;
        GameCanvas canvas = game;
        int price;
        if ((price = GameData.itemTable[findDataIndex(canvas.shopItems[index][0])][3]) * amount > canvas.getMapHeaderValue()) {
            return 2;
        }
        int result;
        if ((result = canvas.addEntry(canvas.inventory, canvas.shopItems[index][0], amount, 0)) == -1) {
            return 1;
        }
        canvas.consumeItem(canvas.inventory, 0, amount * price);
        return 0;
    }

    static void advanceTurn(GameCanvas game)                    { game.advanceScript(); }
}
