/*
 * Tests loading stage definitions from two sources: JSON files under quaridex/stages in the data
 * pack, and listeners on CollectRulesEvent.StageDefinitions. A file's id comes from its path
 * unless it has an "id" field, so era/renamed.json becomes other:named. bad.json, with a malformed
 * required id, and bad_scope.json, with an unknown scope, are both missing from the result, yet
 * the good files still load. The asserted key order puts the file definitions before the
 * listener's addon:extra.
 */
package dev.quaridex.core.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.quaridex.TestWorld;
import dev.quaridex.api.StageDefinition;
import dev.quaridex.api.event.CollectRulesEvent;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StageDefinitionLoaderTest {
    @Test
    void filesAndListenersGiveTheDefinitions(@TempDir Path dir) {
        // The listener stays registered on the global bus for the rest of the JVM run, so later
        // server starts also see addon:extra.
        NeoForge.EVENT_BUS.addListener(CollectRulesEvent.StageDefinitions.class, event -> event.add("addon:extra",
                new StageDefinition(Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), List.of(),
                        StageDefinition.Unlock.NONE, StageDefinition.OnGrant.NONE)));
        try (TestWorld world = TestWorld.start(dir, Map.of(
                "test/quaridex/stages/iron_age.json", "{\"display_name\": \"Iron Age\", \"unlock\": {\"scope\": \"team\"}}",
                "test/quaridex/stages/era/renamed.json", "{\"id\": \"other:named\", \"requires\": [\"test:iron_age\"]}",
                "test/quaridex/stages/bad.json", "{\"requires\": [\"Bad Id!\"]}",
                "test/quaridex/stages/bad_scope.json", "{\"unlock\": {\"scope\": \"tribe\"}}"))) {
            StageDefinitions definitions = StageDefinitions.server();
            assertEquals(List.of("other:named", "test:iron_age", "addon:extra"), List.copyOf(definitions.all().keySet()));
            // display_name is returned as a text component, and getString turns it into plain text
            // for the comparison.
            assertEquals("Iron Age", definitions.displayName("test:iron_age").getString());
        }
    }
}
