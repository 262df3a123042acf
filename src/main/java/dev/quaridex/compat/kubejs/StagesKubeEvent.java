/*
 * Lets KubeJS scripts declare stages: create validates an id and hands back that id's single
 * builder, scripts chain setters on it, and collect later turns every builder into a
 * StageDefinition keyed by id. Builders persist across create calls, so several scripts editing
 * one stage add to the same state. collect reads whatever has built up by the time it runs.
 */
package dev.quaridex.compat.kubejs;

import dev.latvian.mods.kubejs.event.KubeEvent;
import dev.quaridex.api.StageDefinition;
import dev.quaridex.api.StageIds;
import dev.quaridex.api.StageScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * KubeJS event through which scripts define stages; each stage id gets one builder.
 */
public final class StagesKubeEvent implements KubeEvent {
    /**
     * Insertion-ordered, so collect emits stages in the order their ids were first passed to
     * create; keys are the validated ids.
     */
    private final Map<String, StageBuilder> builders = new LinkedHashMap<>();

    /** Collects the registered definitions into {@code out}. */
    void collect(Map<String, StageDefinition> out) {
        // Each collect call builds fresh definitions, and an id already present in out is
        // overwritten.
        builders.forEach((id, builder) -> out.put(id, builder.build()));
    }

    /** Opens (or reopens, when multiple scripts touch the same stage) a definition builder. */
    public StageBuilder create(String stage) {
        String id = StageIds.validate(stage).getOrThrow(IllegalArgumentException::new);
        // A repeated id returns the existing builder, so its earlier settings remain and later
        // calls add to them or replace them.
        return builders.computeIfAbsent(id, k -> new StageBuilder());
    }

    /** Builds a {@link StageDefinition}; unset optional fields stay empty and the scope defaults to player. */
    public static final class StageBuilder {
        private Optional<Component> displayName = Optional.empty();
        private Optional<Component> description = Optional.empty();
        private Optional<ResourceLocation> icon = Optional.empty();
        private final List<String> requires = new ArrayList<>();
        private final List<ResourceLocation> advancements = new ArrayList<>();
        private StageScope scope = StageScope.PLAYER;
        private boolean message;
        private Optional<ResourceLocation> function = Optional.empty();

        public StageBuilder displayName(String name) {
            this.displayName = Optional.of(Component.literal(name));
            return this;
        }

        public StageBuilder description(String text) {
            this.description = Optional.of(Component.literal(text));
            return this;
        }

        public StageBuilder icon(String item) {
            this.icon = Optional.of(ResourceLocation.parse(item));
            return this;
        }

        public StageBuilder requires(String... stages) {
            // Each id is validated as the stream reaches it. An invalid one throws
            // IllegalArgumentException, but ids earlier in the same call have already been
            // appended. Duplicates are kept.
            Arrays.stream(stages)
                    .map(s -> StageIds.validate(s).getOrThrow(IllegalArgumentException::new))
                    .forEach(requires::add);
            return this;
        }

        public StageBuilder unlockOnAdvancement(String advancement) {
            advancements.add(ResourceLocation.parse(advancement));
            return this;
        }

        public StageBuilder scope(String scope) {
            // Upper-cases with Locale.ROOT so that, for example, "player" maps to PLAYER whatever
            // the default locale is. A name with no matching constant makes valueOf throw
            // IllegalArgumentException.
            this.scope = StageScope.valueOf(scope.toUpperCase(Locale.ROOT));
            return this;
        }

        public StageBuilder announce() {
            this.message = true;
            return this;
        }

        public StageBuilder runFunction(String function) {
            this.function = Optional.of(ResourceLocation.parse(function));
            return this;
        }

        StageDefinition build() {
            // The lists are copied, so later builder calls don't change a definition that was
            // already built.
            return new StageDefinition(
                    Optional.empty(), displayName, description, icon, List.copyOf(requires),
                    new StageDefinition.Unlock(List.copyOf(advancements), scope),
                    new StageDefinition.OnGrant(message, function));
        }
    }
}
