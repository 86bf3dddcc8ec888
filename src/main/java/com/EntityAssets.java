/*
 * Two parallel path tables, matched by index: each sprite file pairs with its image.
 */
package com;

public interface EntityAssets {
    String[] spritePaths = {"/entity/door.sprite", "/entity/fire.sprite", "/entity/stele.sprite", };
    String[] imagePaths = {"/entity/door.png", "/entity/fire.png", "/entity/stele.png", };
}
