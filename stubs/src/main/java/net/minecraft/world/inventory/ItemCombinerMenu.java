// Stand-in for Minecraft's ItemCombinerMenu: input slots combined into one result (smithing).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Player player;
    protected final Container inputSlots;
    protected final ResultContainer resultSlots = new ResultContainer();

    public ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(type, containerId);
        this.access = access;
        this.player = inventory.player;
        this.inputSlots = new SimpleContainer(3, this::slotsChanged);
        for (int i = 0; i < 3; i++) addSlot(new Slot(inputSlots, i, 8 + i * 18, 48));
        addSlot(new Slot(resultSlots, 0, 98, 48) {
            @Override
            public void onTake(Player taker, ItemStack stack) {
                // Takes one item from each of the three inputs here; Minecraft leaves what taking
                // the result uses up to each menu.
                for (int i = 0; i < 3; i++) inputSlots.removeItem(i, 1);
            }
        });
        addInventorySlots(inventory);
    }

    public abstract void createResult();

    @Override
    public void slotsChanged(Container container) {
        if (container == inputSlots) createResult();
    }
}
