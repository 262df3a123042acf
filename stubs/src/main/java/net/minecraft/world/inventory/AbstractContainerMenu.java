// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    @Nullable private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /** The 27 main and 9 hotbar slots of a player's inventory. */
    protected void addInventorySlots(Inventory inventory) {
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 142));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Called when a container of this menu changed. */
    public void slotsChanged(Container container) {
    }
}
