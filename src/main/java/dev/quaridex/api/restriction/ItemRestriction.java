package dev.quaridex.api.restriction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.quaridex.api.StageRequirement;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;

/**
 * Locks a set of items until the requirement holds: which actions are denied,
 * and how the item's name and tooltip look to a player who is still locked.
 */
public record ItemRestriction(
        StageRequirement requires,
        List<ItemMatcher> items,
        List<ItemMatcher> except,
        Actions actions,
        boolean hideName,
        Optional<Component> hiddenName,
        TooltipMode tooltip,
        Optional<Component> message
) implements Restriction {

    /**
     * Only "requires" and "items" are mandatory. Leaving out "except" gives an empty list,
     * "actions" gives ALL, "hide_name" gives true and "tooltip" gives REPLACE. A map codec puts
     * these fields beside the dispatch "type" key in one object.
     */
    public static final MapCodec<ItemRestriction> MAP_CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    StageRequirement.CODEC.fieldOf("requires").forGetter(ItemRestriction::requires),
                    ItemMatcher.LIST_CODEC.fieldOf("items").forGetter(ItemRestriction::items),
                    ItemMatcher.LIST_CODEC.optionalFieldOf("except", List.of()).forGetter(ItemRestriction::except),
                    Actions.CODEC.optionalFieldOf("actions", Actions.ALL).forGetter(ItemRestriction::actions),
                    Codec.BOOL.optionalFieldOf("hide_name", true).forGetter(ItemRestriction::hideName),
                    ComponentSerialization.CODEC.optionalFieldOf("hidden_name").forGetter(ItemRestriction::hiddenName),
                    TooltipMode.CODEC.optionalFieldOf("tooltip", TooltipMode.REPLACE).forGetter(ItemRestriction::tooltip),
                    ComponentSerialization.CODEC.optionalFieldOf("message").forGetter(ItemRestriction::message)
            ).apply(instance, ItemRestriction::new)
    );

    public static final Component DEFAULT_HIDDEN_NAME =
            Component.translatable("item.quaridex.unfamiliar");

    @Override
    public RestrictionType<?> type() {
        return RestrictionTypes.ITEM;
    }

    /** Does this rule include the given stack (and not exempt it)? */
    public boolean matches(ItemStack stack) {
        // Exclusion wins over inclusion: a stack matched by both "items" and "except" is not
        // covered. An empty "items" list never matches anything.
        boolean included = false;
        for (ItemMatcher matcher : items) {
            if (matcher.matches(stack)) {
                included = true;
                break;
            }
        }
        if (!included) {
            return false;
        }
        for (ItemMatcher matcher : except) {
            if (matcher.matches(stack)) {
                return false;
            }
        }
        return true;
    }

    /** Is the given action gated by this rule? */
    public boolean blocks(ItemAction action) {
        return actions.blocks(action);
    }

    /** The name shown to locked players - configured, else a generic "unfamiliar". */
    public Component displayName() {
        // Falls back to the translatable "item.quaridex.unfamiliar" key when no "hidden_name" is
        // set.
        return hiddenName.orElse(DEFAULT_HIDDEN_NAME);
    }

    /**
     * What happens to a locked stack that is being held: {@code allow},
     * {@code drop} or {@code destroy}.
     */
    public enum HoldMode implements StringRepresentable {
        ALLOW, DROP, DESTROY;

        /**
         * Reads and writes the lowercase names from getSerializedName, so data must spell them
         * "allow", "drop" or "destroy".
         */
        public static final Codec<HoldMode> CODEC = StringRepresentable.fromEnum(HoldMode::values);

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps the lowercasing the same under any default locale, so the names in
            // data always match.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * How the rule behaves in a recipe viewer for a player who has not reached
     * the stage: {@code show}, {@code hide} or {@code lock}.
     */
    public enum ViewerMode implements StringRepresentable {
        SHOW, HIDE, LOCK;

        public static final Codec<ViewerMode> CODEC = StringRepresentable.fromEnum(ViewerMode::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * How the item's tooltip is treated before the stage is reached.
     */
    public enum TooltipMode implements StringRepresentable {
        REPLACE,

        APPEND,

        NONE;

        public static final Codec<TooltipMode> CODEC = StringRepresentable.fromEnum(TooltipMode::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The specific things a locked item cannot be used for.
     *
     * <p>Every flag defaults to {@code true}; a pack has to opt out of the
     * specific interactions it wants to leave available.
     */
    public record Actions(
            boolean pickup,
            boolean use,
            boolean place,
            boolean attack,
            boolean mine,
            boolean equip,
            HoldMode hold,
            boolean craft,
            ViewerMode viewer
    ) {

        /**
         * Matches the codec defaults field for field, so leaving out "actions" and writing
         * "actions": {} give the same rule. Change both together.
         */
        public static final Actions ALL = new Actions(true, true, true, true, true, true, HoldMode.DROP, true, ViewerMode.HIDE);

        public static final Codec<Actions> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Codec.BOOL.optionalFieldOf("pickup", true).forGetter(Actions::pickup),
                        Codec.BOOL.optionalFieldOf("use", true).forGetter(Actions::use),
                        Codec.BOOL.optionalFieldOf("place", true).forGetter(Actions::place),
                        Codec.BOOL.optionalFieldOf("attack", true).forGetter(Actions::attack),
                        Codec.BOOL.optionalFieldOf("mine", true).forGetter(Actions::mine),
                        Codec.BOOL.optionalFieldOf("equip", true).forGetter(Actions::equip),
                        HoldMode.CODEC.optionalFieldOf("hold", HoldMode.DROP).forGetter(Actions::hold),
                        Codec.BOOL.optionalFieldOf("craft", true).forGetter(Actions::craft),
                        ViewerMode.CODEC.optionalFieldOf("viewer", ViewerMode.HIDE).forGetter(Actions::viewer)
                ).apply(instance, Actions::new)
        );

        /** Pickup is also blocked whenever holding the item is not allowed. */
        public boolean blocks(ItemAction action) {
            // No default branch, so adding an ItemAction constant fails to compile until it is
            // handled here.
            return switch (action) {
                // With hold set to drop or destroy, pickup stays blocked even when "pickup" is
                // false. Only hold "allow" together with pickup false leaves pickup open.
                case PICKUP -> pickup || hold != HoldMode.ALLOW;
                case USE -> use;
                case PLACE -> place;
                case ATTACK -> attack;
                case MINE -> mine;
                case EQUIP -> equip;
                case HOLD -> hold != HoldMode.ALLOW;
                case CRAFT -> craft;
                // Only HIDE counts as blocked here. LOCK reports false just like SHOW.
                case VIEWER -> viewer == ViewerMode.HIDE;
            };
        }
    }
}
