/*
 * Keeps a concurrent map from type id to restriction type, filled by register, which rejects
 * duplicate ids. CODEC decodes a "type" id by looking it up in that map when data is read, so any
 * type registered before decoding is recognised; it encodes a type as its id. The built-in types
 * register themselves while this class initialises.
 */
package dev.quaridex.api.restriction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import dev.quaridex.QuariDex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * The restriction types QuariDex understands out of the box, and the registry
 * other mods add their own to.
 */
public final class RestrictionTypes {

    /**
     * This map is declared above CODEC and the built-in constants because static fields initialise
     * in source order. If it came later, register would find it still null.
     */
    private static final Map<ResourceLocation, RestrictionType<?>> TYPES = new ConcurrentHashMap<>();

    public static final Codec<RestrictionType<?>> CODEC = ResourceLocation.CODEC.comapFlatMap(
            id -> {
                // An unknown id becomes a decode error that names the id, not an exception.
                RestrictionType<?> type = TYPES.get(id);
                return type != null
                        ? DataResult.success(type)
                        : DataResult.error(() -> "Unknown restriction type " + id);
            },
            RestrictionType::id
    );

    public static final RestrictionType<ItemRestriction> ITEM = register(new RestrictionType<>(
            QuariDex.id("item"), ItemRestriction.MAP_CODEC));

    public static final RestrictionType<RecipeRestriction> RECIPE = register(new RestrictionType<>(
            QuariDex.id("recipe"), RecipeRestriction.MAP_CODEC));

    public static final RestrictionType<BlockRestriction> BLOCK = register(new RestrictionType<>(
            QuariDex.id("block"), BlockRestriction.MAP_CODEC));

    public static final RestrictionType<DimensionRestriction> DIMENSION = register(new RestrictionType<>(
            QuariDex.id("dimension"), DimensionRestriction.MAP_CODEC));

    public static final RestrictionType<EntityRestriction> ENTITY = register(new RestrictionType<>(
            QuariDex.id("entity"), EntityRestriction.MAP_CODEC));

    public static final RestrictionType<FluidRestriction> FLUID = register(new RestrictionType<>(
            QuariDex.id("fluid"), FluidRestriction.MAP_CODEC));

    public static final RestrictionType<EnchantmentRestriction> ENCHANTMENT = register(new RestrictionType<>(
            QuariDex.id("enchantment"), EnchantmentRestriction.MAP_CODEC));

    public static final RestrictionType<ViewerCategoryRestriction> VIEWER_CATEGORY = register(new RestrictionType<>(
            QuariDex.id("viewer_category"), ViewerCategoryRestriction.MAP_CODEC));

    private RestrictionTypes() {
    }

    public static <T extends Restriction> RestrictionType<T> register(RestrictionType<T> type) {
        // putIfAbsent checks and inserts in one atomic step. If two threads register the same id,
        // only one succeeds and the other throws.
        if (TYPES.putIfAbsent(type.id(), type) != null) {
            throw new IllegalStateException("Duplicate restriction type " + type.id());
        }
        return type;
    }
}
