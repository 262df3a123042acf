/*
 * Locks recipes until its stage requirement holds. A recipe is caught when its id matches one of
 * the id or mod matchers, when its type is listed in recipe_types, or when its result stack
 * satisfies an output matcher. Only "requires" is mandatory in data, but validation rejects a rule
 * whose three lists are all empty. The nested id matcher is read from a string and written back in
 * that same string form.
 */
package dev.quaridex.api.restriction;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.quaridex.api.StageRequirement;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

/**
 * Locks recipes rather than items.
 *
 * <p>A recipe rule matches on a recipe id (a single recipe, or every recipe of
 * a mod via {@code @modid}), on the recipe's output item, or on every recipe
 * of a {@code recipe_type}. At least one of these must be given.
 */
public record RecipeRestriction(
        StageRequirement requires,
        List<RecipeIdMatcher> recipes,
        List<ItemMatcher> outputs,
        List<ResourceLocation> recipeTypes,
        ItemRestriction.ViewerMode viewer
) implements Restriction {

    /**
     * Validation runs on the decoded record. A rule that gives only requires and viewer therefore
     * fails with the error below, instead of loading as a rule that matches nothing.
     */
    public static final MapCodec<RecipeRestriction> MAP_CODEC = RecordCodecBuilder.<RecipeRestriction>mapCodec(instance ->
            instance.group(
                    StageRequirement.CODEC.fieldOf("requires").forGetter(RecipeRestriction::requires),
                    RecipeIdMatcher.LIST_CODEC.optionalFieldOf("recipes", List.of()).forGetter(RecipeRestriction::recipes),
                    ItemMatcher.LIST_CODEC.optionalFieldOf("outputs", List.of()).forGetter(RecipeRestriction::outputs),
                    ResourceLocation.CODEC.listOf().optionalFieldOf("recipe_types", List.of()).forGetter(RecipeRestriction::recipeTypes),
                    ItemRestriction.ViewerMode.CODEC.optionalFieldOf("viewer", ItemRestriction.ViewerMode.HIDE)
                            .forGetter(RecipeRestriction::viewer)
            ).apply(instance, RecipeRestriction::new)
    ).validate(rule -> rule.recipes.isEmpty() && rule.outputs.isEmpty() && rule.recipeTypes.isEmpty()
            ? DataResult.error(() -> "Recipe restriction needs at least one of recipes, outputs, recipe_types")
            : DataResult.success(rule));

    @Override
    public RestrictionType<?> type() {
        return RestrictionTypes.RECIPE;
    }

    /**
     * @param recipe the recipe to check
     * @param registries used to read the recipe's output
     */
    public boolean matches(RecipeHolder<?> recipe, HolderLookup.Provider registries) {
        // The checks stop at the first hit, in this order: id comparisons, then the recipe type
        // lookup. The result stack is built only when neither of those matched.
        for (RecipeIdMatcher matcher : recipes) {
            if (matcher.matches(recipe.id())) {
                return true;
            }
        }
        if (!recipeTypes.isEmpty()) {
            ResourceLocation type = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.value().getType());
            if (recipeTypes.contains(type)) {
                return true;
            }
        }
        if (!outputs.isEmpty()) {
            ItemStack result = recipe.value().getResultItem(registries);
            // An empty result skips the output matchers, so a recipe with no fixed result can only
            // be caught by id or type.
            if (!result.isEmpty()) {
                for (ItemMatcher matcher : outputs) {
                    if (matcher.matches(result)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A recipe id, or every recipe of a mod.
     *
     * <p>Written as {@code "domain:path"} for a single recipe, {@code "@modid"}
     * for a namespace.
     */
    public record RecipeIdMatcher(@Nullable String namespace, @Nullable ResourceLocation id) {

        public static final Codec<RecipeIdMatcher> CODEC = Codec.STRING.comapFlatMap(
                RecipeIdMatcher::parse,
                RecipeIdMatcher::toString
        );

        public static final Codec<List<RecipeIdMatcher>> LIST_CODEC =
                Codec.either(CODEC.listOf(), CODEC).xmap(
                        either -> either.map(l -> l, List::of),
                        l -> Either.left(l)
                );

        public static DataResult<RecipeIdMatcher> parse(String raw) {
            if (raw.startsWith("@")) {
                String namespace = raw.substring(1);
                // A lone "@" or an invalid namespace is an error. Any other string goes to
                // ResourceLocation.read, which puts a string without a colon in the minecraft
                // namespace.
                return !namespace.isEmpty() && ResourceLocation.isValidNamespace(namespace)
                        ? DataResult.success(new RecipeIdMatcher(namespace, null))
                        : DataResult.error(() -> "Invalid mod id: " + raw);
            }
            return ResourceLocation.read(raw).map(id -> new RecipeIdMatcher(null, id));
        }

        public boolean matches(ResourceLocation recipe) {
            // A namespace matcher has a null id, so "@examplemod" matches examplemod:foo but not
            // minecraft:foo.
            return id != null ? id.equals(recipe) : recipe.getNamespace().equals(namespace);
        }

        @Override
        public String toString() {
            // Mirrors the syntax parse accepts, and CODEC relies on this to encode a matcher as
            // the string it was read from.
            return id != null ? id.toString() : "@" + namespace;
        }
    }
}
