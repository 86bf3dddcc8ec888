package com;

final class SkillRecord extends NamedObject {
   public int level;
   public int maxLevel;
   public String icon;
   public int baseDamage;
   public int growth;
   public int range;
   public int cooldownMs;
   public int speed;
   public int castTime;
   public int rangeLimit;
   public boolean passive;
   public boolean unlocked;

   public SkillRecord(String[] data) {
      this(data[0], data[1], data[2], data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14]);
   }

   private SkillRecord(String name, String levelStr, String unused1, String unused2, String maxLevelStr, String icon, String baseDmgStr, String growthStr, String rangeStr, String cdStr, String speedStr, String castStr, String rangeLimitStr, String passiveStr, String unlockedStr) {
      super(name);
      this.level = Integer.parseInt(levelStr);
      this.maxLevel = Integer.parseInt(maxLevelStr);
      this.icon = icon;
      this.baseDamage = Integer.parseInt(baseDmgStr);
      this.growth = Integer.parseInt(growthStr);
      this.range = Integer.parseInt(rangeStr);
      this.cooldownMs = Integer.parseInt(cdStr);
      this.speed = Integer.parseInt(speedStr);
      this.castTime = Integer.parseInt(castStr);
      this.rangeLimit = Integer.parseInt(rangeLimitStr);
      this.passive = "true".equals(passiveStr);
      this.unlocked = "true".equals(unlockedStr);
      if (unused1.length() > 0 && unused2.length() > 0) {
         this.level = NamedObject.findOrAddKey(new String[]{unused1, unused2});
      }
   }
}
