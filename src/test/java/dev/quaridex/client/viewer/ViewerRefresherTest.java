package dev.quaridex.client.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.emi.runtime.EmiReloadManager;
import dev.quaridex.TestWorld;
import host.Launcher;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerRefresherTest {
    private static final Map<String, String> PACK = Map.of("test/quaridex/stages/a.json", "{}",
            "test/quaridex/restrictions/r.json", """
            {"rules": [{"type": "quaridex:item", "requires": "test:a", "items": ["minecraft:iron_ingot"]},
              {"type": "quaridex:fluid", "requires": "test:a", "fluids": ["minecraft:lava"]},
              {"type": "quaridex:recipe", "requires": "test:a", "recipes": ["minecraft:iron_pickaxe"]}]}""");

    @Test
    void viewersShowWhatAGrantUnlocksAfterTheDebounce(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            Viewers viewers = Viewers.start();
            assertEquals(Set.of("JEI iron_ingot", "JEI lava", "JEI recipe iron_pickaxe", "REI iron_ingot", "REI lava",
                    "REI recipe iron_pickaxe", "EMI iron_ingot", "EMI lava", "EMI recipe iron_pickaxe"), viewers.hidden());
            int reloads = EmiReloadManager.reloads();
            world.run("/quaridex grant Steve test:a");
            ticks(world, 4);
            assertTrue(viewers.hidden().containsAll(Set.of("JEI iron_ingot", "JEI recipe iron_pickaxe", "REI lava")));
            ticks(world, 1);
            assertEquals(Set.of(), viewers.hidden());
            assertEquals(reloads + 1, EmiReloadManager.reloads());
        }
    }

    @Test
    void aChangeThatGoesBackIsDroppedAndAFailingListenerStopsNoOther(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            AtomicInteger runs = new AtomicInteger();
            ViewerRefresher.addListener(() -> { throw new IllegalStateException("test"); });
            ViewerRefresher.addListener(runs::incrementAndGet);
            ticks(world, 6);
            runs.set(0);
            world.run("/quaridex grant Steve test:a");
            world.run("/quaridex revoke Steve test:a");
            ticks(world, 6);
            assertEquals(0, runs.get());
            world.run("/quaridex grant Steve test:a");
            ticks(world, 4);
            assertEquals(0, runs.get());
            ticks(world, 1);
            assertEquals(1, runs.get());
        }
    }

    @Test
    void anExemptPlayerSeesEverything(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, PACK, "Steve")) {
            Minecraft.getInstance().player.setGameMode(GameType.CREATIVE);
            assertEquals(Set.of(), Viewers.start().hidden());
        }
    }

    static void ticks(TestWorld world, int n) {
        for (int i = 0; i < n; i++) Launcher.tick(world.server);
    }
}
