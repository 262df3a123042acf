/*
 * Checks the Jade tooltip for locked blocks. A block locked without a disguise keeps its own id
 * and shows a "Locked" line naming the required stage by its display name. A disguised block shows
 * as its disguise with no lines. After the grant both show their real id and no lines.
 */
package dev.quaridex.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.quaridex.TestWorld;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snownee.jade.api.BlockAccessor;
import snownee.jade.impl.WailaClientRegistration;

class QuariDexJadePluginTest {
    @Test
    void lockedBlockShowsItsRequirementAndDisguisedOneItsDisguise(@TempDir Path dir) {
        // Stage test:a gets the display name "Age A", which the requirement line uses instead of
        // the stage id.
        try (TestWorld world = TestWorld.start(dir, Map.of("test/quaridex/stages/a.json", "{\"display_name\": \"Age A\"}",
                "test/quaridex/restrictions/r.json", """
                {"rules": [{"type": "quaridex:block", "requires": "test:a", "blocks": ["minecraft:iron_ore"]},
                  {"type": "quaridex:block", "requires": "test:a", "blocks": ["minecraft:diamond_ore"], "disguise_as": "minecraft:stone"}]}"""),
                "Steve")) {
            WailaClientRegistration jade = new WailaClientRegistration();
            // The plugin registers its client providers into a fresh registration, separate from
            // any other.
            new QuariDexJadePlugin().registerClient(jade);
            assertEquals("minecraft:iron_ore [Locked, Requires: Age A]", look(jade, Blocks.IRON_ORE));
            assertEquals("minecraft:stone []", look(jade, Blocks.DIAMOND_ORE));
            world.run("/quaridex grant Steve test:a");
            assertEquals("minecraft:iron_ore []", look(jade, Blocks.IRON_ORE));
            assertEquals("minecraft:diamond_ore []", look(jade, Blocks.DIAMOND_ORE));
        }
    }

    /**
     * Builds a block accessor for the client player and level with the block's default state and a
     * fixed hit at the origin facing up. It returns the block Jade would show plus the text of its
     * tooltip lines, e.g. "minecraft:stone []".
     */
    private static String look(WailaClientRegistration jade, Block block) {
        var found = jade.look(jade.blockAccessor().player(Minecraft.getInstance().player).level(Minecraft.getInstance().level)
                .hit(new BlockHitResult(Vec3.ZERO, Direction.UP, BlockPos.ZERO, false)).blockState(block.defaultBlockState()).build());
        return ((BlockAccessor) found.accessor()).getBlock() + " "
                + found.lines().stream().map(c -> c.getString()).toList();
    }
}
