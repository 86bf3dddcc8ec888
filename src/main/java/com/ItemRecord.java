package com;

final class ItemRecord extends NamedObject {
   public String description;
   public int quantity;
   public int price;
   public int maxCount;

   public ItemRecord(String[] data) {
      this(data[0], data[1], data[2], data[3], data[4]);
   }

   private ItemRecord(String name, String desc, String quantityStr, String priceStr, String maxStr) {
      super(name);
      this.description = desc;
      this.quantity = Integer.parseInt(quantityStr);
      this.price = Integer.parseInt(priceStr);
      this.maxCount = Integer.parseInt(maxStr);
   }
}
