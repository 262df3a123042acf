/*
 * Finds the mob behind a recipe-viewer loot entry, with caching at each level. The entry's class,
 * or one of its superclasses, is matched against the first step owner of each adapter. The
 * matching adapter's steps are then walked reflectively, each step reading from the previous
 * value. Resolved members are cached per step and results per entry. An adapter that fails once is
 * kept in a broken set, so its entries then resolve to null straight away.
 */
package dev.quaridex.client.viewer;

import dev.quaridex.QuariDex;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves the mob a JEI/REI/EMI loot entry describes, for the {@code mob} restriction
 * type. The entity type is read off the display entry reflectively, following each
 * adapter's chain of fields and methods.
 *
 * <p>If reading fails, the adapter is marked broken, the failure is logged once, and its
 * entries are no longer resolved; the check never throws.
 */
public final class MobEntries {

    /** One field or no-argument method to read on the way to an entry's entity type. */
    public record Step(String owner, String member, boolean field) {}

    /**
     * The mod id is used only for the loaded check and the viewer name only in the warning. The
     * first step's owner decides which entry classes the adapter claims.
     */
    public record Adapter(String modId, String viewer, List<Step> steps) {}

    /**
     * Order matters: the first adapter whose first owner lies in an entry's class hierarchy wins.
     */
    public static final List<Adapter> ADAPTERS = List.of(
            new Adapter("jeresources", "JEI",
                    List.of(method("jeresources.entry.MobEntry", "getEntity"))),
            new Adapter("emi_loot", "EMI",
                    List.of(field("fzzyhmstrs.emi_loot.emi.MobLootRecipe", "type"))),
            new Adapter("ali", "JEI",
                    List.of(method("com.yanny.ali.jei.compatibility.jei.RecipeHolder", "type"),
                            method("com.yanny.ali.compatibility.common.EntityLootType", "entityType"))),
            new Adapter("ali", "EMI",
                    List.of(field("com.yanny.ali.emi.compatibility.emi.EmiEntityLoot", "entityType"))),
            new Adapter("ali", "REI",
                    List.of(method("com.yanny.ali.rei.compatibility.rei.ReiEntityDisplay", "getEntityType"))));

    /**
     * Computed once per entry class, and an empty result is cached too, so unrelated classes are
     * not rescanned.
     */
    private static final ClassValue<Optional<Adapter>> BY_CLASS = new ClassValue<>() {
        @Override
        protected Optional<Adapter> computeValue(Class<?> type) {
            for (Adapter adapter : ADAPTERS) {
                if (owner(type, adapter.steps().getFirst().owner()) != null) {
                    return Optional.of(adapter);
                }
            }
            return Optional.empty();
        }
    };
    /**
     * Keyed by the Step record's value equality, so each reflective lookup and setAccessible call
     * happens once per distinct step.
     */
    private static final Map<Step, AccessibleObject> MEMBERS = new ConcurrentHashMap<>();
    /**
     * Nothing in this class removes an adapter once added, so a failure lasts for the rest of the
     * session.
     */
    private static final Set<Adapter> BROKEN = ConcurrentHashMap.newKeySet();
    /**
     * Weak on the entry; {@code Optional} so that an entry without a mob is cached too
     * instead of being resolved again.
     */
    private static final Map<Object, Optional<EntityType<?>>> RESOLVED =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Null means not yet computed; after the first call the cached answer is reused.
     */
    @Nullable
    private static Boolean providerLoaded;

    private MobEntries() {}

    /** Whether at least one of the adapted mods is loaded at all. */
    public static boolean providerLoaded() {
        Boolean loaded = providerLoaded;
        if (loaded == null) {
            loaded = ADAPTERS.stream().anyMatch(adapter -> ModList.get().isLoaded(adapter.modId()));
            providerLoaded = loaded;
        }
        return loaded;
    }

    @Nullable
    public static EntityType<?> mobOf(Object entry) {
        // The entry must be non-null, since its class is read first.
        Adapter adapter = BY_CLASS.get(entry.getClass()).orElse(null);
        if (adapter == null || BROKEN.contains(adapter)) {
            return null;
        }
        // A null here means not cached yet, while an empty Optional means cached as having no mob.
        Optional<EntityType<?>> known = RESOLVED.get(entry);
        if (known == null) {
            known = Optional.ofNullable(resolve(adapter, entry));
            RESOLVED.put(entry, known);
        }
        return known.orElse(null);
    }

    @Nullable
    private static EntityType<?> resolve(Adapter adapter, Object entry) {
        Object value = entry;
        try {
            for (Step step : adapter.steps()) {
                // A null along the chain yields no mob without marking the adapter broken.
                if (value == null) {
                    return null;
                }
                // The owner is found on the current value's runtime class, because getDeclared
                // lookups only see members declared on that exact class. A value of another type
                // yields null rather than failing.
                Class<?> owner = owner(value.getClass(), step.owner());
                if (owner == null) {
                    return null;
                }
                AccessibleObject member = MEMBERS.get(step);
                if (member == null) {
                    member = step.field()
                            ? owner.getDeclaredField(step.member())
                            : owner.getDeclaredMethod(step.member());
                    // Lets private members be read; a refusal throws a RuntimeException that the
                    // catch below handles.
                    member.setAccessible(true);
                    MEMBERS.put(step, member);
                }
                value = member instanceof Field f ? f.get(value) : ((Method) member).invoke(value);
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Set.add is true only for the first failure, so each adapter warns once.
            if (BROKEN.add(adapter)) {
                QuariDex.LOGGER.warn(
                        "Could not read the mob of {} loot entries in {}; they are not hidden"
                                + " until their mob is killed", adapter.modId(), adapter.viewer(), e);
            }
            return null;
        }
        // The last step may yield either an EntityType or an Entity; anything else counts as no
        // mob.
        return switch (value) {
            case EntityType<?> type -> type;
            case Entity entity -> entity.getType();
            case null, default -> null;
        };
    }

    @Nullable
    private static Class<?> owner(Class<?> type, String name) {
        // Only superclasses are walked, not interfaces, and classes are compared by binary name,
        // so the named class is never loaded.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    private static Step field(String owner, String name) {
        return new Step(owner, name, true);
    }

    private static Step method(String owner, String name) {
        return new Step(owner, name, false);
    }
}
