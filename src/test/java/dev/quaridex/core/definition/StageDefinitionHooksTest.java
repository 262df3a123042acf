/*
 * Tests what happens when a player earns an advancement that unlocks stages. test:adv's only
 * criterion waits for the never-granted stage test:never, so it is earned only through the direct
 * award() calls. Three stages unlock from it with player, team and global scope. The team-scoped
 * one also has an on_grant message and the function test:reward, which grants test:marker to @s.
 * Steve and Alex share team red and Bob has no team, so the two awards show how each scope spreads
 * and who runs the on_grant step.
 */
package dev.quaridex.core.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.quaridex.TestWorld;
import dev.quaridex.core.stage.StageManager;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StageDefinitionHooksTest {
    @Test
    void earnedAdvancementGrantsEachScopeAndRunsTheDefinition(@TempDir Path dir) {
        // The first %s fills the scope and the second appends extra fields inside the same JSON
        // object, such as the on_grant block for teamed.
        String unlock = "{\"unlock\": {\"advancements\": [\"test:adv\"], \"scope\": \"%s\"}%s}";
        try (TestWorld world = TestWorld.start(dir, Map.of(
                "test/advancement/adv.json", "{\"criteria\": {\"got\": {\"trigger\": \"quaridex:has_stage\", \"conditions\": {\"requires\": \"test:never\"}}}}",
                "test/function/reward.mcfunction", "quaridex grant @s test:marker",
                "test/quaridex/stages/solo.json", unlock.formatted("player", ""),
                "test/quaridex/stages/teamed.json", unlock.formatted("team", ", \"on_grant\": {\"message\": true, \"function\": \"test:reward\"}"),
                "test/quaridex/stages/everyone.json", unlock.formatted("global", "")), "Steve", "Alex", "Bob")) {
            var scoreboard = world.server.getScoreboard();
            scoreboard.addPlayerToTeam("Steve", scoreboard.addPlayerTeam("red"));
            scoreboard.addPlayerToTeam("Alex", scoreboard.getPlayerTeam("red"));
            var steve = world.player("Steve");
            var bob = world.player("Bob");
            var adv = world.server.getAdvancements().get(ResourceLocation.parse("test:adv"));
            var store = StageManager.get().store();
            String told = "Stage unlocked: test:teamed\nYou have been granted stage test:marker";

            // Steve's award puts test:solo on Steve, test:teamed on team red and test:everyone in
            // the global set. The on_grant step runs for each member of red, so Steve and Alex
            // each get test:marker and the two chat lines in told.
            steve.getAdvancements().award(adv, "got");
            assertEquals(Set.of("test:solo", "test:marker"), store.player(steve.getUUID()));
            assertEquals(Set.of("test:teamed"), store.team("vanilla:red"));
            assertEquals(Set.of("test:everyone"), store.global());
            // store.player returns only a player's own stages; team and global stages live in
            // their own sets and are not copied in.
            assertEquals(Set.of("test:marker"), store.player(world.player("Alex").getUUID()));
            assertEquals(told, TestWorld.text(world.player("Alex").getChatMessages()));
            assertEquals(Set.of(), store.player(bob.getUUID()));

            // Bob has no team, so the team-scoped test:teamed is stored on Bob himself, and its
            // on_grant still runs for him. test:everyone is already global, so it does not show up
            // in Bob's own set.
            bob.getAdvancements().award(adv, "got");
            assertEquals(Set.of("test:marker", "test:solo", "test:teamed"), store.player(bob.getUUID()));
            assertEquals(told, TestWorld.text(bob.getChatMessages()));
        }
    }
}
