// Stand-in for Minecraft's SimpleCriterionTrigger: instances listened for per player; trigger tests them and records those that pass, telling the player's advancements.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.level.ServerPlayer;

/**
 * Listeners are kept per player UUID as bare instances. Minecraft keys them by the player's
 * PlayerAdvancements and wraps each in a Listener that names its advancement and criterion.
 */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<UUID, List<T>> listeners = new HashMap<>();
    private final Map<UUID, List<T>> passed = new HashMap<>();

    public void addPlayerListener(ServerPlayer player, T instance) {
        listeners.computeIfAbsent(player.getUUID(), id -> new ArrayList<>()).add(instance);
    }

    public void removePlayerListeners(ServerPlayer player) {
        listeners.remove(player.getUUID());
    }

    protected void trigger(ServerPlayer player, Predicate<T> test) {
        var context = EntityPredicate.createContext(player, player);
        for (T instance : List.copyOf(listeners.getOrDefault(player.getUUID(), List.of()))) {
            if (instance.player().map(p -> p.matches(context)).orElse(true) && test.test(instance)) {
                passed.computeIfAbsent(player.getUUID(), id -> new ArrayList<>()).add(instance);
                player.getAdvancements().criterionPassed(instance);
            }
        }
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
