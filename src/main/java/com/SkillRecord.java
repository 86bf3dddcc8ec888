/*
 * Builds a named skill record from a fifteen-string row holding sprite, action, target, start and
 * end points, steps and two flags.
 */
package com;

final class SkillRecord extends NamedObject {
   public int spriteIndex;
   public int action;
   public String targetType;
   public int targetIndex;
   public int startX;
   public int startY;
   public int endX;
   public int endY;
   public int stepX;
   public int stepY;
   public boolean moveToEnd;
   public boolean visibleAtEnd;

   public SkillRecord(String[] data) {
      this(data[0], data[1], data[2], data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14]);
   }

   /**
    * The sprite and png paths are not kept; they only decide the sprite index.
    */
   private SkillRecord(String name, String indexStr, String spritePath, String pngPath, String actionStr, String targetType, String targetIndexStr, String startXStr, String startYStr, String endXStr, String endYStr, String stepXStr, String stepYStr, String moveToEndStr, String visibleAtEndStr) {
      super(name);
      this.spriteIndex = Integer.parseInt(indexStr);
      this.action = Integer.parseInt(actionStr);
      this.targetType = targetType;
      this.targetIndex = Integer.parseInt(targetIndexStr);
      this.startX = Integer.parseInt(startXStr);
      this.startY = Integer.parseInt(startYStr);
      this.endX = Integer.parseInt(endXStr);
      this.endY = Integer.parseInt(endYStr);
      this.stepX = Integer.parseInt(stepXStr);
      this.stepY = Integer.parseInt(stepYStr);
      // Both flags are true only for the exact text "true".
      this.moveToEnd = "true".equals(moveToEndStr);
      this.visibleAtEnd = "true".equals(visibleAtEndStr);
      // When both paths are non-empty, the index parsed from indexStr is replaced by the key found
      // or added for that pair; if either path is empty the parsed index stays.
      if (spritePath.length() > 0 && pngPath.length() > 0) {
         this.spriteIndex = NamedObject.findOrAddKey(new String[]{spritePath, pngPath});
      }
   }
}
