/*
 * Runs the public API against a real test server. The first test grants, revokes and clears stages
 * for players and the global scope, and checks what each call reports as changed. The second plugs
 * in a custom rule type, two stage sources (one of them failing) and a team provider. It checks
 * that all of them feed the effective stages, and restores the default team provider afterwards.
 */
package dev.quaridex.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaridex.TestWorld;
import dev.quaridex.api.provider.TeamProvider;
import dev.quaridex.api.restriction.Restriction;
import dev.quaridex.api.restriction.RestrictionType;
import dev.quaridex.api.restriction.RestrictionTypes;
import dev.quaridex.core.restriction.RestrictionManager;
import dev.quaridex.core.stage.StageManager;
import dev.quaridex.core.team.TeamProviders;
import dev.quaridex.core.team.VanillaTeamProvider;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuariDexAPITest {
    /**
     * A rule type with nothing but a requirement, used to check that rule types from outside the
     * mod load from a data pack.
     */
    record Marker(StageRequirement requires) implements Restriction {
        /**
         * Registration happens when the class is first initialized.
         */
        static final RestrictionType<Marker> TYPE = RestrictionTypes.register(new RestrictionType<>(
                ResourceLocation.fromNamespaceAndPath("test", "marker"),
                StageRequirement.CODEC.fieldOf("requires").xmap(Marker::new, Marker::requires)));

        @Override
        public RestrictionType<?> type() {
            return TYPE;
        }
    }

    @Test
    void publicCallsChangeAndReadStages(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, Map.of(), "Steve", "Alex")) {
            ServerPlayer steve = world.player("Steve");
            // The stage is normalized, so " A:One" is stored as a:one, and the call returns only
            // what changed.
            assertEquals(Set.of("a:one"), QuariDexAPI.grant(steve, " A:One"));
            // A second grant of a stage already held changes nothing, so the result is empty.
            assertEquals(Set.of(), QuariDexAPI.grant(steve, "a:one"));
            assertEquals(Set.of("a:all"), QuariDexAPI.global().grant("a:all"));
            // Global lookups normalize too, and a global stage counts for every player, here Alex.
            assertTrue(QuariDexAPI.global().has("A:all") && QuariDexAPI.has(world.player("Alex"), "a:all"));
            assertTrue(QuariDexAPI.test(steve, new StageRequirement(List.of("a:one", "a:all"))));
            assertFalse(QuariDexAPI.test(steve, new StageRequirement(List.of("a:one", "a:two"))));
            assertEquals(Optional.empty(), QuariDexAPI.team(steve));
            // The command ticks the server once, after which the client's synced cache shows
            // Steve's own stage plus the global one.
            world.run("/quaridex list Steve");
            assertEquals(Set.of("a:one", "a:all"), QuariDexAPI.getStages(Minecraft.getInstance().player).asSet());
            assertEquals(Set.of("a:one"), QuariDexAPI.revoke(steve, "a:one"));
            assertEquals(Set.of("a:all"), QuariDexAPI.global().revoke("a:all"));
            QuariDexAPI.grant(steve, "a:two");
            // Clear reports only the directly granted stage still held, a:two, because a:one was
            // already revoked.
            assertEquals(Set.of("a:two"), QuariDexAPI.clear(steve.getUUID()));
            assertEquals(StageSet.EMPTY, QuariDexAPI.getStages(steve));
        }
    }

    @Test
    void registeredSourcesTeamProvidersAndRuleTypesJoinIn(@TempDir Path dir) {
        // Reading TYPE forces the record to initialize, so test:marker is registered before the
        // data pack loads.
        RestrictionType<Marker> type = Marker.TYPE;
        try (TestWorld world = TestWorld.start(dir, Map.of("t/quaridex/restrictions/m.json",
                "{\"type\": \"test:marker\", \"requires\": \"a:one\"}"), "Steve", "Alex")) {
            // The rule's id comes from its file path: t/quaridex/restrictions/m.json becomes t:m.
            assertEquals(Map.of(ResourceLocation.parse("t:m"), new Marker(new StageRequirement(List.of("a:one")))),
                    RestrictionManager.server().rules(type));
            ServerPlayer steve = world.player("Steve");
            // This source gives Steve "Src:Given", which the list output shows normalized as
            // src:given.
            StageManager.registerSource((server, player) -> server == world.server && player.equals(steve.getUUID()) ? List.of("Src:Given") : List.of());
            // A source that throws for this server. The list below still succeeds and shows the
            // other source's stage.
            StageManager.registerSource((server, player) -> {
                if (server == world.server) throw new IllegalStateException("source down");
                return List.of();
            });
            // Puts every player in test:crew, so Steve and Alex share one team scope.
            TeamProviders.register("test", new TeamProvider() {
                public Optional<String> teamOf(MinecraftServer server, UUID player) {
                    return Optional.of("test:crew");
                }

                public Collection<UUID> members(MinecraftServer server, String team) {
                    return List.of();
                }
            });
            QuariDexAPI.team(steve).orElseThrow().grant("a:five");
            assertTrue(QuariDexAPI.team(world.player("Alex")).orElseThrow().has("a:five"));
            // Two effective stages: a:five from the team and src:given from the source, with no
            // stage granted directly.
            assertEquals("Steve has 2 stages (team: test:crew)\nOwn stages: -\nEffective stages: a:five, src:given",
                    world.run("/quaridex list Steve"));
            // Alex gets only the team stage, because the source gives src:given only to Steve.
            assertEquals(Set.of("a:five"), QuariDexAPI.getStages(world.player("Alex")).asSet());
        } finally {
            // Restores the provider under the "test" key, so the registration does not reach other
            // tests.
            TeamProviders.register("test", new VanillaTeamProvider());
        }
    }
}
