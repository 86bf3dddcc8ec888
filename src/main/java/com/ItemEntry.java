package com;

final class ItemEntry extends NamedObject {
    public String label;
    public int level;
    public int maxHp;
    public int attack;
    public int defense;
    public int price;

    public ItemEntry(String[] data) {
        this(data[0], data[1], data[2], data[3], data[4], data[5], data[6]);
    }

    private ItemEntry(String name, String label, String levelStr,
                      String maxHpStr, String attackStr,
                      String defenseStr, String priceStr) {
        super(name);
        this.label = label;
        this.level = Integer.parseInt(levelStr);
        this.maxHp = Integer.parseInt(maxHpStr);
        this.attack = Integer.parseInt(attackStr);
        this.defense = Integer.parseInt(defenseStr);
        this.price = Integer.parseInt(priceStr);
    }
}
