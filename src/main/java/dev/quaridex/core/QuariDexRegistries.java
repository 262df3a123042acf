/*
 * Declares a loot condition, an advancement trigger, an entity sub-predicate and a command
 * argument type under the quaridex namespace, and wires the trigger to stage changes. register
 * must be given the mod bus so the four deferred registers fill their holders. The listeners'
 * STAGES_TRIGGER.get() calls depend on that registration having happened. The game-bus listeners
 * pass the player's current stage set to the trigger both when stages change and when a player
 * logs in.
 */
package dev.quaridex.core;

import com.mojang.serialization.MapCodec;

import dev.quaridex.api.event.StagesChangedEvent;
import dev.quaridex.core.command.StageArgument;
import dev.quaridex.core.loot.HasStageCondition;
import dev.quaridex.core.loot.StagesPredicate;
import dev.quaridex.core.loot.StagesTrigger;
import dev.quaridex.core.stage.StageManager;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.EntitySubPredicate;
import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.commands.synchronization.SingletonArgumentInfo;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All of QuariDex's deferred registrations, listeners included. */
public final class QuariDexRegistries {
    /**
     * Each deferred register covers one vanilla registry under the quaridex namespace, and it
     * registers nothing until register attaches it to the mod bus.
     */
    private static final DeferredRegister<LootItemConditionType> LOOT_CONDITIONS =
            DeferredRegister.create(Registries.LOOT_CONDITION_TYPE, "quaridex");
    private static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "quaridex");
    private static final DeferredRegister<MapCodec<? extends EntitySubPredicate>> ENTITY_PREDICATES =
            DeferredRegister.create(Registries.ENTITY_SUB_PREDICATE_TYPE, "quaridex");
    private static final DeferredRegister<ArgumentTypeInfo<?, ?>> ARGUMENT_TYPES =
            DeferredRegister.create(Registries.COMMAND_ARGUMENT_TYPE, "quaridex");

    /**
     * Shares the path has_stage with the trigger below; the two sit in different registries, so
     * the ids do not collide.
     */
    public static final DeferredHolder<LootItemConditionType, LootItemConditionType> HAS_STAGE =
            LOOT_CONDITIONS.register("has_stage",
                    () -> new LootItemConditionType(HasStageCondition.MAP_CODEC));
    public static final DeferredHolder<CriterionTrigger<?>, StagesTrigger> STAGES_TRIGGER =
            TRIGGERS.register("has_stage", StagesTrigger::new);
    public static final DeferredHolder<MapCodec<? extends EntitySubPredicate>, MapCodec<StagesPredicate>>
            STAGES_PREDICATE = ENTITY_PREDICATES.register("stages", () -> StagesPredicate.MAP_CODEC);
    /** The host needs every custom command argument type registered, by its class. */
    public static final DeferredHolder<ArgumentTypeInfo<?, ?>, SingletonArgumentInfo<StageArgument>> STAGE_ARGUMENT =
            ARGUMENT_TYPES.register("stage", () -> ArgumentTypeInfos.registerByClass(StageArgument.class,
                    SingletonArgumentInfo.contextFree(StageArgument::stage)));

    /**
     * The class only holds static registrations and is never instantiated.
     */
    private QuariDexRegistries() {}

    public static void register(IEventBus modBus, IEventBus gameBus) {
        LOOT_CONDITIONS.register(modBus);
        TRIGGERS.register(modBus);
        ENTITY_PREDICATES.register(modBus);
        ARGUMENT_TYPES.register(modBus);

        // Fire the advancement trigger whenever a server player's stages change, and again on login.
        gameBus.addListener(StagesChangedEvent.class, event -> {
            // Only server players reach the trigger, since it is given a ServerPlayer; events for
            // any other entity are ignored.
            if (event.getEntity() instanceof ServerPlayer player) {
                STAGES_TRIGGER.get().trigger(player, event.getStages());
            }
        });
        // LOW priority lets listeners registered at higher priorities handle the login first.
        gameBus.addListener(EventPriority.LOW, PlayerEvent.PlayerLoggedInEvent.class, event -> {
            // The getOrNull check skips the trigger when no stage manager exists, so
            // StageManager.get() is only called when one is present.
            if (event.getEntity() instanceof ServerPlayer player && StageManager.getOrNull() != null) {
                STAGES_TRIGGER.get().trigger(player, StageManager.get().stages(player));
            }
        });
    }
}
