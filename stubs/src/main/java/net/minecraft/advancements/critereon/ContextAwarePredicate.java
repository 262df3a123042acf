// Stand-in for Minecraft's ContextAwarePredicate: loot conditions that must all pass.
package net.minecraft.advancements.critereon;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public record ContextAwarePredicate(List<LootItemCondition> conditions) {
    public boolean matches(LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return false;
        }
        return true;
    }
}
