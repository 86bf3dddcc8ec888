/*
 * Builds a named flag from a three-string row.
 */
package com;

final class FlagRecord extends NamedObject {
   public boolean visible;
   public byte level;

   public FlagRecord(String[] data) {
      this(data[0], data[1], data[2]);
   }

   private FlagRecord(String name, String visibleStr, String levelStr) {
      super(name);
      // Only the exact text "true" sets it; null, "TRUE" or any other text gives false.
      this.visible = "true".equals(visibleStr);
      this.level = Byte.parseByte(levelStr);
   }
}
