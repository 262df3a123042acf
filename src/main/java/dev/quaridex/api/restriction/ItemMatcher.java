package dev.quaridex.api.restriction;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.advancements.critereon.MinMaxBounds;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentPredicate;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Matches item stacks by registry id, tag, mod namespace, a vanilla {@link ItemPredicate}, or the
 * enchantments they carry. {@link #collectCandidates} yields the items a matcher can resolve to,
 * where such a set exists.
 */
public sealed interface ItemMatcher permits ItemMatcher.Id, ItemMatcher.Tag, ItemMatcher.Mod, ItemMatcher.Predicate, ItemMatcher.Enchanted {
    // Either a string shorthand (id, #tag, @namespace) or an item predicate object; predicate
    // matchers are written as the object, all others as their string form.
    Codec<ItemMatcher> CODEC = Codec.either(Codec.STRING.flatXmap(ItemMatcher::parse, ItemMatcher::asString), ItemPredicate.CODEC)
            .xmap(
                    either -> either.map(m -> m, Predicate::new),
                    m -> m instanceof Predicate p ? Either.right(p.predicate()) : Either.left(m)
            );
    // Accepts a list or a single matcher; a one-element list is written as the bare element.
    Codec<List<ItemMatcher>> LIST_CODEC = Codec.either(CODEC.listOf(), CODEC)
            .xmap(
                    either -> either.map(l -> l, List::of),
                    l -> l.size() == 1 ? Either.right(l.getFirst()) : Either.left(l)
            );

    /**
     * Matches by id only. An id absent from the registry still decodes but matches nothing.
     */
    record Id(ResourceLocation id) implements ItemMatcher {
        @Override
        public boolean matches(ItemStack stack) {
            return stack.getItemHolder().is(id);
        }

        @Override
        public boolean collectCandidates(Consumer<Item> out) {
            // An unknown id still returns true: the candidate set exists and is empty.
            BuiltInRegistries.ITEM.getOptional(id).ifPresent(out);
            return true;
        }
    }

    record Tag(TagKey<Item> tag) implements ItemMatcher {
        @Override
        public boolean matches(ItemStack stack) {
            // Tag membership is read at match time, so a tag reload changes what this matches.
            return stack.is(tag);
        }

        @Override
        public boolean collectCandidates(Consumer<Item> out) {
            // An unbound or unknown tag yields no candidates but still returns true.
            for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
                out.accept(holder.value());
            }
            return true;
        }
    }

    record Mod(String namespace) implements ItemMatcher {
        @Override
        public boolean matches(ItemStack stack) {
            // The namespace comparison is exact: "@create" matches create:cogwheel but not
            // createaddon:cogwheel.
            return BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace().equals(namespace);
        }

        @Override
        public boolean collectCandidates(Consumer<Item> out) {
            // Scans the whole item registry on every call, so the cost grows with registry size.
            for (var entry : BuiltInRegistries.ITEM.entrySet()) {
                if (entry.getKey().location().getNamespace().equals(namespace)) {
                    out.accept(entry.getValue());
                }
            }
            return true;
        }
    }

    record Predicate(ItemPredicate predicate) implements ItemMatcher {
        @Override
        public boolean matches(ItemStack stack) {
            return predicate.test(stack);
        }

        @Override
        public boolean collectCandidates(Consumer<Item> out) {
            // A predicate with no items list, for example one with only count or component
            // conditions, can match any item, so it has no finite candidate set.
            if (predicate.items().isEmpty()) {
                return false;
            }
            for (Holder<Item> holder : predicate.items().get()) {
                out.accept(holder.value());
            }
            return true;
        }
    }

    /**
     * Matches stacks carrying any of the enchantments in a registry-matcher list: those in
     * {@link DataComponents#ENCHANTMENTS}, plus {@link DataComponents#STORED_ENCHANTMENTS}
     * (enchanted books) when {@code checkBooks}. Has no candidate items.
     */
    record Enchanted(List<RegistryMatcher<Enchantment>> enchantments, boolean checkBooks) implements ItemMatcher {
        @Override
        public boolean matches(ItemStack stack) {
            // Enchantments on the item itself are checked first; stored book enchantments are
            // checked only when checkBooks is set.
            if (matchesAny(stack.getEnchantments())) {
                return true;
            }
            return checkBooks && matchesAny(stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
        }

        private boolean matchesAny(ItemEnchantments present) {
            for (Holder<Enchantment> holder : present.keySet()) {
                if (RegistryMatcher.anyMatch(enchantments, holder)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean collectCandidates(Consumer<Item> out) {
            // Any item can carry enchantments, so no finite candidate set exists.
            return false;
        }
    }

    /**
     * Must be a pure test of the stack, because the same matcher is shared by every check of its
     * rule.
     */
    boolean matches(ItemStack stack);

    /** Fills {@code out} with the candidate item set; returns false when no candidate set exists. */
    boolean collectCandidates(Consumer<Item> out);

    private static DataResult<ItemMatcher> parse(String raw) {
        // Prefixes are checked in this order: "@" for a mod, "#" for a tag, otherwise an id. A
        // bare "@" is rejected by the isEmpty check.
        if (raw.startsWith("@")) {
            String namespace = raw.substring(1);
            return ResourceLocation.isValidNamespace(namespace) && !namespace.isEmpty()
                    ? DataResult.success(new Mod(namespace))
                    : DataResult.error(() -> "Invalid mod id: " + raw);
        }
        if (raw.startsWith("#")) {
            // "#c:gems" becomes the item tag c:gems, and "#gems" reads as minecraft:gems.
            return ResourceLocation.read(raw.substring(1)).map(id -> new Tag(TagKey.create(Registries.ITEM, id)));
        }
        // A namespace-less id like "stone" reads as minecraft:stone.
        return ResourceLocation.read(raw).map(Id::new);
    }

    private static DataResult<String> asString(ItemMatcher matcher) {
        // The switch is exhaustive over the sealed permits list, so a new matcher type must add a
        // case here.
        return switch (matcher) {
            case Id id -> DataResult.success(id.id().toString());
            case Tag tag -> DataResult.success("#" + tag.tag().location());
            case Mod mod -> DataResult.success("@" + mod.namespace());
            // Predicate matchers are written as objects by CODEC; enchantment matchers cannot be written.
            case Predicate p -> DataResult.error(() -> "Predicate matchers have no string form");
            case Enchanted e -> DataResult.error(() -> "Enchantment matchers have no string form");
        };
    }

    /** Builds a matcher from its string shorthand: {@code minecraft:air}, {@code #c:gems}, or {@code @create}. */
    static ItemMatcher of(String raw) {
        // Throws IllegalArgumentException on invalid shorthand such as "@" or "Bad Id".
        return parse(raw).getOrThrow(IllegalArgumentException::new);
    }

    /**
     * A predicate with only an items set and no count or component limits. It writes as an object,
     * and its candidates are exactly the set's items.
     */
    static ItemMatcher of(HolderSet<Item> items) {
        return new Predicate(new ItemPredicate(
                Optional.of(items),
                MinMaxBounds.Ints.ANY,
                DataComponentPredicate.EMPTY,
                Map.of()
        ));
    }
}
