/*
 * Builds a named item record from a five-string row: target type and index plus a tile position.
 */
package com;

final class ItemRecord extends NamedObject {
   public String targetType;
   public int targetIndex;
   public int tileX;
   public int tileY;

   /**
    * Needs at least five entries; non-numeric index or tile text throws NumberFormatException.
    */
   public ItemRecord(String[] data) {
      this(data[0], data[1], data[2], data[3], data[4]);
   }

   private ItemRecord(String name, String targetType, String indexStr, String tileXStr, String tileYStr) {
      super(name);
      this.targetType = targetType;
      this.targetIndex = Integer.parseInt(indexStr);
      this.tileX = Integer.parseInt(tileXStr);
      this.tileY = Integer.parseInt(tileYStr);
   }
}
