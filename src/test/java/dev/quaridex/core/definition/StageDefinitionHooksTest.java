package dev.quaridex.core.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.quaridex.TestWorld;
import dev.quaridex.core.stage.StageManager;
import dev.quaridex.core.stage.StageStore;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StageDefinitionHooksTest {
    @Test
    void earnedAdvancementGrantsEachScopeAndRunsTheDefinition(@TempDir Path dir) {
        String unlock = "{\"unlock\": {\"advancements\": [\"test:adv\"], \"scope\": \"%s\"}%s}";
        try (TestWorld world = TestWorld.start(dir, Map.of(
                "test/advancement/adv.json", "{\"criteria\": {\"got\": {\"trigger\": \"quaridex:has_stage\", \"conditions\": {\"requires\": \"test:never\"}}}}",
                "test/function/reward.mcfunction", "quaridex grant @s test:marker",
                "test/quaridex/stages/solo.json", "{\"unlock\": {\"advancements\": [\"test:adv\"]}}",
                "test/quaridex/stages/teamed.json", unlock.formatted("team", ", \"on_grant\": {\"message\": true, \"function\": \"test:reward\"}"),
                "test/quaridex/stages/everyone.json", unlock.formatted("global", "")), "Steve", "Alex", "Bob")) {
            var scoreboard = world.server.getScoreboard();
            var red = scoreboard.addPlayerTeam("red");
            scoreboard.addPlayerToTeam("Steve", red);
            scoreboard.addPlayerToTeam("Alex", red);
            ServerPlayer steve = world.player("Steve"), alex = world.player("Alex"), bob = world.player("Bob");
            AdvancementHolder adv = world.server.getAdvancements().get(ResourceLocation.parse("test:adv"));
            StageStore store = StageManager.get().store();

            steve.getAdvancements().award(adv, "got");
            assertEquals(Set.of("test:solo", "test:marker"), store.player(steve.getUUID()));
            assertEquals(Set.of("test:teamed"), store.team("vanilla:red"));
            assertEquals(Set.of("test:everyone"), store.global());
            assertEquals(Set.of("test:marker"), store.player(alex.getUUID()));
            assertEquals(List.of("Stage unlocked: test:teamed", "You have been granted stage test:marker"), TestWorld.text(alex.getChatMessages()).lines().toList());
            assertEquals(Set.of(), store.player(bob.getUUID()));

            bob.getAdvancements().award(adv, "got");
            assertEquals(Set.of("test:marker", "test:solo", "test:teamed"), store.player(bob.getUUID()));
            assertEquals(List.of("Stage unlocked: test:teamed", "You have been granted stage test:marker"), TestWorld.text(bob.getChatMessages()).lines().toList());
        }
    }
}
