/*
 * Checks that stages granted to an FTB Teams party follow its members: joining the party gives its
 * stages, and leaving takes them away. It also checks how /quaridex finds teams, by party name or
 * by the "ftbteams:" key. Finally, it checks how the TEAM_PROVIDER setting changes which team a
 * player is listed under.
 */
package dev.quaridex.compat.ftbteams;

import static org.junit.jupiter.api.Assertions.*;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.quaridex.TestWorld;
import dev.quaridex.api.QuariDexAPI;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.config.ServerConfig.TeamProviderMode;
import host.Launcher;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FtbTeamsCompatTest {
    @Test
    void partyStagesFollowMembership(@TempDir Path dir) {
        Launcher.boot("kubejs", "ftbteams", "curios");
        try (TestWorld world = TestWorld.start(dir, Map.of(), "Steve", "Alex")) {
            TeamManager teams = FTBTeamsAPI.api().getManager();
            Team party = teams.createParty("Alpha");
            // The team key form used in command output and lookups: "ftbteams:" followed by the
            // party id.
            String key = "ftbteams:" + party.getId();
            ServerPlayer steve = world.player("Steve"), alex = world.player("Alex");
            teams.joinParty(steve, party);
            assertEquals("Granted stage test:iron to team " + key, world.run("/quaridex team grant Alpha test:iron"));
            assertTrue(QuariDexAPI.has(steve, "test:iron"));
            assertFalse(QuariDexAPI.has(alex, "test:iron"));
            teams.joinParty(alex, party);
            // Alex joins before Steve leaves; afterwards only Alex has the stage.
            teams.leaveParty(steve.getUUID());
            assertTrue(QuariDexAPI.has(alex, "test:iron"));
            assertFalse(QuariDexAPI.has(steve, "test:iron"));
            assertTrue(world.run("/quaridex list Steve").startsWith("Steve has 0 stages (team: -)"));
            // A player name is not a team name, so the lookup fails.
            assertEquals("Unknown team: Steve", world.run("/quaridex team list Steve"));

            // The key is quoted because a command word argument cannot hold a colon unquoted.
            assertEquals("Stages of team " + key + ": test:iron", world.run("/quaridex team list \"" + key + "\""));
            assertEquals("Unknown team: ftbteams:x", world.run("/quaridex team list \"ftbteams:x\""));
            try {
                // In FTBTEAMS mode Alex is listed under the party key, while in VANILLA mode the
                // party name no longer resolves.
                ServerConfig.TEAM_PROVIDER.set(TeamProviderMode.FTBTEAMS);
                assertTrue(world.run("/quaridex list Alex").contains("(team: " + key + ")"));
                ServerConfig.TEAM_PROVIDER.set(TeamProviderMode.VANILLA);
                assertEquals("Unknown team: Alpha", world.run("/quaridex team list Alpha"));
            } finally {
                // Reset to AUTO in finally because the setting is static and would otherwise carry
                // into later tests.
                ServerConfig.TEAM_PROVIDER.set(TeamProviderMode.AUTO);
            }
        }
    }
}
