package dev.quaridex.client.viewer;

import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.api.restriction.RestrictionTypes;
import dev.quaridex.client.ClientStageCache;
import dev.quaridex.core.enforce.Restrictions;
import dev.quaridex.core.enforce.WorldRestrictions;
import dev.quaridex.core.recipe.RecipeGate;
import dev.quaridex.core.restriction.RestrictionManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.material.Fluid;

/**
 * Answers whether the recipe viewers should hide an entry for the local player.
 */
public final class ViewerState {

    private ViewerState() {}

    /**
     * False when there is no player or the player is exempt.
     */
    public static boolean active() {
        LocalPlayer player = Minecraft.getInstance().player;
        // Exempt players never have anything hidden by the viewer gate.
        return player != null && !Restrictions.isExempt(player);
    }

    /**
     * Checks the cheap global flag first, so packs without viewer rules skip the lookup.
     */
    public static boolean isItemHidden(ItemStack stack) {
        // This flag is checked first in every overload.
        if (!RestrictionManager.client().hidesAnythingInViewer()) return false;
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && Restrictions.item(player, stack, ItemAction.VIEWER) != null;
    }

    /** Hidden when a fluid rule applying to the player hides it in the viewer. */
    public static boolean isFluidHidden(Fluid fluid) {
        if (!RestrictionManager.client().hidesAnythingInViewer()) return false;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || Restrictions.isExempt(player)) return false;
        return WorldRestrictions.fluid(player, fluid,
                a -> a.viewer() == ItemRestriction.ViewerMode.HIDE) != null;
    }

    /**
     * Hidden only for a present, non-exempt player whose stages fail the recipe's gate.
     */
    public static boolean isRecipeHidden(RecipeHolder<?> recipe) {
        if (!RestrictionManager.client().hidesAnythingInViewer()) return false;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || Restrictions.isExempt(player)) return false;
        // Stages come from QuariDexAPI rather than ClientStageCache. Registry access is passed
        // along with the recipe.
        return RecipeGate.isHiddenInViewer(RestrictionManager.client(),
                recipe, QuariDexAPI.getStages(player),
                player.level().registryAccess());
    }

    /**
     * Looks the recipe up by id in the player's recipe manager; unknown ids are not hidden.
     */
    public static boolean isRecipeHidden(ResourceLocation id) {
        // The flag is checked before the id lookup too, so packs without viewer rules skip it.
        if (!RestrictionManager.client().hidesAnythingInViewer()) return false;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return false;
        // Unknown ids give false. Known ones go through the holder overload, which also checks
        // exemption.
        return player.level().getRecipeManager().byKey(id)
                .map(ViewerState::isRecipeHidden)
                .orElse(false);
    }

    /**
     * Whether a viewer_category rule hides every recipe of this viewer category: the gate is
     * active and the local player's stages fail the rule.
     */
    public static boolean isCategoryHidden(ResourceLocation category) {
        if (!active()) return false;
        return RestrictionManager.client().rules(RestrictionTypes.VIEWER_CATEGORY).values().stream()
                .anyMatch(rule -> rule.categories().contains(category) && !rule.requires().test(ClientStageCache.get()));
    }
}
