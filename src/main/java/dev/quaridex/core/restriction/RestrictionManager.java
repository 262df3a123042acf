package dev.quaridex.core.restriction;

import dev.quaridex.api.StageRequirement;
import dev.quaridex.api.event.RestrictionsReloadedEvent;
import dev.quaridex.api.restriction.EnchantmentRestriction;
import dev.quaridex.api.restriction.FluidRestriction;
import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.api.restriction.RecipeRestriction;
import dev.quaridex.api.restriction.Restriction;
import dev.quaridex.api.restriction.RestrictionType;
import dev.quaridex.api.restriction.RestrictionTypes;
import dev.quaridex.api.restriction.ViewerCategoryRestriction;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * The per-side holder of restriction rules. The server singleton is filled by
 * {@link RestrictionLoader}; the client singleton has its own rule set.
 *
 * <p>Stage changes never invalidate anything in here: whether a rule applies to
 * one particular player is decided per query against that player's stages.
 * {@link #setRules} and {@link #invalidate} bump {@link #generation}.
 */
public final class RestrictionManager {

    private static final RestrictionManager SERVER = new RestrictionManager();
    private static final RestrictionManager CLIENT = new RestrictionManager();

    /** A rule together with its id. */
    public record Entry<T extends Restriction>(ResourceLocation id, T rule) {
    }

    /**
     * Always replaced as a whole by an unmodifiable copy. A reader holding the old map keeps a
     * consistent snapshot, and later changes to the caller's map have no effect.
     */
    private Map<ResourceLocation, Restriction> rules = Map.of();
    /**
     * null means not yet built for the current rules.
     */
    private @Nullable ItemIndex items;
    private @Nullable Map<ResourceLocation, StageRequirement> viewerHiding;
    /**
     * Only ever increments. ViewerHiding uses it to tell rule sets apart.
     */
    private int generation;

    public static RestrictionManager server() {
        return SERVER;
    }

    public static RestrictionManager client() {
        return CLIENT;
    }

    /** Resolves to the client singleton in a client level, the server otherwise. */
    public static RestrictionManager of(Player player) {
        // The side is chosen by the player's level, not by the running distribution.
        return player.level().isClientSide() ? CLIENT : SERVER;
    }

    /** Replaces the rule set and invalidates every derived index. */
    public void setRules(Map<ResourceLocation, Restriction> rules) {
        synchronized (this) {
            this.rules = Collections.unmodifiableMap(new LinkedHashMap<>(rules));
            invalidate();
        }

        // Posted outside the lock, once the new rules are in place.
        NeoForge.EVENT_BUS.post(new RestrictionsReloadedEvent(this == CLIENT));
    }

    /**
     * Clears the derived indexes and bumps the generation without changing the
     * rule set.
     */
    public synchronized void invalidate() {
        this.items = null;
        this.viewerHiding = null;
        this.generation++;
    }

    /** The current rules, in load order. */
    public Map<ResourceLocation, Restriction> rules() {
        return this.rules;
    }

    /** Convenience: only the rules of one type, keys unchanged. */
    @SuppressWarnings("unchecked")
    public <T extends Restriction> Map<ResourceLocation, T> rules(RestrictionType<T> type) {
        Map<ResourceLocation, T> out = new LinkedHashMap<>();
        this.rules.forEach((id, rule) -> {
            // Types are compared by identity, and the unchecked cast relies on type() naming the
            // rule's real class.
            if (rule.type() == type) out.put(id, (T) rule);
        });
        return out;
    }

    /** Bumped on every {@link #invalidate}, and so on every {@link #setRules}. */
    public int generation() {
        return this.generation;
    }

    /**
     * The compiled item index for this rule set. Enchantment rules are folded in
     * as the item restrictions ({@link EnchantmentRestriction#asItemRestriction})
     * they compile to, so one index serves both rule types.
     */
    public ItemIndex items() {
        // The field is read once into a local. A concurrent invalidate between the check and the
        // return then cannot turn the result into null.
        ItemIndex index = this.items;
        if (index != null) return index;
        synchronized (this) {
            // Checked again under the lock, so only one thread compiles the index.
            if (this.items == null) {
                // Item rules come before enchantment rules. This order decides ties within one
                // bucket in find. Ids are unique across types because they share one map.
                Map<ResourceLocation, ItemRestriction> itemRules = new LinkedHashMap<>(this.rules(RestrictionTypes.ITEM));
                this.rules(RestrictionTypes.ENCHANTMENT).forEach((id, rule) ->
                        itemRules.put(id, rule.asItemRestriction()));
                this.items = ItemIndex.compile(itemRules);
            }
            return this.items;
        }
    }

    /**
     * The rules whose viewer action is {@link dev.quaridex.api.restriction.ItemRestriction.ViewerMode#HIDE
     * HIDE}, with their requirements; cached until the next invalidation.
     */
    public synchronized Map<ResourceLocation, StageRequirement> viewerHidingRules() {
        if (this.viewerHiding == null) {
            Map<ResourceLocation, StageRequirement> out = new LinkedHashMap<>();
            this.rules.forEach((id, rule) -> {
                // Rule types not listed here count as SHOW and are never hidden.
                ItemRestriction.ViewerMode mode = switch (rule) {
                    case ItemRestriction item -> item.actions().viewer();
                    case EnchantmentRestriction enchantment -> enchantment.actions().viewer();
                    case FluidRestriction fluid -> fluid.actions().viewer();
                    case RecipeRestriction recipe -> recipe.viewer();
                    case ViewerCategoryRestriction category -> ItemRestriction.ViewerMode.HIDE;
                    default -> ItemRestriction.ViewerMode.SHOW;
                };
                if (mode == ItemRestriction.ViewerMode.HIDE) out.put(id, rule.requires());
            });
            this.viewerHiding = Collections.unmodifiableMap(out);
        }
        return this.viewerHiding;
    }

    /**
     * Whether any rule hides in the creative viewer — a cheap check before
     * doing anything heavier.
     */
    public boolean hidesAnythingInViewer() {
        // The first call after an invalidation builds the hiding map under the lock.
        return !this.viewerHidingRules().isEmpty();
    }
}
