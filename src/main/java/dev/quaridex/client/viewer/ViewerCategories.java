/*
 * Runs a client command that prints every registered viewer's categories, for copying ids into
 * restrictions. Viewers register a supplier of category ids and, optionally, a per-category count
 * under their name. The command reads both each time it runs, so the output is current. Each
 * viewer name is printed, then its sorted ids, with a colour, hover text and a copy-on-click
 * action.
 */
package dev.quaridex.client.viewer;

import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A client command listing the recipe-viewer categories of every registered viewer, so the
 * ids can be copied into {@code viewer_category} restrictions. Hidden categories are shown
 * in red, and clicking a category copies its id.
 */
public final class ViewerCategories {

    /**
     * The supplier is called on every command run, not captured once.
     */
    private record Source(Supplier<Collection<ResourceLocation>> categories,
                          ToIntFunction<ResourceLocation> hiddenEntries) {}

    /**
     * Keyed by viewer name, so registering the same name again replaces the earlier source.
     * Viewers are printed in map order, which is not sorted.
     */
    private static final Map<String, Source> SOURCES = new ConcurrentHashMap<>();

    private ViewerCategories() {}

    /** Without a count source, a listed category shows no entry count. */
    public static void register(String viewer, Supplier<Collection<ResourceLocation>> categories) {
        // The -1 fails the entries > 0 test below, so the bare id is printed.
        register(viewer, categories, id -> -1);
    }

    public static void register(String viewer, Supplier<Collection<ResourceLocation>> categories,
                                ToIntFunction<ResourceLocation> hiddenEntries) {
        SOURCES.put(viewer, new Source(categories, hiddenEntries));
    }

    /**
     * Must run before client commands are registered, or the command never exists.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(
                (RegisterClientCommandsEvent e) -> e.getDispatcher().register(Commands.literal("quaridex_categories")
                        .executes(ctx -> {
                            var source = ctx.getSource();
                            // The command returns 0 when no viewer is registered and 1 otherwise.
                            if (SOURCES.isEmpty()) {
                                source.sendSystemMessage(Component.translatable("quaridex.categories.none"));
                                return 0;
                            }
                            SOURCES.forEach((viewer, viewerSource) -> {
                                source.sendSystemMessage(Component.literal(viewer).withStyle(ChatFormatting.GOLD));
                                // Copying into a TreeSet sorts ids by namespace then path and
                                // drops duplicates, leaving the supplied collection untouched.
                                for (var id : new TreeSet<>(viewerSource.categories().get())) {
                                    boolean hidden = ViewerState.isCategoryHidden(id);
                                    int entries = viewerSource.hiddenEntries().applyAsInt(id);
                                    Component line = Component.literal("  " + id);
                                    // A count of 0 or -1 keeps the bare id; for example, a count
                                    // of 3 wraps the line in the entries message with 3.
                                    if (entries > 0) {
                                        line = Component.translatable(
                                                "quaridex.categories.entries", line, entries);
                                    }
                                    // copy() gives a mutable component whichever branch built the
                                    // line, so the style covers the whole line.
                                    source.sendSystemMessage(line.copy().withStyle(
                                            style -> style
                                                    .withColor(hidden ? ChatFormatting.RED : ChatFormatting.GRAY)
                                                    .withClickEvent(new ClickEvent(
                                                            ClickEvent.Action.COPY_TO_CLIPBOARD, id.toString()))
                                                    .withHoverEvent(new HoverEvent(
                                                            HoverEvent.Action.SHOW_TEXT,
                                                            Component.translatable(hidden
                                                                    ? "quaridex.categories.hidden"
                                                                    : "quaridex.categories.copy")))));
                                }
                            });
                            return 1;
                        })));
    }
}
