package dev.quaridex.client.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.emi.emi.runtime.EmiReloadManager;
import dev.quaridex.TestWorld;
import host.Launcher;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerCategoriesTest {
    @Test
    void aCategoryRuleHidesItsRecipesInEveryViewerAndTheCommandListsIt(@TempDir Path dir) {
        try (TestWorld world = TestWorld.start(dir, Map.of("test/quaridex/stages/a.json", "{}",
                "test/quaridex/restrictions/r.json",
                "{\"type\": \"quaridex:viewer_category\", \"requires\": \"test:a\", \"categories\": \"minecraft:crafting\"}"), "Steve")) {
            assertEquals(List.of("No recipe viewer has registered its categories"), categories(world, 0));

            Viewers viewers = Viewers.start();
            assertEquals(Viewers.recipes().stream().flatMap(r -> Stream.of("JEI ", "REI ", "EMI ")
                    .map(v -> v + "recipe " + r.id().getPath())).collect(Collectors.toSet()), viewers.hidden());
            List<String> lines = categories(world, 1);
            assertEquals(Set.of("JEI", "  minecraft:crafting (6 hidden) RED COPY_TO_CLIPBOARD minecraft:crafting", "REI", "EMI",
                    "  minecraft:crafting RED COPY_TO_CLIPBOARD minecraft:crafting"), Set.copyOf(lines));
            assertEquals(6, lines.size());

            int reloads = EmiReloadManager.reloads();
            world.run("/quaridex grant Steve test:a");
            ViewerRefresherTest.ticks(world, 5);
            assertEquals(Set.of(), viewers.hidden());
            assertEquals(reloads + 1, EmiReloadManager.reloads());
            assertEquals(Set.of("JEI", "REI", "EMI", "  minecraft:crafting GRAY COPY_TO_CLIPBOARD minecraft:crafting"),
                    Set.copyOf(categories(world, 1)));
        }
    }

    /** Runs the client command as the local player; each line it printed, with the style of the category lines. */
    private static List<String> categories(TestWorld world, int result) {
        List<Component> chat = Minecraft.getInstance().player.getChatMessages();
        chat.clear();
        assertEquals(result, Launcher.run(world.server, "as Steve /quaridex_categories"));
        return chat.stream().map(c -> {
            ClickEvent click = c.getStyle().getClickEvent();
            return click == null ? c.getString() : c.getString() + " " + c.getStyle().getColor() + " " + click.action() + " " + click.value();
        }).toList();
    }
}
