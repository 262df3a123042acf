// Stand-in for Minecraft's CriterionTriggerInstance: one configured use of a trigger in an advancement.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
