// Stand-in for Minecraft's LootContext: the level and parameters a loot table or condition is evaluated with.
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jetbrains.annotations.Nullable;

public final class LootContext {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    /**
     * This context holds only a level and parameters; Minecraft's also carries a random source,
     * luck and a resolver for loot tables and conditions.
     */
    public LootContext(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = new HashMap<>(params);
    }

    public ServerLevel getLevel() {
        return level;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public enum EntityTarget implements StringRepresentable {
        THIS("this", LootContextParams.THIS_ENTITY),
        ATTACKER("attacker", LootContextParams.ATTACKING_ENTITY),
        DIRECT_ATTACKER("direct_attacker", LootContextParams.DIRECT_ATTACKING_ENTITY),
        ATTACKING_PLAYER("attacking_player", LootContextParams.LAST_DAMAGE_PLAYER);

        public static final Codec<EntityTarget> CODEC = StringRepresentable.fromEnum(EntityTarget::values);

        private final String name;
        private final LootContextParam<? extends Entity> param;

        EntityTarget(String name, LootContextParam<? extends Entity> param) {
            this.name = name;
            this.param = param;
        }

        public LootContextParam<? extends Entity> getParam() {
            return param;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
