package dev.quaridex.compat.rei;

import dev.architectury.event.EventResult;
import dev.quaridex.client.viewer.ViewerCategories;
import dev.quaridex.client.viewer.ViewerRefresher;
import dev.quaridex.client.viewer.ViewerState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.rei.api.client.entry.filtering.base.BasicFilteringRule;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.util.EntryStacks;
import me.shedaniel.rei.forge.REIPluginClient;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

/**
 * REI integration.
 *
 * <p><b>Items / fluids</b> — hidden through a basic filtering rule; whenever the viewer state
 * changes, the rule is marked dirty so REI recomputes it.
 *
 * <p><b>Recipes</b> — hidden through a visibility predicate on the {@link DisplayRegistry}, keyed
 * on the display's location.
 */
@REIPluginClient
public final class QuariDexReiPlugin implements REIClientPlugin {

    /** Handle used to make REI re-run the hide filter. */
    private static BasicFilteringRule.MarkDirty dirty;
    /**
     * The listener must be added only once, even if REI calls registerBasicEntryFiltering again;
     * it always reads the latest dirty handle.
     */
    private static boolean listening;

    @Override
    public void registerBasicEntryFiltering(BasicFilteringRule<?> rule) {
        dirty = rule.hide(QuariDexReiPlugin::hiddenStacks);
        if (!listening) {
            listening = true;
            ViewerRefresher.addListener(() -> {
                if (dirty != null) dirty.markDirty();
            });
        }
    }

    @Override
    public void registerDisplays(DisplayRegistry registry) {
        ViewerCategories.register("REI", () -> CategoryRegistry.getInstance().stream()
                .map(c -> c.getCategoryIdentifier().getIdentifier()).toList());
        // Displays of a hidden category or whose location is hidden are vetoed; all others pass,
        // leaving the decision to other predicates.
        registry.registerVisibilityPredicate((category, display) ->
                ViewerState.isCategoryHidden(category.getCategoryIdentifier().getIdentifier()) ? EventResult.interruptFalse()
                : display.getDisplayLocation()
                        .filter(ViewerState::isRecipeHidden)
                        .map(id -> EventResult.interruptFalse())
                        .orElse(EventResult.pass()));
    }

    /** Item and fluid stacks the viewer currently hides. */
    private static Collection<EntryStack<?>> hiddenStacks() {
        // An inactive viewer hides nothing and skips the full registry scan.
        if (!ViewerState.active()) return List.of();

        List<EntryStack<?>> hidden = new ArrayList<>();
        // Every item and fluid is scanned each time REI recomputes the rule.
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            // Items whose default stack is empty cannot be shown as entries.
            if (!stack.isEmpty() && ViewerState.isItemHidden(stack)) hidden.add(EntryStacks.of(stack));
        }
        for (Fluid fluid : BuiltInRegistries.FLUID) {
            // Only source fluids are checked, so flowing variants are not added as separate
            // entries.
            if (fluid.isSource(fluid.defaultFluidState()) && ViewerState.isFluidHidden(fluid)) {
                hidden.add(EntryStacks.of(fluid));
            }
        }
        return hidden;
    }
}
