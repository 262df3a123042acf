/*
 * Keeps JEI's ingredient and recipe lists in step with the viewer hidden state by diffing. When
 * JEI's runtime appears, the plugin snapshots all item and fluid stacks, resets the hidden sets
 * and hooks the refresher once. It then registers category lookups and runs a first refresh. Each
 * refresh computes the set that should be hidden now. It unhides entries that left that set, hides
 * those that joined it, and keeps the new set as the baseline for the next diff. While no runtime
 * is present, refreshes do nothing.
 */
package dev.quaridex.compat.jei;

import dev.quaridex.QuariDex;
import dev.quaridex.client.viewer.ViewerCategories;
import dev.quaridex.client.viewer.ViewerRefresher;
import dev.quaridex.client.viewer.ViewerState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * JEI integration: hides and restores restricted items, fluids and recipes at runtime.
 *
 * <p>Only the delta against the previously hidden set is sent to JEI, so each refresh shows
 * what is no longer hidden and hides what newly is.</p>
 */
@JeiPlugin
public final class QuariDexJeiPlugin implements IModPlugin {
    private static final ResourceLocation UID = QuariDex.id("jei");

    /**
     * Set on the first runtime, so the refresher listener is added only once across runtime
     * reloads.
     */
    private static boolean listening;

    // Null while no JEI runtime is available.
    @Nullable
    private static IJeiRuntime runtime;

    // Identity sets: hiding tracks the exact stack instances taken from JEI's lists.
    private static List<ItemStack> allItems = List.of();
    /**
     * Stacks this plugin has removed from JEI; the next computed set is compared against these to
     * build the delta.
     */
    private static Set<ItemStack> hiddenItems = identitySet();

    private static List<FluidStack> allFluids = List.of();
    private static Set<FluidStack> hiddenFluids = identitySet();

    /**
     * Per recipe type, the recipes hidden by the last refresh; a type with nothing hidden has no
     * entry.
     */
    private static final Map<RecipeType<?>, Set<Object>> HIDDEN_RECIPES = new HashMap<>();

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;

        // Snapshot every ingredient once; refreshes diff against these lists.
        allItems = List.copyOf(jeiRuntime.getIngredientManager().getAllItemStacks());
        // Resetting to empty makes the first refresh treat nothing as hidden, so it only hides and
        // never unhides.
        hiddenItems = identitySet();
        allFluids = List.copyOf(jeiRuntime.getIngredientManager().getAllIngredients(NeoForgeTypes.FLUID_STACK));
        hiddenFluids = identitySet();
        HIDDEN_RECIPES.clear();

        if (!listening) {
            listening = true;
            ViewerRefresher.addListener(QuariDexJeiPlugin::refresh);
        }
        // The second lambda counts the hidden recipes for a category id by summing the set sizes
        // of the entries whose recipe type has that uid.
        ViewerCategories.register("JEI", () -> runtime == null ? List.of() : runtime.getRecipeManager()
                        .createRecipeCategoryLookup().includeHidden().get().map(c -> c.getRecipeType().getUid()).toList(),
                id -> HIDDEN_RECIPES.entrySet().stream().filter(e -> e.getKey().getUid().equals(id))
                        .mapToInt(e -> e.getValue().size()).sum());
        // The refresh runs before markApplied, so the initial hiding is already done when the
        // state is reported as applied.
        refresh();
        ViewerRefresher.markApplied();
    }

    @Override
    public void onRuntimeUnavailable() {
        // Snapshots and hidden sets are kept here; the next onRuntimeAvailable replaces them.
        runtime = null;
    }

    private static void refresh() {
        IJeiRuntime rt = runtime;
        if (rt == null) {
            return;
        }
        // An inactive state yields empty hide sets, which unhides everything that was previously
        // hidden.
        boolean active = ViewerState.active();
        refreshItems(rt.getIngredientManager(), active);
        refreshFluids(rt.getIngredientManager(), active);
        refreshRecipes(rt.getRecipeManager(), active);
    }

    private static void refreshItems(IIngredientManager ingredients, boolean active) {
        // For example, if stacks A and B were hidden and now B and C match, toShow is [A] and
        // toHide is [C], and B is left alone.
        Set<ItemStack> hide = identitySet();
        if (active) {
            for (ItemStack stack : allItems) {
                if (ViewerState.isItemHidden(stack)) {
                    hide.add(stack);
                }
            }
        }
        List<ItemStack> toShow = new ArrayList<>();
        for (ItemStack stack : hiddenItems) {
            if (!hide.contains(stack)) {
                toShow.add(stack);
            }
        }
        List<ItemStack> toHide = new ArrayList<>();
        for (ItemStack stack : hide) {
            if (!hiddenItems.contains(stack)) {
                toHide.add(stack);
            }
        }
        // Empty lists are skipped, so JEI is only called when something changes.
        if (!toShow.isEmpty()) {
            ingredients.addIngredientsAtRuntime(VanillaTypes.ITEM_STACK, toShow);
        }
        if (!toHide.isEmpty()) {
            ingredients.removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, toHide);
        }
        // The computed set becomes the baseline even when no JEI call was made.
        hiddenItems = hide;
    }

    private static void refreshFluids(IIngredientManager ingredients, boolean active) {
        Set<FluidStack> hide = identitySet();
        if (active) {
            for (FluidStack stack : allFluids) {
                if (ViewerState.isFluidHidden(stack.getFluid())) {
                    hide.add(stack);
                }
            }
        }
        List<FluidStack> toShow = new ArrayList<>();
        for (FluidStack stack : hiddenFluids) {
            if (!hide.contains(stack)) {
                toShow.add(stack);
            }
        }
        List<FluidStack> toHide = new ArrayList<>();
        for (FluidStack stack : hide) {
            if (!hiddenFluids.contains(stack)) {
                toHide.add(stack);
            }
        }
        if (!toShow.isEmpty()) {
            ingredients.addIngredientsAtRuntime(NeoForgeTypes.FLUID_STACK, toShow);
        }
        if (!toHide.isEmpty()) {
            ingredients.removeIngredientsAtRuntime(NeoForgeTypes.FLUID_STACK, toHide);
        }
        hiddenFluids = hide;
    }

    private static void refreshRecipes(IRecipeManager recipes, boolean active) {
        // Walk every category, hidden ones included, to get its recipe type.
        for (IRecipeCategory<?> category : recipes.createRecipeCategoryLookup().includeHidden().get().toList()) {
            refreshCategory(recipes, category.getRecipeType(), active);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void refreshCategory(IRecipeManager recipes, RecipeType<T> type, boolean active) {
        // A type seen for the first time starts from an empty baseline.
        Set<Object> previous = HIDDEN_RECIPES.getOrDefault(type, Set.of());
        Set<Object> hide = identitySet();
        if (active) {
            // A hidden category hides every recipe of its type, whatever the recipe's class.
            boolean category = ViewerState.isCategoryHidden(type.getUid());
            recipes.createRecipeLookup(type).includeHidden().get().forEach(recipe -> {
                // Only RecipeHolder recipes can be matched against rules.
                if (category || recipe instanceof RecipeHolder<?> holder && ViewerState.isRecipeHidden(holder)) {
                    hide.add(recipe);
                }
            });
        }
        List<T> toShow = new ArrayList<>();
        List<T> toHide = new ArrayList<>();
        for (Object recipe : previous) {
            if (!hide.contains(recipe)) {
                // The casts hold because every stored recipe came from the lookup for this same
                // type.
                toShow.add((T) recipe);
            }
        }
        for (Object recipe : hide) {
            if (!previous.contains(recipe)) {
                toHide.add((T) recipe);
            }
        }
        if (!toShow.isEmpty()) {
            recipes.unhideRecipes(type, toShow);
        }
        if (!toHide.isEmpty()) {
            recipes.hideRecipes(type, toHide);
        }
        // Dropping empty entries keeps the map, and the per-category counts, limited to types that
        // have hidden recipes.
        if (hide.isEmpty()) {
            HIDDEN_RECIPES.remove(type);
        } else {
            HIDDEN_RECIPES.put(type, hide);
        }
    }

    /**
     * Membership in this set uses == rather than equals, so two equal but distinct stacks count as
     * separate entries.
     */
    private static <T> Set<T> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }
}
