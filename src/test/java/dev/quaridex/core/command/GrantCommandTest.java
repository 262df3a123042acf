package dev.quaridex.core.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.quaridex.TestWorld;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrantCommandTest {
    private static final Map<String, String> PACK = Map.of(
            "test/quaridex/stages/iron_age.json", "{\"display_name\": \"Iron Age\"}",
            "test/quaridex/restrictions/iron.json",
            "{\"type\": \"quaridex:item\", \"requires\": \"test:iron_age\", \"items\": \"minecraft:iron_ingot\"}");

    @Test
    void grantIsListedAndSurvivesARestart(@TempDir Path dir) {
        TestWorld world = TestWorld.start(dir, PACK, "Steve");
        assertEquals("Granted stage test:iron_age to Steve", world.run("/quaridex grant Steve test:iron_age"));
        assertEquals("Steve has 1 stages (team: -)\nOwn stages: test:iron_age\nEffective stages: test:iron_age",
                world.run("/quaridex list Steve"));

        try (TestWorld again = world.restart("Steve")) {
            assertTrue(again.run("/quaridex list Steve").contains("Own stages: test:iron_age"));
            assertTrue(again.run("/quaridex grant Steve iron*age").startsWith("Invalid stage id: iron*age"));
        }
    }
}
