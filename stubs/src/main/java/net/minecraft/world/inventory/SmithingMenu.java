// Stand-in for Minecraft's SmithingMenu: template, base and addition made into the first matching smithing recipe's result.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

public class SmithingMenu extends ItemCombinerMenu {
    public SmithingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public SmithingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.SMITHING, containerId, inventory, access);
    }

    @Override
    public void createResult() {
        Level level = player.level();
        SmithingRecipeInput input = new SmithingRecipeInput(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2));
        List<RecipeHolder<SmithingRecipe>> found = level.getRecipeManager().getRecipesFor(RecipeType.SMITHING, input, level);
        RecipeHolder<SmithingRecipe> recipe = found.isEmpty() ? null : found.get(0);
        resultSlots.setRecipeUsed(recipe);
        // Unlike the game, which keeps the assembled result only when its item is enabled in the
        // level's feature flags, this stub sets any result.
        resultSlots.setItem(0, recipe == null ? ItemStack.EMPTY : recipe.value().assemble(input, level.registryAccess()));
    }
}
