// Stand-in for Minecraft's GameProfileCache: the profiles of players who joined, kept in <world>/usercache.json.
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Path file;
    private final Map<String, GameProfile> byName = new LinkedHashMap<>();
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) {
                for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    add(new GameProfile(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void add(GameProfile profile) {
        GameProfile old = byId.put(profile.getId(), profile);
        if (old != null) byName.remove(old.getName().toLowerCase(Locale.ROOT));
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    /** By name, ignoring case. */
    public Optional<GameProfile> get(String name) {
        // Only cached profiles are found here; Minecraft's cache can also look up a name it lacks
        // through its profile repository.
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    public Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    public void save() {
        // Each entry holds only name and id here; Minecraft also writes an expiry for each entry
        // and keeps only the most recently used ones.
        JsonArray out = new JsonArray();
        byId.values().forEach(p -> {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            out.add(o);
        });
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Gson().toJson(out));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
