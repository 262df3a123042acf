package dev.quaridex.compat.kubejs;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import dev.latvian.mods.kubejs.event.KubeEvent;
import dev.quaridex.api.StageRequirement;
import dev.quaridex.api.restriction.BlockRestriction;
import dev.quaridex.api.restriction.DimensionRestriction;
import dev.quaridex.api.restriction.EntityRestriction;
import dev.quaridex.api.restriction.ItemMatcher;
import dev.quaridex.api.restriction.ItemRestriction;
import dev.quaridex.api.restriction.RecipeRestriction;
import dev.quaridex.api.restriction.RegistryMatcher;
import dev.quaridex.api.restriction.Restriction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

/** Collects the restriction rules defined by scripts. */
public final class RestrictionsKubeEvent implements KubeEvent {
    private final HolderLookup.Provider registries;
    /**
     * Builders are stored as suppliers so chained calls like .requires(...) can still change a
     * rule after item() returns. They are only read when collect runs.
     */
    private final List<Supplier<Restriction>> builders = new ArrayList<>();

    RestrictionsKubeEvent(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    void collect(Map<ResourceLocation, Restriction> out) {
        for (int i = 0; i < builders.size(); i++) {
            // Ids follow registration order, for example kubejs:rule_0 and kubejs:rule_1, so
            // reordering script calls changes the ids. A rule with no requirement throws here.
            out.put(ResourceLocation.fromNamespaceAndPath("kubejs", "rule_" + i), builders.get(i).get());
        }
    }

    /** Raw restriction in its JSON codec form (invalid data is rejected right away). */
    public void add(Object json) {
        // Bad data is rejected when the script calls add, not later at collect time.
        Restriction rule = JsValues.parse(Restriction.CODEC, json, registries, "restriction");
        builders.add(() -> rule);
    }

    /** Lock items matching {@code items} (see {@link ItemMatcher}). Finish with {@code .requires(...)}. */
    public ItemRule item(Object items) {
        ItemRule rule = new ItemRule(JsValues.parse(ItemMatcher.LIST_CODEC, items, registries, "items"));
        // The method reference keeps the live rule, so later builder calls still take effect.
        builders.add(rule::build);
        return rule;
    }

    /** Lock recipes by id. Finish with {@code .requires(...)}. */
    public RecipeRule recipe(Object ids) {
        RecipeRule rule = new RecipeRule();
        // A rule made here keeps empty outputs and types, so only the recipe ids match.
        rule.recipes = JsValues.parse(RecipeRestriction.RecipeIdMatcher.LIST_CODEC, ids, registries, "recipes");
        builders.add(rule::build);
        return rule;
    }

    /** Lock recipes by the output items they craft. Finish with {@code .requires(...)}. */
    public RecipeRule recipeOutput(Object items) {
        RecipeRule rule = new RecipeRule();
        rule.outputs = JsValues.parse(ItemMatcher.LIST_CODEC, items, registries, "outputs");
        builders.add(rule::build);
        return rule;
    }

    /** Lock every recipe of a recipe type (an id string or a list). Finish with {@code .requires(...)}. */
    public RecipeRule recipeType(Object types) {
        RecipeRule rule = new RecipeRule();
        // A single id is wrapped in a one-element list. Encoding always writes the list form.
        rule.types = JsValues.parse(Codec.either(ResourceLocation.CODEC.listOf(), ResourceLocation.CODEC)
                .xmap(e -> e.map(l -> l, List::of), Either::left), types, registries, "recipe types");
        builders.add(rule::build);
        return rule;
    }

    /** Lock blocks matching {@code blocks}. Finish with {@code .requires(...)}. */
    public BlockRule block(Object blocks) {
        BlockRule rule = new BlockRule(JsValues.parse(RegistryMatcher.listCodec(Registries.BLOCK),
                blocks, registries, "blocks"));
        builders.add(rule::build);
        return rule;
    }

    /** Lock dimensions by id (an id string or a list). Finish with {@code .requires(...)}. */
    public DimensionRule dimension(Object dimensions) {
        DimensionRule rule = new DimensionRule(JsValues.parse(Codec.either(ResourceLocation.CODEC.listOf(),
                ResourceLocation.CODEC).xmap(e -> e.map(l -> l, List::of), Either::left),
                dimensions, registries, "dimensions"));
        builders.add(rule::build);
        return rule;
    }

    /** Lock entities matching {@code entities}. Finish with {@code .requires(...)}. */
    public EntityRule entity(Object entities) {
        EntityRule rule = new EntityRule(JsValues.parse(RegistryMatcher.listCodec(Registries.ENTITY_TYPE),
                entities, registries, "entities"));
        builders.add(rule::build);
        return rule;
    }

    /** Shared base: the stage requirement and the optional custom message. */
    abstract class Rule<B extends Rule<B>> {
        /**
         * Stays null until requires() is called; requirement() enforces that it was set.
         */
        StageRequirement requires;
        Optional<Component> message = Optional.empty();

        /**
         * The unchecked cast holds because each subclass passes itself as B.
         */
        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        /** The stage requirement that unlocks this rule (see {@link StageRequirement}). */
        public B requires(Object requirement) {
            this.requires = JsValues.parse(StageRequirement.CODEC, requirement, registries, "requirement");
            return self();
        }

        public B message(String text) {
            this.message = Optional.of(Component.literal(text));
            return self();
        }

        StageRequirement requirement() {
            if (requires == null) {
                // This is thrown while rules are collected, not when the script's call chain ends.
                throw new IllegalArgumentException("Restriction is missing .requires(...)");
            }
            return requires;
        }
    }

    /** An item lock: which actions to block, how the item is hidden, and any exceptions. */
    public final class ItemRule extends Rule<ItemRule> {
        private final List<ItemMatcher> items;
        private List<ItemMatcher> except = List.of();
        /**
         * By default all nine item actions are blocked.
         */
        private Set<String> blocked = Set.of("pickup", "use", "place", "attack", "mine",
                "equip", "hold", "craft", "viewer");
        private ItemRestriction.HoldMode hold = ItemRestriction.HoldMode.DROP;
        private boolean hideName = true;
        private Optional<Component> hiddenName = Optional.empty();
        private ItemRestriction.TooltipMode tooltip = ItemRestriction.TooltipMode.REPLACE;

        ItemRule(List<ItemMatcher> items) {
            this.items = items;
        }

        /** Carve exceptions out of the matched items. */
        public ItemRule except(Object items) {
            this.except = JsValues.parse(ItemMatcher.LIST_CODEC, items, registries, "except");
            return this;
        }

        /** Block only these actions: pickup, use, place, attack, mine, equip, hold, craft, viewer. */
        public ItemRule only(String... actions) {
            // Replaces the whole set. Names not checked in build() have no effect.
            this.blocked = normalize(actions);
            return this;
        }

        /** Unblock these actions (everything else stays blocked). */
        public ItemRule allow(String... actions) {
            Set<String> remaining = new LinkedHashSet<>(blocked);
            // Works on the current set, so call order matters: only("use").allow("use") leaves
            // nothing blocked.
            remaining.removeAll(normalize(actions));
            this.blocked = remaining;
            return this;
        }

        /** Held-item behavior when holding is blocked, by hold mode name ({@code DROP} by default). */
        public ItemRule hold(String mode) {
            // valueOf throws IllegalArgumentException for an unknown mode name.
            this.hold = ItemRestriction.HoldMode.valueOf(mode.toUpperCase(Locale.ROOT));
            return this;
        }

        /** Replace how a locked item's name shows to the player. */
        public ItemRule hideName(String name) {
            // Also turns hiding back on after an earlier showName().
            this.hideName = true;
            this.hiddenName = Optional.of(Component.literal(name));
            return this;
        }

        /** Keep the real name. */
        public ItemRule showName() {
            // A custom name set earlier is kept but not used while hideName is false.
            this.hideName = false;
            return this;
        }

        /** Tooltip mode by name ({@code REPLACE} by default). */
        public ItemRule tooltip(String mode) {
            this.tooltip = ItemRestriction.TooltipMode.valueOf(mode.toUpperCase(Locale.ROOT));
            return this;
        }

        Restriction build() {
            ItemRestriction.Actions actions = new ItemRestriction.Actions(
                    blocked.contains("pickup"), blocked.contains("use"),
                    blocked.contains("place"), blocked.contains("attack"),
                    blocked.contains("mine"), blocked.contains("equip"),
                    blocked.contains("hold") ? hold : ItemRestriction.HoldMode.ALLOW,
                    blocked.contains("craft"),
                    blocked.contains("viewer") ? ItemRestriction.ViewerMode.HIDE : ItemRestriction.ViewerMode.SHOW);
            return new ItemRestriction(requirement(), items, except, actions,
                    hideName, hiddenName, tooltip, message);
        }
    }

    /** A recipe lock: match by id, by output item, or by recipe type. */
    public final class RecipeRule extends Rule<RecipeRule> {
        private List<RecipeRestriction.RecipeIdMatcher> recipes = List.of();
        private List<ItemMatcher> outputs = List.of();
        private List<ResourceLocation> types = List.of();
        /**
         * Matched recipes are hidden in viewers unless showInViewers() is called.
         */
        private ItemRestriction.ViewerMode viewer = ItemRestriction.ViewerMode.HIDE;

        public RecipeRule() {
        }

        /** Keep the matching recipes visible in recipe viewers (hidden by default). */
        public RecipeRule showInViewers() {
            this.viewer = ItemRestriction.ViewerMode.SHOW;
            return this;
        }

        Restriction build() {
            return new RecipeRestriction(requirement(), recipes, outputs, types, viewer);
        }
    }

    /** A block lock: which actions to block, an optional disguise, and any exceptions. */
    public final class BlockRule extends Rule<BlockRule> {
        private final List<RegistryMatcher<Block>> blocks;
        private List<RegistryMatcher<Block>> except = List.of();
        /**
         * "drops" is not in the default set and is only blocked when only() includes it.
         */
        private Set<String> blocked = Set.of("break", "interact", "place");
        private Optional<Block> disguise = Optional.empty();

        BlockRule(List<RegistryMatcher<Block>> blocks) {
            this.blocks = blocks;
        }

        /** Carve exceptions out of the matched blocks. */
        public BlockRule except(Object blocks) {
            this.except = JsValues.parse(RegistryMatcher.listCodec(Registries.BLOCK),
                    blocks, registries, "except");
            return this;
        }

        /** Block only these actions: break, interact, place, drops. */
        public BlockRule only(String... actions) {
            this.blocked = normalize(actions);
            return this;
        }

        /** Unblock these actions (everything else stays blocked). */
        public BlockRule allow(String... actions) {
            Set<String> remaining = new LinkedHashSet<>(blocked);
            remaining.removeAll(normalize(actions));
            this.blocked = remaining;
            return this;
        }

        /** Show the locked blocks as this block; an unknown id leaves no disguise. */
        public BlockRule disguiseAs(String block) {
            // ResourceLocation.parse throws on a malformed id. A well-formed id that is not
            // registered gives no disguise.
            this.disguise = BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(block));
            return this;
        }

        Restriction build() {
            return new BlockRestriction(requirement(), blocks, except,
                    new BlockRestriction.Actions(blocked.contains("break"),
                            blocked.contains("interact"), blocked.contains("place"),
                            blocked.contains("drops")), disguise, message);
        }
    }

    /** A dimension lock with an optional message. */
    public final class DimensionRule extends Rule<DimensionRule> {
        private final List<ResourceLocation> dimensions;

        DimensionRule(List<ResourceLocation> dimensions) {
            this.dimensions = dimensions;
        }

        Restriction build() {
            return new DimensionRestriction(requirement(), dimensions, message);
        }
    }

    /** An entity lock: which interactions to block, plus an optional spawn prevention. */
    public final class EntityRule extends Rule<EntityRule> {
        private final List<RegistryMatcher<EntityType<?>>> entities;
        /**
         * true means the action is blocked; the allow methods clear these flags.
         */
        private boolean attack = true;
        private boolean interact = true;
        private Optional<EntityRestriction.Spawn> spawn = Optional.empty();

        EntityRule(List<RegistryMatcher<EntityType<?>>> entities) {
            this.entities = entities;
        }

        /** Allow attacking matched entities (blocked by default). */
        public EntityRule allowAttack() {
            this.attack = false;
            return this;
        }

        /** Allow right-clicking matched entities (blocked by default). */
        public EntityRule allowInteract() {
            this.interact = false;
            return this;
        }

        /** Also prevent spawns within the given range. */
        public EntityRule preventSpawn(int range) {
            // The one-argument form passes true as the second argument, which the two-argument
            // overload names allowSpawners.
            this.spawn = Optional.of(new EntityRestriction.Spawn(range, true));
            return this;
        }

        public EntityRule preventSpawn(int range, boolean allowSpawners) {
            this.spawn = Optional.of(new EntityRestriction.Spawn(range, allowSpawners));
            return this;
        }

        Restriction build() {
            return new EntityRestriction(requirement(), entities,
                    new EntityRestriction.Actions(attack, interact, spawn), message);
        }
    }

    /**
     * Lowercases with Locale.ROOT so matching does not depend on the system locale. Keeps
     * first-seen order and drops duplicates.
     */
    private static Set<String> normalize(String... actions) {
        return Arrays.stream(actions)
                .map(a -> a.toLowerCase(Locale.ROOT))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
