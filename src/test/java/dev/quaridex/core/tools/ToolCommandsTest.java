/*
 * Tests the GameStages import and the dump command on a TestWorld. The import test writes player
 * files with dat and runs the import three times; the dump test loads stages and a restriction
 * from data files, grants two stages and compares the written markdown exactly.
 */
package dev.quaridex.core.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.quaridex.TestWorld;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolCommandsTest {

    @Test
    void importReadsGameStagesFiles(@TempDir Path dir) throws IOException {
        try (TestWorld world = TestWorld.start(dir, Map.of(), "Steve")) {
            // With no gamestages folder yet, the import reports zeros instead of failing.
            assertEquals("Imported 0 stages for 0 players (0 entries skipped)", world.run("/quaridex import gamestages"));
            Path folder = Files.createDirectories(dir.resolve("world/playerdata/gamestages"));
            // " T:Bronze" comes out as t:bronze, so the import trims and lower-cases; "bad stage!"
            // is one of the skipped entries.
            dat(folder.resolve(world.player("Steve").getUUID() + ".dat"), " T:Bronze", "bad stage!", "t:iron");
            // A UUID with no player in the world still counts: two stages here plus two from Steve
            // give the 4.
            dat(folder.resolve(UUID.randomUUID() + ".dat"), "old:one", "t:iron");
            // A file name that is not a UUID does not reach Steve: his list below has no t:lost.
            dat(folder.resolve("steve.dat"), "t:lost");
            Files.writeString(folder.resolve("notes.txt"), "not read");
            assertEquals("Imported 4 stages for 2 players (2 entries skipped)", world.run("/quaridex import gamestages"));
            assertEquals("Steve has 2 stages (team: -)\nOwn stages: t:bronze, t:iron\nEffective stages: t:bronze, t:iron",
                    world.run("/quaridex list Steve"));
            // A second run counts the same players and skips but imports nothing, since each stage
            // is already held.
            assertEquals("Imported 0 stages for 2 players (2 entries skipped)", world.run("/quaridex import gamestages"));
        }
    }

    @Test
    void dumpWritesStagesDefinitionsAndRules(@TempDir Path dir) throws IOException {
        // Points the config folder into the temp folder, where the dump is written.
        FMLPaths.CONFIGDIR.set(dir.resolve("config"));
        try (TestWorld world = TestWorld.start(dir, Map.of(
                "t/quaridex/stages/stone.json", "{\"display_name\": \"Stone\"}",
                "t/quaridex/stages/iron.json", "{\"requires\": [\"t:stone\"]}",
                "t/quaridex/restrictions/ingot.json",
                "{\"type\": \"quaridex:item\", \"requires\": \"t:iron\", \"items\": \"#minecraft:pickaxes\", \"actions\": {\"use\": false}}"), "Steve")) {
            // Feeds the summary line: one player with stages, and t:stone as the global stage.
            world.run("/quaridex global grant t:stone");
            world.run("/quaridex grant Steve t:iron");
            assertEquals("Wrote the dump to " + dir.resolve("config/quaridex/dump.md"), world.run("/quaridex dump"));
            // Definitions are sorted by id; t:iron has no display name, hence two spaces before
            // its requires part. The restriction is listed under the id from its file path,
            // t:ingot, and pretty-printed with a two-space indent.
            assertEquals("""
                    # QuariDex dump

                    Players with stages: 1 | Global stages: t:stone

                    ## Stage definitions

                    - `t:iron`  (requires t:stone)
                    - `t:stone` Stone

                    ## Restrictions

                    ### t:ingot

                    ```json
                    {
                      "type": "quaridex:item",
                      "requires": "t:iron",
                      "items": "#minecraft:pickaxes",
                      "actions": {
                        "use": false
                      }
                    }
                    ```
                    """, Files.readString(dir.resolve("config/quaridex/dump.md")));
        }
    }

    /** A GameStages file: gzipped binary NBT, a root compound holding the "Stages" string list. */
    static void dat(Path file, String... stages) throws IOException {
        // DataOutputStream writes big-endian ints and length-prefixed modified UTF-8 strings, the
        // encoding binary NBT uses.
        try (var out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            // Tag type 10, a compound, with an empty root name.
            out.writeByte(10);
            out.writeUTF("");
            // Tag type 9, a list, named Stages, whose elements are type 8 strings.
            out.writeByte(9);
            out.writeUTF("Stages");
            out.writeByte(8);
            out.writeInt(stages.length);
            // writeUTF throws UTFDataFormatException for a stage over 65535 encoded bytes.
            for (String stage : stages) out.writeUTF(stage);
            // Tag type 0 closes the root compound.
            out.writeByte(0);
        }
    }
}
