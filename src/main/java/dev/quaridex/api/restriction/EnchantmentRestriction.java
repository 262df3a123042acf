/*
 * Locks enchantments behind a stage. The rule is read from data through MAP_CODEC and then
 * rewritten by asItemRestriction into an item rule, so item handling can enforce it. Its only
 * matcher is an ItemMatcher.Enchanted built from the enchantment matchers and the book flag.
 */
package dev.quaridex.api.restriction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.quaridex.api.StageRequirement;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Stage-lock for enchantments. Lowered into a synthesized {@link ItemRestriction} that matches
 * stacks carrying any of the listed enchantments; when {@code checkBooks} is set (default true),
 * enchantments stored on enchanted books match as well.
 */
public record EnchantmentRestriction(StageRequirement requires,
                                     List<RegistryMatcher<Enchantment>> enchantments,
                                     boolean checkBooks,
                                     ItemRestriction.Actions actions,
                                     Optional<Component> message) implements Restriction {
    /**
     * "enchantments" uses registry matchers over the enchantment registry and is required. A
     * missing "check_books" means true, and missing "actions" means ItemRestriction.Actions.ALL,
     * so every item action is gated by default.
     */
    public static final MapCodec<EnchantmentRestriction> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            StageRequirement.CODEC.fieldOf("requires").forGetter(EnchantmentRestriction::requires),
            RegistryMatcher.listCodec(Registries.ENCHANTMENT).fieldOf("enchantments").forGetter(EnchantmentRestriction::enchantments),
            Codec.BOOL.optionalFieldOf("check_books", true).forGetter(EnchantmentRestriction::checkBooks),
            ItemRestriction.Actions.CODEC.optionalFieldOf("actions", ItemRestriction.Actions.ALL).forGetter(EnchantmentRestriction::actions),
            ComponentSerialization.CODEC.optionalFieldOf("message").forGetter(EnchantmentRestriction::message)
    ).apply(i, EnchantmentRestriction::new));

    @Override
    public RestrictionType<?> type() {
        // Returns the shared ENCHANTMENT type constant, although enforcement goes through the
        // lowered item rule.
        return RestrictionTypes.ENCHANTMENT;
    }

    /** Lowered form: one synthesized item rule carrying a single enchanted-item/book matcher. */
    public ItemRestriction asItemRestriction() {
        // Each call builds a new record. requires, actions and message pass through unchanged, and
        // the other arguments are fixed constants, so equal rules lower to equal item rules.
        // Example: with [minecraft:mending] and checkBooks true, both a mending sword and a book
        // storing mending match.
        return new ItemRestriction(
                requires,
                List.of(new ItemMatcher.Enchanted(enchantments, checkBooks)),
                List.of(),
                actions,
                false,
                Optional.empty(),
                ItemRestriction.TooltipMode.APPEND,
                message
        );
    }
}
