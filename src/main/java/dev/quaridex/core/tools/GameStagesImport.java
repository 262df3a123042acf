/*
 * Imports per-player stage lists from compressed NBT files into the stage manager and reports
 * totals. run locates the folder through directory, lists the .dat files, takes each player's UUID
 * from the file name, reads the "Stages" string list, normalizes and checks each entry, then
 * passes the valid ones to StageManager in one grantPlayer call per player. The counters live only
 * for a single run.
 */
package dev.quaridex.core.tools;

import dev.quaridex.QuariDex;
import dev.quaridex.api.StageIds;
import dev.quaridex.core.stage.StageManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Importer for GameStages data. Reads {@code <world>/playerdata/gamestages/<uuid>.dat} and grants
 * each imported stage through {@link StageManager#grantPlayer}. Stage ids are normalized; invalid
 * or malformed entries are skipped and counted.
 */
public final class GameStagesImport {

    private GameStagesImport() {}

    /**
     * players counts files whose name parsed as a UUID, stages sums the sizes grantPlayer returns,
     * and skipped counts both bad file names and invalid stage entries.
     */
    public record Result(int players, int stages, int skipped) {}

    /** The GameStages player-data directory for this world. */
    public static Path directory(MinecraftServer server) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve("gamestages");
    }

    public static Result run(MinecraftServer server) throws IOException {
        Path dir = directory(server);
        // A missing folder is not an error: the result is all zeros.
        if (!Files.isDirectory(dir)) return new Result(0, 0, 0);

        int players = 0;
        int stages = 0;
        int skipped = 0;
        try (Stream<Path> files = Files.list(dir)) {
            // toList gathers the listing up front, so the directory stream is consumed before
            // try-with-resources closes it.
            for (Path file : files.filter(f -> f.getFileName().toString().endsWith(".dat")).toList()) {
                UUID uuid;
                try {
                    // For example "<uuid>.dat" becomes the bare UUID text, while "notes.dat" fails
                    // to parse, adds one skip and is never read.
                    uuid = UUID.fromString(file.getFileName().toString().replace(".dat", ""));
                } catch (IllegalArgumentException e) {
                    skipped++;
                    continue;
                }
                // A read failure throws out of run, but players granted earlier in the loop keep
                // their stages.
                CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                // A missing "Stages" key gives an empty list, so the player is still granted
                // nothing and counted.
                ListTag list = tag.getList("Stages", Tag.TAG_STRING);
                List<String> valid = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    String stage = StageIds.normalize(list.getString(i));
                    if (StageIds.isValid(stage)) {
                        valid.add(stage);
                    } else {
                        skipped++;
                        QuariDex.LOGGER.warn("GameStages import: skipping invalid stage '{}' for {}", stage, uuid);
                    }
                }
                stages += StageManager.get().grantPlayer(uuid, valid).size();
                // Counted even when no stage was valid.
                players++;
            }
        }
        return new Result(players, stages, skipped);
    }
}
