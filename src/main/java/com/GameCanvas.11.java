package com;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements FontHolder, GameConstants, Updatable, GameData, Runnable {
    AppMIDlet midlet;

    public static GameCanvas instance;

    int screenWidth;

    int screenHeight;

    int achievementPoints;

    TileMap camera;

    TextPanel hud;

    Gfx loader;

    private int scriptIndex;

    private MessageBubble[] messageBubbles;

    private DustEffect dustEffect;

    private OptionList optionList;

    private Sprite bagSprite;

    private boolean rightPressed;

    private boolean firePressed;

    private boolean rightSoftPressed;

    private boolean key0Pressed;

    private int currentStage;

    private int previousStage;

    private int nextStage;

    int level;

    private Image cursorImage;

    Image[] tileImages2;

    Image[] itemImages;

    private int animFrame;

    String message;

    private boolean dirty2;

    private int autoCloseTimer;

    private int autoCloseDelay;

    private int cameraMode;

    int[][] inventory;

    private int[][] equipment;

    private int[][] gridC;

    int[][] shopItems;

    private int focusIndex;

    int itemIndex2;

    BattleCharacter[] actors;

    private BattleCharacter[] npcs;

    private int contextId;

    int playerIndex;

    public static int critScale;
    private int phase2;
    private int loadingPhase;
    private String loadingText;
    private String[] mapNames;
    int armorLevel;

    int cameraX2;
    private String[] descriptionLines;
    private int descriptionGap;
    private String[] listNames;
    String[] dialogLines;

    private int listWidth;
    int cursorCol;
    private int loadingBarWidth;
    private int[][] activeEntries;
    private int cameraTargetX;

    private int cameraTargetY;

    private String contextName;

    private void buildTip(int index, int i) {
        descriptionLines = null;
        String text = "";
        switch (index) {
            case 1:

                text = GameConstants.menuLabels[i][1];
                break;
            case 2:

                text = getItemDescription(inventory[i][0]);
                break;
            case 3:

                text = formatAttributeInfo(i);
                break;
            case 4:

                text = formatRefineNeed(i);
                break;
            case 5:
                String label;
                if ((label = listNames[i]).equals("返回游戏")) {
                    text = "关闭菜单，返回游戏";
                } else if (label.equals("返回圣堂")) {
                    text = "休整";
                } else if (label.equals("保存进度")) {
                    text = "保存当前游戏进度";
                } else if (label.equals("随身商店")) {
                    text = "开启随身商店购买道具";
                } else if (label.equals("游戏设置")) {
                    text = "设置游戏音乐";
                } else if (label.equals("返回主菜单")) {
                    text = "退出到主菜单";
                } else if (label.equals("游戏帮助")) {
                    text = "打开游戏帮助页面";
                } else if (label.equals("购买秘籍")) {
                    text = "购买游戏秘籍";
                } else if (label.equals("自动补给")) {
                    text = "设置自动补给参数";
                } else {
                    text = null;
                }
                break;
            case 6:

                text = getItemDescription(shopItems[i][0]);
                break;
        }
        if (text != null) {
            descriptionLines = Gfx.wrapText(text, FontHolder.font, listWidth - 10);
        }
        descriptionGap = 45;
    }

    private String formatRefineNeed(int index) {
        int materialId = activeEntries[index][1];
        int chance = activeEntries[index][2];
        String info = "";
        info = info + new StringBuffer().append("炼化需要|").append(formatRecipe(materialId, chance)).toString();
        return info;
    }

    private String formatRecipe(int index, int chance) {
        String s = "";
        Object scratch = null;
        int scratchCount = 0;
        int[][] recipe;
        int count = (recipe = GameData.refineRecipes[index]).length;
        for (int i = 0; i < count; i++) {
            int itemId = recipe[i][0];
            int need = recipe[i][1];
            s = new StringBuffer().append(s).append(getItemName(itemId)).append(" ").append(getValueByKey(itemId, inventory)).append("/").append(need).append("|").toString();
        }
        s = new StringBuffer().append(s).append("成功率 ").append(chance).append("%").toString();
        return s;
    }

    private String formatAttributeInfo(int index) {
        String pendingText = "";
        int i = armorLevel;
        if (index == 1) {
            i = cameraX2;
        }
        pendingText = new StringBuffer().append(pendingText).append("炼化属性|").append(describeEffect(index, i)).toString();
        if (i >= 0 && i + 1 < 5) {
            pendingText = new StringBuffer().append(pendingText).append("|下一品级属性|").append(describeEffect(index, i + 1)).toString();
            pendingText = new StringBuffer().append(pendingText).append("|炼化需要|").append(formatRecipeByType(index, i + 1)).toString();
        }
        return pendingText;
    }

    public static int getPowerGain(int i) {
        if (i > 0 && i < GameData.weaponRefine.length) {
            return GameData.weaponRefine[i][0];
        }
        return 0;
    }

    public static int getPowerCost(int i) {
        if (i > 0 && i < GameData.weaponRefine.length) {
            return GameData.weaponRefine[i][1];
        }
        return 0;
    }

    public static int getSkillCooldown(int i) {
        if (i > 0 && i < GameData.magicRefine.length) {
            return GameData.magicRefine[i][0];
        }
        return 0;
    }

    public static int getSkillBonus(int i) {
        if (i > 0 && i < GameData.magicRefine.length) {
            return GameData.magicRefine[i][2];
        }
        return 0;
    }

    private boolean canAffordRecipe(int index) {
        if (index >= 0 && index < GameData.refineRecipes.length) {
            Object scratch = null;
            int scratchCount = 0;
            int[][] recipe;
            int count = (recipe = GameData.refineRecipes[index]).length;
            for (int i = 0; i < count; i++) {
                int itemId = recipe[i][0];
                int need = recipe[i][1];
                if (getValueByKey(itemId, inventory) < need) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private String formatRecipeByType(int n, int j) {
        String s = "";
        int[][] asset = null;
        int assetIndex = 0;
        int chance = 0;
        int recipeId = 0;
        switch (n) {
            case 0:
                assetIndex = GameData.weaponRefine[j][2];
                chance = GameData.weaponRefine[j][3];
                asset = GameData.refineRecipes[assetIndex];
                recipeId = asset.length;
                break;
            case 1:
                assetIndex = GameData.magicRefine[j][3];
                chance = GameData.magicRefine[j][4];
                asset = GameData.refineRecipes[assetIndex];
                recipeId = asset.length;
                break;
        }
        for (int ii = 0; ii < recipeId; ii++) {
            int itemId = asset[ii][0];
            int need = asset[ii][1];
            s = new StringBuffer().append(s).append(getItemName(itemId)).append(" ").append(getValueByKey(itemId, inventory)).append("/").append(need).append("|").toString();
        }
        s = new StringBuffer().append(s).append("成功率 ").append(chance).append("%").toString();
        return s;
    }

    private static String describeEffect(int n, int j) {
        String s = "";
        if (j < 0) {
            return "无";
        } else if (j >= 5) {
            return "已达到最大炼化品级";
        } else {
            int[] more = null;
            switch (n) {
                case 0:
                    if ((more = GameData.weaponRefine[j]).length == 0) {
                        return "无";
                    }
                    int value = more[0];
                    int count = more[1];
                    s = new StringBuffer().append(s).append("提高攻击力").append(value).append("点，诛仙剑阵数量加").append(count).toString();
                    break;
                case 1:
                    if ((more = GameData.magicRefine[j]).length == 0) {
                        return "无";
                    }
                    value = more[0];
                    int chance = more[2];
                    s = new StringBuffer().append(s).append("灭世魔身持续时间加").append(value).append("秒， ").append("暴击伤害提高").append(chance).append("%").toString();
                    break;
            }
            return s;
        }
    }

    private int getSlotCount() {
        if (cameraMode >= 0 && cameraMode < GameConstants.slotTable.length) {
            return GameConstants.slotTable[cameraMode].length;
        }
        return 0;
    }

    private static int findEmptySlot(int[][] table) {
        if (table == null) {
            return 0;
        }
        for (int ii = 0; ii < table.length; ii++) {
            if (table[ii][0] < 0) {
                return ii;
            }
        }
        return table.length;
    }

    public static int getValueByKey(int key, int[][] table) {
        if (table == null) {
            return 0;
        }
        for (int ii = 0; ii < table.length; ii++) {
            if (table[ii][0] == key) {
                return table[ii][1];
            }
        }
        return 0;
    }

    private static void resetBonuses(int index, int ii) {
        if (ii == 0) {
            return;
        }
        switch (index) {
            case 0:
                GameConstants.buffStats[0] = 0;
                GameConstants.buffStats[1] = 0;
                GameConstants.buffStats[3] = 0;
                GameConstants.buffStats[4] = 0;
                break;
            case 1:
                GameConstants.buffStats[2] /= 2;
                GameConstants.buffStats[5] /= 2;
                break;
        }
    }

    private void showMenu(String[] cmds) {
        OptionAction[] only = new OptionAction[cmds.length];
        for (int i = 0; i < only.length; i++) {
            // commands without a handler keep a null action
            if (!cmds[i].equals("整理") && !cmds[i].equals("卸下") && !cmds[i].equals("快捷")) {
                if (cmds[i].equals("查看")) {
                    String info = "";
                    switch (focusIndex) {
                        case 0:
                            info = describeItem(shopItems[itemIndex2][0], shopItems[itemIndex2][2], true);
                            break;
                        case 1:
                            info = describeItem(inventory[itemIndex2][0], inventory[itemIndex2][2], false);
                            break;
                        case 2:
                            info = describeItem(equipment[itemIndex2][0], equipment[itemIndex2][2], false);
                            break;
                        case 3:
                            info = describeItem(gridC[itemIndex2][0], gridC[itemIndex2][2], false);
                            break;
                    }
                    String[] options = {info, "返回"};
                    only[i] = new ShowListAction(this, options);
                } else if (!cmds[i].equals("存入") && !cmds[i].equals("取出") && !cmds[i].equals("升级")) {
                    if (cmds[i].equals("出售")) {
                        only[i] = new SellItemAction(this);
                    } else if (cmds[i].equals("购买")) {
                        only[i] = new BuyItemAction(this);
                    } else if (!cmds[i].equals("强化") && !cmds[i].equals("丢弃")) {
                        if (cmds[i].equals("使用")) {
                            only[i] = new UseItemAction(this);
                        } else if (!cmds[i].equals("装备")) {
                            only[i] = new NoOpAction(this);
                        }
                    }
                }
            }
        }
        if (optionList == null) {
            optionList = new OptionList();
        }
        optionList.init(0, 0, cmds, only, this, 0);
    }

    private String describeItem(int index, int j, boolean flag) {
        String s = "";
        int row = findDataIndex(index);
        int kind = GameData.itemTable[row][1];
        if (j > 0) {
            s = new StringBuffer().append(s).append(" +").append(j).toString();
        }
        s = new StringBuffer().append(s).append(" ").append(GameData.itemNames[GameData.itemTable[row][2]][kind][0]).toString();
        s = new StringBuffer().append(s).append("| 品级 ").append(GameData.qualityNames[GameData.itemTable[row][4]]).toString();
        if (!flag) {
            kind = GameData.itemTable[row][3] / 2;
            s = new StringBuffer().append(s).append("      售价 ").append(kind).toString();
        } else {
            s = new StringBuffer().append(s).append("      购价 ").append(GameData.itemTable[row][3]).toString();
        }
        s = new StringBuffer().append(s).append("||    ").append(getItemDescription(index)).toString();
        return s;
    }

    private void applyItem(int itemId) {
        addEntry(inventory, 0, itemId, 0);
    }

    private int autoUseItem(int[][] table, int index) {
        for (int ii = 0; ii < table.length; ii++) {
            int row;
            if ((row = findDataIndex(table[ii][0])) >= 0) {
                if (GameData.itemTable[row][2] == 1 || GameData.itemTable[row][2] == 2) {
                    return 1;
                }
                if (GameData.itemTable[row][2] == 0) {
                    int effectIndex = GameData.itemTable[row][1];
                    int stat;
                    if ((stat = GameData.statEffects[effectIndex][0]) == index) {
                        switch (stat) {
                            case 0:
                                actors[playerIndex].setHp(actors[playerIndex].hp + GameData.statEffects[effectIndex][1]);
                                break;
                            case 1:
                                actors[playerIndex].setSp(actors[playerIndex].sp + GameData.statEffects[effectIndex][1]);
                                break;
                        }
                        consumeItem(table, ii, 1);
                        if (hud != null) {
                            String name = GameData.itemNames[GameData.itemTable[row][2]][GameData.itemTable[row][1]][0];
                            System.out.println(name);
                            hud.addLine(font, new StringBuffer().append("自动使用").append(name).toString(), 16777215, 255, false);
                        }
                        return 0;
                    }
                }
            }
        }
        return 2;
    }

    private void consumeItem(int[][] table, int index, int count) {
        if (count < table[index][1]) {
            table[index][1] -= count;
        } else if (table[index][0] == 0) {
            table[index][1] -= count;
        } else {
            // clear the slot
            for (int k = 0; k < 3; k++) {
                table[index][k] = -1;
            }
        }
        initTable(inventory);
    }

    private void showQuantityDialog(int index, int nn, int i, int ii, String s) {
        OptionAction[] only = new OptionAction[2];
        only[0] = new CommandAction(this, index, s);
        only[1] = new NoOpAction(this);
        if (optionList == null) {
            optionList = new OptionList();
        }
        String[] options = {"数量", "确定", "取消"};
        optionList.init(3, 0, options, only, this, 0);
        optionList.quantity = nn;
        optionList.minQuantity = i;
        optionList.maxQuantity = ii;
        optionList.panels[0].lines[0][0] = new StringBuffer().append("数量 ").append(optionList.quantity).toString();
    }

    private static int getQualityColor(int index) {
        switch (index) {
            case 1:
                return 65280;
            case 2:
                return 255;
            case 3:
                return 9044223;
            case 4:
                return 16363022;
        }
        return 16777215;
    }

    private void showDialog(String[] cmds, int index, int count) {
        OptionAction[] actions = new OptionAction[cmds.length - 1];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = new NoOpAction2(this);
        }
        if (optionList == null) {
            optionList = new OptionList();
        }
        int width = 999;
        if (cmds.length == 1) {
            width = 30 + cmds[0].length();
            actions = new OptionAction[1];
            boolean isTip = false;
            int entryCount = NamedObject.getEntryCount();
            NamedObject entry;
            if (scriptIndex >= 0 && scriptIndex < entryCount && (entry = NamedObject.getEntry(scriptIndex)).name.equals("tip")) {
                isTip = true;
            }
            actions[0] = new FlagAction(this, isTip);
        }
        optionList.init(index, count, cmds, actions, this, width);
    }

    private void clearPopup() {
        if (dustEffect != null && !dustEffect.finished) {
            dustEffect = null;
        }
    }

    private void updateEffects() {
        if (animFrame++ >= 9) {
            animFrame = 0;
        }
        if (messageBubbles != null) {
            for (int ii = 0; ii < messageBubbles.length; ii++) {
                if (messageBubbles[ii] != null) {
                    messageBubbles[ii].update();
                }
            }
        }
    }

    private void setPendingPos(int i, int ii) {
        if (autoCloseTimer > 0) {
            return;
        }
        autoCloseTimer = i;
        autoCloseDelay = ii;
    }

    private boolean isPathClear(BattleCharacter e, int i) {
        int startY = e.baseY;
        if (e.falling) {
            startY = e.baseY - camera.tileSize;
            if (!isWalkable(e.baseX, e.baseY)) {
                startY -= camera.tileSize;
            }
        }
        for (int y = startY; y > e.baseY - 5; y -= camera.tileSize) {
            if (!isWalkable(i, y)) {
                return false;
            }
        }
        return true;
    }

    private boolean isWalkable(int i, int ii) {
        int col = i / camera.tileSize;
        int row = ii / camera.tileSize;
        if (col <= 0) {
            return false;
        }
        if (!camera.isWalkable(col, row)) {
            return false;
        }
        return true;
    }

    private void updateViewport() {
        int index = contextId;
        if ("c".equals(contextName)) {
            if (index == -1) {
                index = playerIndex;
            }
            if (actors != null && index >= 0 && index < actors.length) {
                cameraTargetX = actors[index].baseX;
                cameraTargetY = actors[index].baseY;
            }
        } else if ("npc".equals(contextName)) {
            if (npcs != null && index >= 0 && index < npcs.length) {
                cameraTargetX = npcs[index].baseX;
                cameraTargetY = npcs[index].baseY;
            }
        }
        camera.scroll(1, cameraTargetX, cameraTargetY, -1);
        camera.scroll(2, cameraTargetX, cameraTargetY, -1);
        camera.scroll(3, cameraTargetX, cameraTargetY, -1);
        camera.scroll(4, cameraTargetX, cameraTargetY, -1);
    }

    final void enterMap(int i, int nn, int mm) {
        previousStage = i;
        nextStage = nn;
        loadingPhase = mm;
        phase2 = 0;
        loadingBarWidth = 0;
        loadingText = mapNames[Gfx.randomInRange(0, mapNames.length - 1)];
        currentStage = 808;
        clearKeyStates();
    }

}
