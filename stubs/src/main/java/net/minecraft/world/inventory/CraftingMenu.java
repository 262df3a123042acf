// Stand-in for Minecraft's CraftingMenu: a 3x3 grid whose result follows the first matching crafting recipe.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class CraftingMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final ContainerLevelAccess access;
    private final Player player;

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, containerId);
        this.access = access;
        this.player = inventory.player;
        addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, 124, 35));
        for (int i = 0; i < 9; i++) addSlot(new Slot(craftSlots, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
        addInventorySlots(inventory);
    }

    /** Server side: puts the result of the first unlocked matching recipe (the last one tried first) into the result slot. */
    @SuppressWarnings("unchecked")
    protected static void slotChangedCraftingGrid(AbstractContainerMenu menu, Level level, Player player, CraftingContainer craftSlots,
                                                  ResultContainer resultSlots, @Nullable RecipeHolder<CraftingRecipe> recipe) {
        if (level.isClientSide()) return;
        CraftingInput input = craftSlots.asCraftInput();
        // With no recipe passed, the result container's last recipe becomes the hint, which
        // Minecraft's version does not do.
        RecipeHolder<CraftingRecipe> last = recipe != null ? recipe : resultSlots.getRecipeUsed() != null
                && resultSlots.getRecipeUsed().value() instanceof CraftingRecipe ? (RecipeHolder<CraftingRecipe>) resultSlots.getRecipeUsed() : null;
        Optional<RecipeHolder<CraftingRecipe>> found = level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level, last);
        // Records the recipe without the unlock check that Minecraft's ResultContainer makes, and
        // sends no slot update to the client.
        resultSlots.setRecipeUsed(found.orElse(null));
        resultSlots.setItem(0, found.map(h -> h.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY));
    }

    @Override
    public void slotsChanged(Container container) {
        access.execute((level, pos) -> slotChangedCraftingGrid(this, level, player, craftSlots, resultSlots, null));
    }
}
