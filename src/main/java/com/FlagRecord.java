package com;

final class FlagRecord extends NamedObject {
   public boolean enabled;
   public byte rarity;

   public FlagRecord(String[] data) {
      this(data[0], data[1], data[2]);
   }

   private FlagRecord(String name, String enabledStr, String rarityStr) {
      super(name);
      this.enabled = "true".equals(enabledStr);
      this.rarity = Byte.parseByte(rarityStr);
   }
}
