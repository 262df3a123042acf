/*
 * Checks that rules and stage definitions loaded on the server reach the client on login and again
 * after /reload, with a RestrictionsReloadedEvent fired for each side in turn.
 */
package dev.quaridex.core.restriction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.quaridex.TestWorld;
import dev.quaridex.api.event.RestrictionsReloadedEvent;
import dev.quaridex.core.definition.StageDefinitions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestrictionSyncTest {
    @Test
    void clientHoldsTheServersRulesAfterLoginAndReload(@TempDir Path dir) throws IOException {
        List<Boolean> reloads = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(RestrictionsReloadedEvent.class, event -> reloads.add(event.isClientSide()));
        try (TestWorld world = TestWorld.start(dir, Map.of("test/quaridex/restrictions/all.json", RestrictionLoaderTest.RULES,
                "test/quaridex/stages/a.json", "{\"display_name\": \"A\", \"description\": {\"translate\": \"x\"}, \"icon\": \"stone\", \"requires\": [\"test:b\"],"
                        + " \"unlock\": {\"advancements\": [\"test:adv\"]}, \"on_grant\": {\"function\": \"test:f\"}}"), "Steve")) {
            // One server reload, then one client reload at login, and the client holds the same 8
            // rules the loader test expects from RULES.
            assertEquals(List.of(false, true), reloads);
            assertEquals(8, RestrictionManager.client().rules().size());
            assertEquals(RestrictionManager.server().rules(), RestrictionManager.client().rules());
            assertEquals(StageDefinitions.server().all(), StageDefinitions.client().all());

            Path pack = world.dir.resolve("pack/data/test/quaridex");
            // Removes the only stage definition and replaces the rule file with a single dimension
            // rule before reloading.
            Files.delete(pack.resolve("stages/a.json"));
            Files.writeString(pack.resolve("restrictions/all.json"), "{\"type\": \"quaridex:dimension\", \"requires\": \"test:a\", \"dimensions\": \"the_end\"}");
            world.run("/reload");
            // The reload adds another server-then-client pair.
            assertEquals(List.of(false, true, false, true), reloads);
            assertEquals(RestrictionManager.server().rules(), RestrictionManager.client().rules());
            // The deleted definition is also removed on the client, which ends with none.
            assertEquals(Map.of(), StageDefinitions.client().all());
        }
    }
}
