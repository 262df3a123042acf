/*
 * Boots a TestWorld in a temporary folder, drives it with /quaridex commands, logins and ticks,
 * and checks the list command's output, ClientStageCache and a log of StagesChangedEvent. The log
 * CHANGES and ServerConfig are static and shared by every test in the run, so a test that asserts
 * on them clears or resets them itself.
 */
package dev.quaridex.core.stage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;

import dev.quaridex.TestWorld;
import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.api.event.StagesChangedEvent;
import dev.quaridex.client.ClientStageCache;
import dev.quaridex.core.config.ServerConfig;

import host.Launcher;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StageManagerTest {
    /**
     * Filled by the listener below for the rest of the JVM run, so it also holds events from
     * earlier tests until it is cleared.
     */
    static final List<String> CHANGES = new ArrayList<>();

    static {
        // Registered once, when the class loads; each entry is the side, then the added and
        // removed sets, e.g. "client [a:one][]" for a grant of a:one.
        NeoForge.EVENT_BUS.addListener(StagesChangedEvent.class, e -> CHANGES.add(
                (e.getEntity().level().isClientSide() ? "client " : "server ") + e.getAdded() + e.getRemoved()));
    }

    @Test
    void playerTeamAndGlobalStagesSurviveARestart(@TempDir Path dir) {
        TestWorld world = TestWorld.start(dir, Map.of(), "Steve");
        // The team must exist before the team grant command can name it.
        world.server.getScoreboard().addPlayerTeam("red");
        world.run("/quaridex grant Steve a:own");
        world.run("/quaridex team grant red a:team");
        world.run("/quaridex global grant a:global");
        // The restarted world reads the same folder, so the stages asserted below can only come
        // back from saved data.
        try (TestWorld again = world.restart()) {
            var board = again.server.getScoreboard();
            // Team and membership are rebuilt by hand; a:team still applies because team stages
            // follow the team's name, not this scoreboard object.
            board.addPlayerToTeam("Steve", board.addPlayerTeam("red"));
            Launcher.login(again.server, "Steve");
            // The 3 counts effective stages, own, team and global merged and sorted, while the Own
            // line lists only a:own.
            assertEquals("Steve has 3 stages (team: vanilla:red)\nOwn stages: a:own\nEffective stages: a:global, a:own, a:team",
                    again.run("/quaridex list Steve"));
        }
    }

    @Test
    void theClientFollowsGrantsRevokesAndTeamChanges(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, Map.of(), "Steve")) {
            // Drops events left by earlier tests and by the world start.
            CHANGES.clear();
            world.run("/quaridex grant Steve a:one");
            assertEquals(Set.of("a:one"), ClientStageCache.get().asSet());
            world.run("/quaridex revoke Steve a:one");
            assertEquals(Set.of(), ClientStageCache.get().asSet());
            // Each change fires once per side, with the client event recorded before the server
            // one.
            assertEquals(List.of("client [a:one][]", "server [a:one][]", "client [][a:one]", "server [][a:one]"), CHANGES);
            var board = world.server.getScoreboard();
            world.run("/quaridex team grant " + board.addPlayerTeam("red").getName() + " a:team");
            // Joining a team sends no immediate sync, unlike a grant.
            board.addPlayerToTeam("Steve", board.getPlayerTeam("red"));
            while (world.server.getTickCount() % 100 != 99) Launcher.tick(world.server);
            // The loop stops on a tick count of 99 mod 100, e.g. 299 when it started at 250, and
            // the team stage is still unseen.
            assertEquals(Set.of(), ClientStageCache.get().asSet());
            // This tick completes the 100-tick cycle, on which the new team's a:team stage reaches
            // the client.
            Launcher.tick(world.server);
            assertEquals(Set.of("a:team"), ClientStageCache.get().asSet());
        }
    }

    @Test
    void aStageUnlockedDuringTheSyncReachesTheClientOnTheNextTick(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, Map.of(
                "l/advancement/got_key.json", "{\"criteria\": {\"got\": {\"trigger\": \"quaridex:has_stage\", \"conditions\": {\"requires\": \"l:key\"}}}}",
                "l/quaridex/stages/crew.json", "{\"unlock\": {\"advancements\": [\"l:got_key\"], \"scope\": \"player\"}}"), "Steve")) {
            // The grant syncs l:key at once; got_key then unlocks l:crew during that sync, too
            // late to be part of it.
            world.run("/quaridex grant Steve l:key");
            assertEquals(Set.of("l:key"), ClientStageCache.get().asSet());
            // The next tick's sync carries l:crew.
            Launcher.tick(world.server);
            assertEquals(Set.of("l:key", "l:crew"), ClientStageCache.get().asSet());
        }
    }

    @Test
    void fakePlayersTakeTheirStagesFromTheConfig(@TempDir Path dir) {
        UUID id = UUID.randomUUID();
        try (TestWorld world = TestWorld.start(dir, Map.of())) {
            // Entries take the form name=stages, uuid=stages, or *=stages for any other fake
            // player.
            ServerConfig.FAKE_PLAYERS.set(List.of("Miner=a:one, a:two", id + "=a:three", "*=a:four"));
            // The name entry matches regardless of case: miner against Miner.
            assertEquals(Set.of("a:one", "a:two"), stages(world, UUID.randomUUID(), "miner"));
            // The UUID entry wins over the name entry for the same player.
            assertEquals(Set.of("a:three"), stages(world, id, "Miner"));
            assertEquals(Set.of("a:four"), stages(world, UUID.randomUUID(), "other"));
            ServerConfig.FAKE_PLAYERS.set(List.of("*=a:five"));
            // Setting the value alone changes nothing; the old list stays in effect until the
            // config reloads.
            assertEquals(Set.of("a:four"), stages(world, UUID.randomUUID(), "other"));
            Launcher.reloadConfig(ServerConfig.SPEC);
            // After the reload only the wildcard is left, so even the UUID-listed player gets
            // a:five.
            assertEquals(Set.of("a:five"), stages(world, id, "Miner"));
        } finally {
            // Emptied even when an assertion fails, since the config is static and later tests
            // share it.
            ServerConfig.FAKE_PLAYERS.set(List.of());
        }
    }

    /**
     * Builds a new FakePlayer with the given profile each call and copies its stages into a sorted
     * set for comparison.
     */
    static Set<String> stages(TestWorld world, UUID id, String name) {
        return new TreeSet<>(QuariDexAPI.getStages(new FakePlayer(world.server.overworld(), new GameProfile(id, name))).asSet());
    }
}
