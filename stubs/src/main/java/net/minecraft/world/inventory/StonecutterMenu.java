// Stand-in for Minecraft's StonecutterMenu: the stonecutting recipes for the input item.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;

public class StonecutterMenu extends AbstractContainerMenu {
    private final Level level;
    private final Container container;
    private final ResultContainer resultContainer = new ResultContainer();
    private List<RecipeHolder<StonecutterRecipe>> recipes = new ArrayList<>();
    private ItemStack input = ItemStack.EMPTY;

    public StonecutterMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public StonecutterMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.STONECUTTER, containerId);
        this.level = inventory.player.level();
        this.container = new SimpleContainer(1, this::slotsChanged);
        addSlot(new Slot(container, 0, 20, 33));
        // A plain Slot: unlike the game's result slot, it accepts placed items, and taking from it
        // uses up no input.
        addSlot(new Slot(resultContainer, 0, 143, 33));
        addInventorySlots(inventory);
    }

    public List<RecipeHolder<StonecutterRecipe>> getRecipes() {
        return recipes;
    }

    @Override
    public void slotsChanged(Container changed) {
        ItemStack stack = container.getItem(0);
        if (!ItemStack.isSameItem(stack, input)) {
            input = stack.copy();
            setupRecipeList(changed, stack);
        }
    }

    private void setupRecipeList(Container changed, ItemStack stack) {
        recipes = new ArrayList<>();
        // The game also resets its selected recipe index here; this menu has no selection to
        // reset.
        resultContainer.setItem(0, ItemStack.EMPTY);
        if (!stack.isEmpty()) {
            recipes = new ArrayList<>(level.getRecipeManager().getRecipesFor(RecipeType.STONECUTTING, new SingleRecipeInput(stack), level));
        }
    }
}
