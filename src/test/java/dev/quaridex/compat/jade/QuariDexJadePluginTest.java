package dev.quaridex.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.quaridex.TestWorld;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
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
    void aLockedBlockShowsItsRequirementAndADisguisedOneItsDisguise(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, Map.of("test/quaridex/stages/a.json", "{\"display_name\": \"Age A\"}",
                "test/quaridex/restrictions/r.json", """
                {"rules": [{"type": "quaridex:block", "requires": "test:a", "blocks": ["minecraft:iron_ore"]},
                  {"type": "quaridex:block", "requires": "test:a", "blocks": ["minecraft:diamond_ore"], "disguise_as": "minecraft:stone"}]}"""),
                "Steve")) {
            WailaClientRegistration jade = new WailaClientRegistration();
            new QuariDexJadePlugin().registerClient(jade);
            assertEquals("[Locked, Requires: Age A]", look(jade, Blocks.IRON_ORE).lines().stream().map(Component::getString).toList().toString());
            WailaClientRegistration.Look disguised = look(jade, Blocks.DIAMOND_ORE);
            assertEquals(Blocks.STONE, ((BlockAccessor) disguised.accessor()).getBlock());
            assertEquals(List.of(), disguised.lines());
            world.run("/quaridex grant Steve test:a");
            assertEquals(List.of(), look(jade, Blocks.IRON_ORE).lines());
            assertEquals(Blocks.DIAMOND_ORE, ((BlockAccessor) look(jade, Blocks.DIAMOND_ORE).accessor()).getBlock());
        }
    }

    private static WailaClientRegistration.Look look(WailaClientRegistration jade, Block block) {
        BlockPos pos = new BlockPos(0, 60, 0);
        return jade.look(jade.blockAccessor().player(Minecraft.getInstance().player).level(Minecraft.getInstance().level)
                .hit(new BlockHitResult(new Vec3(0.5, 60.5, 0.5), Direction.UP, pos, false)).blockState(block.defaultBlockState()).build());
    }
}
