// Stand-in for Minecraft's CampfireBlockEntity: four food slots that cook by campfire recipes and drop the result.
package net.minecraft.world.level.block.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CampfireBlockEntity extends BlockEntity {
    private final NonNullList<ItemStack> items = NonNullList.withSize(4, ItemStack.EMPTY);
    private final int[] cookingProgress = new int[4];
    private final int[] cookingTime = new int[4];

    public CampfireBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public static void cookTick(Level level, BlockPos pos, BlockState state, CampfireBlockEntity campfire) {
        for (int i = 0; i < campfire.items.size(); i++) {
            ItemStack stack = campfire.items.get(i);
            if (stack.isEmpty() || ++campfire.cookingProgress[i] < campfire.cookingTime[i]) continue;
            SingleRecipeInput input = new SingleRecipeInput(stack);
            ItemStack result = level.getRecipeManager().getRecipeFor(RecipeType.CAMPFIRE_COOKING, input, level)
                    .map(r -> r.value().assemble(input, level.registryAccess())).orElse(stack);
            // The result spawns at the block's top centre with no random offset or motion, unlike
            // Minecraft, which scatters it with Containers.dropItemStack.
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, result));
            campfire.items.set(i, ItemStack.EMPTY);
            campfire.setChanged();
        }
    }

    /** The campfire recipe for this stack, empty when every slot is taken. */
    public Optional<RecipeHolder<CampfireCookingRecipe>> getCookableRecipe(ItemStack stack) {
        if (level == null || items.stream().noneMatch(ItemStack::isEmpty)) return Optional.empty();
        return level.getRecipeManager().getRecipeFor(RecipeType.CAMPFIRE_COOKING, new SingleRecipeInput(stack), level);
    }

    public boolean placeFood(@Nullable Entity entity, ItemStack stack, int cookTime) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) continue;
            cookingTime[i] = cookTime;
            cookingProgress[i] = 0;
            // The entity is ignored and the stack always loses one item, unlike Minecraft, whose
            // consumeAndReturn leaves a creative player's stack whole.
            items.set(i, stack.split(1));
            setChanged();
            return true;
        }
        return false;
    }
}
