package dev.quaridex.core.team;

import dev.quaridex.api.provider.TeamProvider;
import dev.quaridex.core.config.ServerConfig;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Selects the active {@link TeamProvider} from {@link ServerConfig#TEAM_PROVIDER}, with a
 * pluggable registry: other mods can {@linkplain #register register} a provider for FTB Teams
 * (or any other team system). In {@code AUTO} mode the first non-vanilla provider wins. The
 * built-in {@value #VANILLA} provider is always present, so scoreboard teams work out of the box.
 */
public final class TeamProviders {

    /**
     * Vanilla's registry id, and the key it is looked up by in every mode except NONE.
     */
    public static final String VANILLA = "vanilla";

    /**
     * Used when teams are off or the requested provider is unregistered. It puts no player in a
     * team and gives every team no members.
     */
    private static final TeamProvider NONE = new TeamProvider() {
        @Override
        public Optional<String> teamOf(MinecraftServer s, UUID p) { return Optional.empty(); }
        @Override
        public Collection<UUID> members(MinecraftServer s, String t) { return List.of(); }
    };

    /**
     * Insertion-ordered, so AUTO picks providers in registration order. Re-registering an existing
     * id replaces the provider but keeps its original position.
     */
    private static final Map<String, TeamProvider> PROVIDERS = new LinkedHashMap<>();

    static {
        PROVIDERS.put(VANILLA, new VanillaTeamProvider());
    }

    private TeamProviders() {}

    /**
     * Registers a provider under an id. FTB Teams support is added by registering here under
     * {@code "ftbteams"}.
     */
    public static synchronized void register(String id, TeamProvider provider) {
        // A later registration under the same id replaces the earlier one, vanilla included.
        PROVIDERS.put(id, provider);
    }

    /** The provider to use right now, per the config. Read on every call. */
    public static TeamProvider current() {
        return switch (ServerConfig.TEAM_PROVIDER.get()) {
            case NONE -> NONE;
            case VANILLA -> PROVIDERS.get(VANILLA);
            // Without an "ftbteams" registration this yields no teams at all, not vanilla teams.
            case FTBTEAMS -> PROVIDERS.getOrDefault("ftbteams", NONE);
            // Vanilla is the AUTO choice only when no other provider has been registered.
            case AUTO -> PROVIDERS.entrySet().stream()
                    .filter(e -> !e.getKey().equals(VANILLA))
                    .map(Map.Entry::getValue)
                    .findFirst()
                    .orElse(PROVIDERS.get(VANILLA));
        };
    }
}
