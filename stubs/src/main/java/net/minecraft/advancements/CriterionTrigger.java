// Stand-in for Minecraft's CriterionTrigger: a registered advancement trigger with its instance codec.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import net.minecraft.server.level.ServerPlayer;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    Codec<T> codec();

    void addPlayerListener(ServerPlayer player, T instance);

    void removePlayerListeners(ServerPlayer player);
}
