/*
 * Decides whether a recipe is locked for a stage set and picks usable recipes from a list of
 * candidates. A recipe is locked when a recipe rule it matches has a requirement these stages
 * fail, or when an item rule denies crafting its result. isLocked memoizes results per restriction
 * manager, then per stage set and recipe id, and drops a manager's whole cache once its generation
 * changes. find and filter build on isLocked, while isHiddenInViewer evaluates the viewer rules
 * uncached.
 */
package dev.quaridex.core.recipe;

import dev.quaridex.api.StageSet;
import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.api.restriction.RecipeRestriction;
import dev.quaridex.api.restriction.RestrictionTypes;
import dev.quaridex.core.restriction.RestrictionManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Single resolution point for "is this recipe locked" decisions. Results are memoized per
 * (recipe, stage set) and invalidated wholesale when the rule generation advances.
 */
public final class RecipeGate {

    /**
     * Stores the generation the results were computed under, with results keyed first by stage set
     * and then by recipe id.
     */
    private record Cache(int generation, Map<StageSet, Map<ResourceLocation, Boolean>> results) {
    }

    // Weakly keyed so discarded managers can be collected.
    private static final Map<RestrictionManager, Cache> CACHES = new WeakHashMap<>();

    private RecipeGate() {
    }

    public static boolean isLocked(RecipeHolder<?> recipe, StageSet stages, Level level) {
        // Client levels consult the client manager and server levels the server one, so each side
        // keeps its own cache.
        return isLocked(level.isClientSide() ? RestrictionManager.client() : RestrictionManager.server(),
                recipe, stages, level.registryAccess());
    }

    /**
     * Synchronized because the cache maps are plain WeakHashMap and HashMap instances shared by
     * all callers.
     */
    public static synchronized boolean isLocked(RestrictionManager manager, RecipeHolder<?> recipe,
            StageSet stages, HolderLookup.Provider registries) {
        Cache cache = CACHES.get(manager);
        // Example: results cached at generation 3 are discarded once the manager reports 4, and a
        // new empty Cache replaces them so each recipe is recomputed on demand.
        if (cache == null || cache.generation() != manager.generation()) {
            // The per-stage-set map is weakly keyed, so entries for stage sets held nowhere else
            // can be collected.
            cache = new Cache(manager.generation(), new WeakHashMap<>());
            CACHES.put(manager, cache);
        }
        return cache.results().computeIfAbsent(stages, s -> new HashMap<>())
                .computeIfAbsent(recipe.id(), id -> compute(manager, recipe, stages, registries));
    }

    private static boolean compute(RestrictionManager manager, RecipeHolder<?> recipe,
            StageSet stages, HolderLookup.Provider registries) {
        // The recipe is locked at the first rule whose requirement these stages fail and which
        // also matches the recipe; rules whose requirement passes are skipped.
        for (RecipeRestriction rule : manager.rules(RestrictionTypes.RECIPE).values()) {
            if (!rule.requires().test(stages) && rule.matches(recipe, registries)) {
                return true;
            }
        }
        // Denying crafting of an item also locks recipes producing it.
        ItemStack result = recipe.value().getResultItem(registries);
        // Recipes with an empty result are never locked through item rules.
        return !result.isEmpty() && manager.items().find(result, stages, ItemAction.CRAFT) != null;
    }

    /** Whether the recipe should be hidden from recipe viewers for the given stages. */
    public static boolean isHiddenInViewer(RestrictionManager manager, RecipeHolder<?> recipe,
            StageSet stages, HolderLookup.Provider registries) {
        for (RecipeRestriction rule : manager.rules(RestrictionTypes.RECIPE).values()) {
            // Only rules in HIDE viewer mode hide a recipe, so other locking rules leave it
            // visible.
            if (rule.viewer() == ItemRestriction.ViewerMode.HIDE && !rule.requires().test(stages)
                    && rule.matches(recipe, registries)) {
                return true;
            }
        }
        ItemStack result = recipe.value().getResultItem(registries);
        return !result.isEmpty() && manager.items().find(result, stages, ItemAction.VIEWER) != null;
    }

    /** First matching, unlocked recipe: the last hit is tried first, then the candidates in order. */
    public static <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> find(
            Collection<RecipeHolder<T>> candidates, @Nullable RecipeHolder<T> last, I input,
            Level level, StageSet stages) {
        // The previous hit is tried first so that repeated crafts of the same recipe skip the full
        // scan, and a locked or non-matching last hit falls through to the candidates.
        if (last != null && last.value().matches(input, level) && !isLocked(last, stages, level)) {
            return Optional.of(last);
        }
        for (RecipeHolder<T> holder : candidates) {
            if (holder.value().matches(input, level) && !isLocked(holder, stages, level)) {
                return Optional.of(holder);
            }
        }
        return Optional.empty();
    }

    /** Re-verify an already found recipe against the caller's stages; null stages mean unrestricted. */
    public static <T extends Recipe<?>> Optional<RecipeHolder<T>> filter(Optional<RecipeHolder<T>> found,
            @Nullable StageSet stages, Level level) {
        // Null stages skip the lock check and return the found recipe unchanged, as does an empty
        // result.
        if (stages == null || found.isEmpty()) return found;
        return isLocked(found.get(), stages, level) ? Optional.empty() : found;
    }
}
