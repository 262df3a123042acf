/*
 * Connects stage definitions to game events. Earning an advancement asks StageManager to grant
 * each stage whose unlock lists that advancement. A grant event runs the granted stage's on-grant
 * message and function for each affected player. Both listeners read the server-side definitions
 * and return early while no StageManager exists.
 */
package dev.quaridex.core.definition;

import dev.quaridex.api.StageDefinition;
import dev.quaridex.api.StageScope;
import dev.quaridex.api.event.StageEvent;
import dev.quaridex.core.stage.StageManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

public final class StageDefinitionHooks
{
    private StageDefinitionHooks()
    {
    }

    /**
     * Wires definition-driven behaviour: stages unlocked by advancements, and the
     * message and function a definition runs when its stage is granted.
     */
    public static void register(IEventBus bus)
    {
        bus.addListener(StageDefinitionHooks::onAdvancement);
        bus.addListener(StageDefinitionHooks::onGranted);
    }

    private static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event)
    {
        // Only ServerPlayer earners count, and without a live StageManager there is nothing to
        // grant into.
        if (!(event.getEntity() instanceof ServerPlayer player) || StageManager.getOrNull() == null)
            return;
        ResourceLocation advancement = event.getAdvancement().id();
        // Every definition is checked, so one advancement can unlock several stages, each with its
        // own grant call.
        StageDefinitions.server().all().forEach((stage, definition) ->
        {
            StageDefinition.Unlock unlock = definition.unlock();
            if (!unlock.advancements().contains(advancement))
                return;
            StageManager manager = StageManager.get();
            switch (unlock.scope())
            {
                case PLAYER -> manager.grantPlayer(player.getUUID(), List.of(stage));
                case GLOBAL -> manager.grantGlobal(List.of(stage));
                // A team-scoped unlock for a player with no team falls back to a player grant, so
                // the earner still gets the stage.
                case TEAM -> manager.teamOf(player.getUUID()).ifPresentOrElse(
                        team -> manager.grantTeam(team, List.of(stage)),
                        () -> manager.grantPlayer(player.getUUID(), List.of(stage)));
            }
        });
    }

    private static void onGranted(StageEvent.Granted event)
    {
        StageDefinition definition = StageDefinitions.server().get(event.getStage()).orElse(null);
        if (definition == null || StageManager.getOrNull() == null)
            return;
        StageDefinition.OnGrant onGrant = definition.onGrant();
        // Returns before collecting players when the definition neither announces the stage nor
        // names a function.
        if (!onGrant.message() && onGrant.function().isEmpty())
            return;

        MinecraftServer server = event.getServer();
        Component name = StageDefinitions.server().displayName(event.getStage());
        // The message and function are applied once for each player that affectedPlayers returns
        // for the grant's scope and target.
        for (ServerPlayer player : StageManager.get().affectedPlayers(event.getScope(), event.getTarget()))
        {
            if (onGrant.message())
                player.sendSystemMessage(Component.translatable("message.quaridex.unlocked", name)
                        .withStyle(ChatFormatting.GOLD));
            // A function id that does not resolve is skipped silently. A function that is found
            // runs as the player at permission level 2, with its command output suppressed.
            onGrant.function()
                    .flatMap(id -> server.getFunctions().get(id))
                    .ifPresent(function -> server.getFunctions().execute(function,
                            player.createCommandSourceStack().withSuppressedOutput().withPermission(2)));
        }
    }

    public static boolean isPlayerScope(StageScope scope)
    {
        return scope == StageScope.PLAYER;
    }
}
