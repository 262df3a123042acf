package dev.quaridex.api;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The stages a rule or condition requires; met when every one of them is held. Written as one
 * stage id or a list of them; a single stage writes back as the bare id.
 */
public record StageRequirement(List<String> stages) {

    private static final Codec<String> STAGE = Codec.STRING.comapFlatMap(StageIds::validate, s -> s);

    public static final Codec<StageRequirement> CODEC = Codec.either(STAGE, STAGE.listOf()).xmap(
            either -> new StageRequirement(either.map(List::of, List::copyOf)),
            requirement -> requirement.stages.size() == 1
                    ? Either.left(requirement.stages.getFirst())
                    : Either.right(requirement.stages));

    public boolean test(StageSet held) {
        for (String stage : stages) {
            if (!held.has(stage)) return false;
        }
        return true;
    }

    /** The required stages not held, in the order they are required. */
    public Set<String> missing(StageSet held) {
        Set<String> missing = new LinkedHashSet<>(stages);
        missing.removeIf(held::has);
        return missing;
    }
}
