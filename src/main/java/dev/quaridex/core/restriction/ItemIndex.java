package dev.quaridex.core.restriction;

import dev.quaridex.api.StageSet;
import dev.quaridex.api.restriction.ItemAction;
import dev.quaridex.api.restriction.ItemMatcher;
import dev.quaridex.api.restriction.ItemRestriction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * 'Which rules name this item' index for one generation of the rule set. A
 * query looks at the bucket of the stack's own item, plus a wildcard pile of
 * rules with at least one matcher that cannot list its candidate items.
 *
 * <p>Instances are built by {@link RestrictionManager} and not changed after
 * construction.
 */
public final class ItemIndex {

    /** The index of an empty rule set. */
    public static final ItemIndex EMPTY = new ItemIndex(Map.of(), List.of());

    /** Rules bucketed by every item their matchers can name. */
    private final Map<Item, List<RestrictionManager.Entry<ItemRestriction>>> byItem;

    /** Rules whose items cannot be bucketed; scanned for every stack. */
    private final List<RestrictionManager.Entry<ItemRestriction>> wildcard;

    private ItemIndex(Map<Item, List<RestrictionManager.Entry<ItemRestriction>>> byItem,
            List<RestrictionManager.Entry<ItemRestriction>> wildcard) {
        this.byItem = byItem;
        this.wildcard = wildcard;
    }

    /** Compiles the item rules (enchantment rules already projected) of one rule set. */
    static ItemIndex compile(Map<ResourceLocation, ItemRestriction> rules) {
        // Every empty rule set shares the one EMPTY instance rather than building new maps.
        if (rules.isEmpty()) return EMPTY;

        // Keyed by identity, which matches the lookup by stack.getItem() in find and matching.
        Map<Item, List<RestrictionManager.Entry<ItemRestriction>>> byItem = new IdentityHashMap<>();
        List<RestrictionManager.Entry<ItemRestriction>> wildcard = new ArrayList<>();

        rules.forEach((id, rule) -> {
            var entry = new RestrictionManager.Entry<>(id, rule);
            Set<Item> candidates = Collections.newSetFromMap(new IdentityHashMap<>());
            // A rule is bucketed only if every one of its matchers can list its items.
            boolean bounded = true;
            for (ItemMatcher matcher : rule.items()) {
                // &= does not short-circuit, so every matcher still runs collectCandidates. One
                // unbounded matcher sends the whole rule to the wildcard list, and the candidates
                // already collected for it are dropped.
                bounded &= matcher.collectCandidates(candidates::add);
            }
            if (!bounded) {
                wildcard.add(entry);
                return;
            }
            for (Item item : candidates) {
                byItem.computeIfAbsent(item, unused -> new ArrayList<>(1)).add(entry);
            }
        });

        // Only the wildcard list is copied. byItem is returned as built and is not written after
        // this point.
        return new ItemIndex(byItem, List.copyOf(wildcard));
    }

    /**
     * The single restriction governing {@code stack} for {@code action}: among
     * every rule that blocks it and is locked for {@code stages}, the strictest
     * one. On equal strictness the first rule scanned wins, bucketed rules
     * before wildcard ones.
     *
     * @param action which use is being decided, or {@code null} for the
     *               strictest rule overall
     */
    public @Nullable RestrictionManager.Entry<ItemRestriction> find(ItemStack stack, StageSet stages, @Nullable ItemAction action) {
        // An empty stack never has a governing rule.
        if (stack.isEmpty()) return null;

        // The winner of the bucket scan is passed into the wildcard scan. A wildcard rule must
        // therefore rank strictly higher to replace it.
        RestrictionManager.Entry<ItemRestriction> best = scan(
                this.byItem.get(stack.getItem()), stack, stages, action, null);
        return scan(this.wildcard, stack, stages, action, best);
    }

    /**
     * Rank of a rule for one action; higher wins. Only HOLD and VIEWER have
     * graded severities, every other action ranks all rules equally.
     */
    static int strictness(ItemRestriction rule, @Nullable ItemAction action) {
        ItemRestriction.Actions actions = rule.actions();
        int hold = actions.hold().ordinal();
        // This switch has no default, so adding a ViewerMode constant will not compile until it is
        // given a rank here.
        int viewer = switch (actions.viewer()) {
            case SHOW -> 0;
            case LOCK -> 1;
            case HIDE -> 2;
        };
        if (action == ItemAction.HOLD) return hold;
        if (action == ItemAction.VIEWER) return viewer;
        if (action != null) return 0;

        // With no action: hold mode first, then viewer mode, then the number
        // of blocked actions.
        int rank = 0;
        for (ItemAction each : ItemAction.values()) {
            if (rule.blocks(each)) rank++;
        }
        // Hold outranks viewer and viewer outranks the count only while fewer than 20 actions
        // exist. For example, hold ordinal 1, LOCK and 3 blocked actions give 100 + 20 + 3 = 123.
        return hold * 100 + viewer * 20 + rank;
    }

    /**
     * Every entry matching {@code stack}, regardless of action or stages.
     */
    public List<RestrictionManager.Entry<ItemRestriction>> matching(ItemStack stack) {
        List<RestrictionManager.Entry<ItemRestriction>> out = new ArrayList<>();
        // No ranking here. The result lists bucketed matches first, then wildcard matches.
        for (RestrictionManager.Entry<ItemRestriction> entry : this.byItem.getOrDefault(stack.getItem(), List.of())) {
            if (entry.rule().matches(stack)) out.add(entry);
        }
        for (RestrictionManager.Entry<ItemRestriction> entry : this.wildcard) {
            if (entry.rule().matches(stack)) out.add(entry);
        }
        return out;
    }

    /** The items with at least one bucketed rule. */
    public Set<Item> indexedItems() {
        return byItem.keySet();
    }

    /** Whether any rule sits outside the buckets and is scanned for every stack. */
    public boolean hasWildcards() {
        return !wildcard.isEmpty();
    }

    private static @Nullable RestrictionManager.Entry<ItemRestriction> scan(
            @Nullable List<RestrictionManager.Entry<ItemRestriction>> entries, ItemStack stack, StageSet stages,
            @Nullable ItemAction action, @Nullable RestrictionManager.Entry<ItemRestriction> best) {
        if (entries == null) return best;
        // With no earlier winner, -1 lets any rule win, since every rank is at least 0.
        int bestStrictness = best == null ? -1 : strictness(best.rule(), action);
        for (RestrictionManager.Entry<ItemRestriction> entry : entries) {
            ItemRestriction rule = entry.rule();
            if (action != null && !rule.blocks(action)) continue;
            // A met requirement means the rule is unlocked for these stages, so it does not
            // restrict.
            if (rule.requires().test(stages)) continue;
            int strictness = strictness(rule, action);
            // matches() runs only for rules that would raise the rank. Because the test is a
            // strict >, the earlier rule keeps a tie.
            if (strictness > bestStrictness && rule.matches(stack)) {
                best = entry;
                bestStrictness = strictness;
            }
        }
        return best;
    }
}
