/*
 * Checks the static game tables against each other through GameCanvas lookups: refine recipes name
 * real items, item ids map back to their own rows, and the weapon bonus tables rise level by
 * level.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataTablesTest {
    /** 炼化公式用到的材料与产物都能在物品表中查到；没有的编号查不到。 */
    @Test
    public void recipesNameItemsOfTheItemTable() {
        for (int r = 0; r < GameData.refineRecipes.length; r++) {
            for (int m = 0; m < GameData.refineRecipes[r].length; m++) {
                // Column 0 of each recipe entry is an item id; the row findDataIndex returns must
                // hold that same id.
                int id = GameData.refineRecipes[r][m][0];
                assertEquals(id, GameData.itemTable[GameCanvas.findDataIndex(id)][0]);
            }
        }
        for (int i = 0; i < GameData.itemTable.length; i++) {
            // Column 7 of an item row is a recipe index and must stay below the number of recipes.
            int recipe = GameData.itemTable[i][7];
            assertTrue(recipe < GameData.refineRecipes.length);
            // Getting back row i itself means no earlier row carries the same id.
            assertEquals(i, GameCanvas.findDataIndex(GameData.itemTable[i][0]));
        }
        assertEquals(-1, GameCanvas.findDataIndex(9999));
    }

    /** 每升一品，倚天剑攻击与屠龙刀暴击加成都增加；未炼化与越界的品级没有加成。 */
    @Test
    public void eachRefineLevelGainsMore() {
        assertEquals(0, GameCanvas.getPowerGain(0));
        assertEquals(0, GameCanvas.getCritBonus(0));
        // Compares 2 with 1, 3 with 2 and 4 with 3, so bonuses rise strictly from level 1 to 4;
        // level 5 is past the table and gives 0.
        for (int level = 1; level < 4; level++) {
            assertTrue(GameCanvas.getPowerGain(level + 1) > GameCanvas.getPowerGain(level));
            assertTrue(GameCanvas.getCritBonus(level + 1) > GameCanvas.getCritBonus(level));
        }
        assertEquals(0, GameCanvas.getPowerGain(5));
        // getValueByKey returns the second column of the row whose first column equals the key,
        // and 0 when no row matches, as 719 shows.
        assertEquals(3, GameCanvas.getValueByKey(722, new int[][] {{718, 5}, {722, 3}}));
        assertEquals(0, GameCanvas.getValueByKey(719, new int[][] {{718, 5}, {722, 3}}));
    }
}
