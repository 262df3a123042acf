// Stand-in for Minecraft's AbstractFurnaceBlockEntity: input, fuel and result slots, cooking by its recipe type.
package net.minecraft.world.level.block.entity;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends BlockEntity implements Container {
    public static final int SLOT_INPUT = 0, SLOT_FUEL = 1, SLOT_RESULT = 2;
    protected final NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    int litTime;
    int cookingProgress;
    int cookingTotalTime;
    private final RecipeType<AbstractCookingRecipe> recipeType;

    @SuppressWarnings("unchecked")
    protected AbstractFurnaceBlockEntity(BlockPos pos, BlockState state, RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(pos, state);
        this.recipeType = (RecipeType<AbstractCookingRecipe>) recipeType;
    }

    public static int getBurnDuration(ItemStack fuel) {
        // Only these four items burn here; Minecraft takes many more fuels, such as charcoal and
        // lava buckets.
        Map<Item, Integer> fuels = Map.of(Items.COAL, 1600, Items.OAK_LOG, 300, Items.OAK_PLANKS, 300, Items.STICK, 100);
        return fuel.isEmpty() ? 0 : fuels.getOrDefault(fuel.getItem(), 0);
    }

    private boolean isLit() {
        return litTime > 0;
    }

    private Optional<RecipeHolder<AbstractCookingRecipe>> findRecipe(Level level) {
        ItemStack input = items.get(SLOT_INPUT);
        return input.isEmpty() ? Optional.empty()
                : level.getRecipeManager().getRecipeFor(recipeType, new SingleRecipeInput(input), level);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.isLit();
        if (furnace.isLit()) furnace.litTime--;
        ItemStack fuel = furnace.items.get(SLOT_FUEL);
        boolean hasInput = !furnace.items.get(SLOT_INPUT).isEmpty();
        if (furnace.isLit() || !fuel.isEmpty() && hasInput) {
            ItemStack result = furnace.findRecipe(level)
                    .map(r -> r.value().assemble(new SingleRecipeInput(furnace.items.get(SLOT_INPUT)), level.registryAccess()))
                    .orElse(ItemStack.EMPTY);
            boolean canBurn = furnace.canAccept(result);
            if (!furnace.isLit() && canBurn) {
                furnace.litTime = getBurnDuration(fuel);
                if (furnace.isLit()) fuel.shrink(1);
            }
            if (furnace.isLit() && canBurn) {
                if (furnace.cookingTotalTime <= 0) furnace.cookingTotalTime = getTotalCookTime(level, furnace);
                if (++furnace.cookingProgress >= furnace.cookingTotalTime) {
                    furnace.cookingProgress = 0;
                    furnace.burn(result);
                    furnace.cookingTotalTime = getTotalCookTime(level, furnace);
                }
            } else {
                furnace.cookingProgress = 0;
            }
        } else if (furnace.cookingProgress > 0) {
            furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
        }
        // Only marks the entity changed; Minecraft also sets the furnace block's lit state when
        // this flips.
        if (wasLit != furnace.isLit()) furnace.setChanged();
    }

    private boolean canAccept(ItemStack result) {
        if (result.isEmpty()) return false;
        ItemStack out = items.get(SLOT_RESULT);
        return out.isEmpty() || ItemStack.isSameItemSameComponents(out, result)
                && out.getCount() + result.getCount() <= out.getMaxStackSize();
    }

    private void burn(ItemStack result) {
        ItemStack out = items.get(SLOT_RESULT);
        if (out.isEmpty()) items.set(SLOT_RESULT, result.copy());
        else out.grow(result.getCount());
        items.get(SLOT_INPUT).shrink(1);
        // No used recipes are recorded, so smelting here earns no experience, unlike Minecraft's
        // furnace.
        setChanged();
    }

    private static int getTotalCookTime(Level level, AbstractFurnaceBlockEntity furnace) {
        return furnace.findRecipe(level).map(r -> r.value().getCookingTime()).orElse(200);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        boolean same = !stack.isEmpty() && ItemStack.isSameItemSameComponents(items.get(slot), stack);
        // The stack is kept at any count; Minecraft trims it to the slot's maximum stack size.
        items.set(slot, stack);
        if (slot == SLOT_INPUT && !same && level != null) {
            cookingTotalTime = getTotalCookTime(level, this);
            cookingProgress = 0;
        }
        setChanged();
    }
}
