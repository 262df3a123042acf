// Stand-in for Minecraft's CriterionTrigger: a registered advancement trigger with its instance codec.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    Codec<T> codec();
}
