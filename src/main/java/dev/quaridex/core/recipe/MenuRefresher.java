/*
 * Responds to stage changes by making the affected player's open crafting, inventory or smithing
 * menu recompute its result. register adds the listener to the given bus.
 */
package dev.quaridex.core.recipe;

import dev.quaridex.api.event.StagesChangedEvent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.neoforged.bus.api.IEventBus;

/**
 * When a player's stages change while a crafting-relevant menu is open, recompute the result slot so
 * results appear/disappear immediately.
 */
public final class MenuRefresher {

    private MenuRefresher() {
    }

    public static void register(IEventBus bus) {
        bus.addListener(MenuRefresher::onStagesChanged);
    }

    private static void onStagesChanged(StagesChangedEvent event) {
        // Only server players are handled, since the result slot is recomputed on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        refresh(player.containerMenu);
        // The inventory crafting grid is also refreshed when another menu is open, and it is
        // skipped when it is the open menu so it is not refreshed twice.
        if (player.containerMenu != player.inventoryMenu) refresh(player.inventoryMenu);
    }

    private static void refresh(AbstractContainerMenu menu) {
        if (menu instanceof CraftingMenu || menu instanceof InventoryMenu) {
            // Crafting and inventory menus recompute their result inside slotsChanged, and null is
            // passed as the changed container.
            menu.slotsChanged(null);
        } else if (menu instanceof SmithingMenu smithing) {
            smithing.createResult();
        }
    }
}
