// Stand-in for Minecraft's EquipmentSlot: the hands and the four armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(false, 0), OFFHAND(false, 0), FEET(true, 0), LEGS(true, 1), CHEST(true, 2), HEAD(true, 3);

    private final boolean armor;
    private final int index;

    EquipmentSlot(boolean armor, int index) {
        this.armor = armor;
        this.index = index;
    }

    public boolean isArmor() {
        return armor;
    }

    /** The index in the inventory's armour list (armour slots only). */
    public int getIndex() {
        return index;
    }
}
