// Stand-in for Minecraft's EntityType: an entity kind with a factory, registered on first use.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null);
    /**
     * Has no factory here, so create gives null for items; Minecraft's item type builds an
     * ItemEntity.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", null);
    /**
     * Builds plain Mob instances here; Minecraft's entity types create their own classes, such as
     * Zombie or Cow.
     */
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new);
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new);
    public static final EntityType<Mob> COW = register("cow", Mob::new);
    public static final EntityType<Mob> PIG = register("pig", Mob::new);

    @Nullable private final EntityFactory<T> factory;

    public EntityType(@Nullable EntityFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), new EntityType<>(factory));
    }

    /** A new entity of this type in the level (not yet added), or null for types made otherwise (players, items). */
    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        return Item.descriptionId("entity", BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
