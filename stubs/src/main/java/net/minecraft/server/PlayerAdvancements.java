// Stand-in for Minecraft's PlayerAdvancements: the criteria a player has done; listens for the rest and posts AdvancementEarnEvent when an advancement completes.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<ResourceLocation, Set<String>> done = new HashMap<>();
    private final Map<CriterionTriggerInstance, Map.Entry<AdvancementHolder, String>> listening = new IdentityHashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public void startListening() {
        stopListening();
        for (AdvancementHolder advancement : player.server.getAdvancements().getAllAdvancements()) {
            advancement.value().criteria().forEach((name, criterion) -> {
                if (done.getOrDefault(advancement.id(), Set.of()).contains(name)) return;
                listening.put(criterion.triggerInstance(), Map.entry(advancement, name));
                listen(criterion);
            });
        }
    }

    private <T extends CriterionTriggerInstance> void listen(Criterion<T> criterion) {
        criterion.trigger().addPlayerListener(player, criterion.triggerInstance());
    }

    public void stopListening() {
        listening.values().forEach(e -> e.getKey().value().criteria().get(e.getValue()).trigger().removePlayerListeners(player));
        listening.clear();
    }

    public void criterionPassed(CriterionTriggerInstance instance) {
        var criterion = listening.get(instance);
        if (criterion != null) award(criterion.getKey(), criterion.getValue());
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        Set<String> got = done.computeIfAbsent(advancement.id(), id -> new HashSet<>());
        if (!advancement.value().criteria().containsKey(criterion) || !got.add(criterion)) return false;
        // Completion here needs every criterion; Minecraft instead checks the advancement's
        // requirements, which can group criteria as alternatives, and on completion it also hands
        // out rewards and sends the progress to the client.
        if (got.containsAll(advancement.value().criteria().keySet())) NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
        return true;
    }
}
