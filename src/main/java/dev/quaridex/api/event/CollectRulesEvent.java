package dev.quaridex.api.event;

import dev.quaridex.api.StageDefinition;
import dev.quaridex.api.restriction.Restriction;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/**
 * Lets other mods contribute rules by id. {@link Restrictions} collects extra restriction rules;
 * {@link StageDefinitions} collects extra stage definitions.
 * <p>
 * {@link #getRegistries() getRegistries()} gives the registry lookup to resolve entries against.
 */
public abstract class CollectRulesEvent extends Event {
    /**
     * Supplied by whoever fires the event and the same for every handler; use it for resolving ids
     * and tags.
     */
    private final HolderLookup.Provider registries;

    protected CollectRulesEvent(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public HolderLookup.Provider getRegistries() {
        return registries;
    }

    public static class Restrictions extends CollectRulesEvent {
        private final Map<ResourceLocation, Restriction> rules;

        public Restrictions(HolderLookup.Provider registries, Map<ResourceLocation, Restriction> rules) {
            super(registries);
            // Stored as given, not copied, so add() writes straight into the caller's map.
            this.rules = rules;
        }

        /** Adds a restriction under {@code id}, replacing any existing rule of the same id. */
        public void add(ResourceLocation id, Restriction rule) {
            // Last writer wins: a later handler adding the same id replaces an earlier handler's
            // rule.
            rules.put(id, rule);
        }

        public Map<ResourceLocation, Restriction> getRules() {
            // Returns the live map, so changes through it reach the same collection add() fills.
            return rules;
        }
    }

    public static class StageDefinitions extends CollectRulesEvent {
        private final Map<String, StageDefinition> definitions;

        public StageDefinitions(HolderLookup.Provider registries, Map<String, StageDefinition> definitions) {
            super(registries);
            // Stored as given, not copied; add() writes into the caller's map.
            this.definitions = definitions;
        }

        /** Adds a stage definition for {@code stage}, replacing any existing definition of the same stage. */
        public void add(String stage, StageDefinition definition) {
            definitions.put(stage, definition);
        }

        public Map<String, StageDefinition> getDefinitions() {
            return definitions;
        }
    }
}
