package dev.quaridex.core.definition;

import dev.quaridex.api.StageDefinition;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Loaded {@link StageDefinition}s, one set for the server and one for the client.
 * Each reload replaces the whole map.
 */
public final class StageDefinitions
{
    private static final StageDefinitions SERVER = new StageDefinitions();

    private static final StageDefinitions CLIENT = new StageDefinitions();

    /**
     * Replaced as a whole by set and never mutated, so a map returned by all() stays unchanged
     * after a reload.
     */
    private Map<String, StageDefinition> definitions = Map.of();

    public static StageDefinitions server()
    {
        return SERVER;
    }

    public static StageDefinitions client()
    {
        return CLIENT;
    }

    /** The client set on the logical client, the server set otherwise. */
    public static StageDefinitions of(Player player)
    {
        return player.level().isClientSide() ? CLIENT : SERVER;
    }

    public void set(Map<String, StageDefinition> definitions)
    {
        // The copy keeps later edits to the caller's map out, and LinkedHashMap keeps the load
        // order for all().
        this.definitions = Collections.unmodifiableMap(new LinkedHashMap<>(definitions));
    }

    public Map<String, StageDefinition> all()
    {
        return definitions;
    }

    public Optional<StageDefinition> get(String stage)
    {
        return Optional.ofNullable(definitions.get(stage));
    }

    public boolean isDefined(String stage)
    {
        return definitions.containsKey(stage);
    }

    /** Human-facing name; undefined stages show their id. */
    public Component displayName(String stage)
    {
        return get(stage).flatMap(StageDefinition::displayName).orElseGet(() -> Component.literal(stage));
    }

    /**
     * All transitive prerequisites of {@code stage}, excluding itself, ordered
     * parents-before-children. Cycle-safe: a diamond emits each node once, a visited
     * child is skipped, and the walk never loops.
     */
    public Set<String> ancestors(String stage)
    {
        Set<String> out = new LinkedHashSet<>();
        // A stage is added here on entry. Meeting it again before it reaches out means a cycle,
        // and the walk stops there.
        Set<String> visiting = new LinkedHashSet<>();
        visit(stage, out, visiting);
        // visit adds the start stage last. With a requiring b and b requiring c, out is c, b, a,
        // and this leaves c, b.
        out.remove(stage);
        return out;
    }

    private void visit(String stage, Set<String> out, Set<String> visiting)
    {
        if (out.contains(stage) || !visiting.add(stage))
            return;
        // An undefined stage has no parents and ends the walk as a leaf.
        for (String parent : new ArrayDeque<>(get(stage).map(StageDefinition::requires).orElse(List.of())))
            visit(parent, out, visiting);
        out.add(stage);
    }
}
