/*
 * Tests how killed-mob discoveries reach the client. A player's recorded connection shows each
 * SyncDiscoveredMobsPayload sent, and the client-side MobDiscoveries holds the set the client has
 * received. On login the server sends a full payload (first field true) built from the player's
 * kill statistics. A first kill of a new mob type is sent later as a delta (false), only to that
 * killer; here it arrives once a command has been run. Repeat kills and kills with no attacker
 * send nothing more.
 */
package dev.quaridex.core.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import dev.quaridex.TestWorld;
import dev.quaridex.client.MobDiscoveries;
import dev.quaridex.network.SyncDiscoveredMobsPayload;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobDiscoveryTest {
    /**
     * Creates a fresh mob and kills it with a damage source whose attacker is the killer, the same
     * path a real kill takes.
     */
    private static void kill(ServerPlayer killer, EntityType<? extends LivingEntity> type) {
        type.create(killer.level()).die(new DamageSource(null, killer));
    }

    /**
     * Keeps only the discovery payloads from everything recorded as sent on the player's
     * connection.
     */
    private static List<CustomPacketPayload> sent(ServerPlayer player) {
        return player.connection.sent().stream().filter(SyncDiscoveredMobsPayload.class::isInstance).toList();
    }

    @Test
    void clientLearnsKillsOnLoginAndFirstKills(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, Map.of())) {
            var cow = ResourceLocation.withDefaultNamespace("cow");
            // Steve is built by hand so a cow kill can be recorded in his statistics before
            // placeNewPlayer. The login payload then carries the cow.
            var steve = new ServerPlayer(world.server, world.server.overworld(), new GameProfile(UUID.randomUUID(), "Steve"));
            steve.awardStat(Stats.ENTITY_KILLED.get(EntityType.COW));
            world.server.getPlayerList().placeNewPlayer(steve, true);
            assertEquals(Set.of(cow), MobDiscoveries.get());
            kill(steve, EntityType.ZOMBIE);
            assertEquals(Set.of(cow), MobDiscoveries.get());
            world.run("/quaridex list Steve");
            assertEquals(Set.of(cow, ResourceLocation.withDefaultNamespace("zombie")), MobDiscoveries.get());
            kill(steve, EntityType.ZOMBIE);
            world.run("/quaridex list Steve");
            // One login payload plus one zombie delta make 2. The second zombie kill adds nothing,
            // because the zombie is already known.
            assertEquals(2, sent(steve).size());
        }
    }

    @Test
    void oneDeltaPerNewMobAndOnlyToItsKiller(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, Map.of(), "Steve", "Alex")) {
            var alex = world.player("Alex");
            kill(alex, EntityType.SKELETON);
            kill(alex, EntityType.SKELETON);
            // The pig dies with no attacker, so no player is credited and no delta is made.
            EntityType.PIG.create(alex.level()).die(new DamageSource(null, null));
            world.run("/quaridex list Alex");
            // Alex gets an empty full payload at login, then a single delta for skeleton even
            // though he killed two.
            assertEquals(List.of(new SyncDiscoveredMobsPayload(true, Set.of()),
                    new SyncDiscoveredMobsPayload(false, Set.of(ResourceLocation.withDefaultNamespace("skeleton")))), sent(alex));
            // The client-side set stays empty, so Alex's payloads do not reach MobDiscoveries.
            assertEquals(Set.of(), MobDiscoveries.get());
        }
    }
}
