/*
 * Filters EMI's stack and recipe lists using the viewer hidden state. EMI calls register on each
 * reload. The first call hooks the refresher so that later hidden-state changes trigger another
 * reload through reflection. Every call registers the category lister and marks the refresh as
 * applied before any filtering. When the viewer state is inactive or nothing is hidden, nothing is
 * removed.
 */
package dev.quaridex.compat.emi;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.quaridex.QuariDex;
import dev.quaridex.client.viewer.ViewerCategories;
import dev.quaridex.client.viewer.ViewerRefresher;
import dev.quaridex.client.viewer.ViewerState;
import dev.quaridex.core.restriction.RestrictionManager;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/** EMI integration: removes hidden stacks and recipes from EMI. */
@EmiEntrypoint
public final class QuariDexEmiPlugin implements EmiPlugin {
    /**
     * Guards against adding the refresher listener more than once, since register runs on every
     * EMI reload.
     */
    private static boolean listening;

    /**
     * Reflective handle to EMI's reload entry point, looked up on first use and reused afterwards.
     */
    private static Method reload;

    @Override
    public void register(EmiRegistry registry) {
        if (!listening) {
            listening = true;
            // Changes in hidden state trigger a full EMI reload.
            ViewerRefresher.addListener(QuariDexEmiPlugin::reloadEmi);
        }
        ViewerCategories.register("EMI", () -> EmiApi.getRecipeManager().getCategories().stream()
                .map(EmiRecipeCategory::getId).toList());
        // Called before the early return, so an inactive state also counts as applied.
        ViewerRefresher.markApplied();
        if (!ViewerState.active()) {
            return;
        }

        if (RestrictionManager.client().hidesAnythingInViewer()) {
            registry.removeEmiStacks(stack -> {
                Object key = stack.getKey();
                // Fluid stacks are judged by their fluid and everything else by its item stack; an
                // empty item stack is never removed.
                if (key instanceof Fluid fluid) {
                    return ViewerState.isFluidHidden(fluid);
                }
                ItemStack item = stack.getItemStack();
                return !item.isEmpty() && ViewerState.isItemHidden(item);
            });
            // Prefer the backing recipe; fall back to the recipe id when there is none.
            registry.removeRecipes(recipe -> ViewerState.isCategoryHidden(recipe.getCategory().getId())
                    || (recipe.getBackingRecipe() != null
                    ? ViewerState.isRecipeHidden(recipe.getBackingRecipe())
                    : recipe.getId() != null && ViewerState.isRecipeHidden(recipe.getId())));
        }
    }

    private static void reloadEmi() {
        try {
            if (reload == null) {
                reload = Class.forName("dev.emi.emi.runtime.EmiReloadManager").getMethod("reloadRecipes");
            }
            reload.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            QuariDex.LOGGER.warn("Could not ask EMI to reload; hidden items update on the next EMI reload", e);
        }
    }
}
