package dev.quaridex.api;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.ResourceLocation;

/**
 * A stage as a data pack declares it: how it shows, which stages it requires, what unlocks it and
 * what happens when it is granted. Every key is optional.
 *
 * @param id overrides the id taken from the file name
 */
public record StageDefinition(Optional<String> id,
                              Optional<Component> displayName,
                              Optional<Component> description,
                              Optional<ResourceLocation> icon,
                              List<String> requires,
                              Unlock unlock,
                              OnGrant onGrant) {

    private static final Codec<String> STAGE = Codec.STRING.comapFlatMap(StageIds::validate, s -> s);

    public static final Codec<StageDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            STAGE.optionalFieldOf("id").forGetter(StageDefinition::id),
            ComponentSerialization.CODEC.optionalFieldOf("display_name").forGetter(StageDefinition::displayName),
            ComponentSerialization.CODEC.optionalFieldOf("description").forGetter(StageDefinition::description),
            ResourceLocation.CODEC.optionalFieldOf("icon").forGetter(StageDefinition::icon),
            STAGE.listOf().optionalFieldOf("requires", List.of()).forGetter(StageDefinition::requires),
            Unlock.CODEC.optionalFieldOf("unlock", Unlock.NONE).forGetter(StageDefinition::unlock),
            OnGrant.CODEC.optionalFieldOf("on_grant", OnGrant.NONE).forGetter(StageDefinition::onGrant)
    ).apply(i, StageDefinition::new));

    /** The advancements that grant the stage, and to whom. */
    public record Unlock(List<ResourceLocation> advancements, StageScope scope) {
        public static final Unlock NONE = new Unlock(List.of(), StageScope.PLAYER);

        public static final Codec<Unlock> CODEC = RecordCodecBuilder.create(i -> i.group(
                ResourceLocation.CODEC.listOf().optionalFieldOf("advancements", List.of()).forGetter(Unlock::advancements),
                StageScope.CODEC.optionalFieldOf("scope", StageScope.PLAYER).forGetter(Unlock::scope)
        ).apply(i, Unlock::new));
    }

    /** What a grant announces and runs. */
    public record OnGrant(boolean message, Optional<ResourceLocation> function) {
        public static final OnGrant NONE = new OnGrant(false, Optional.empty());

        public static final Codec<OnGrant> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("message", false).forGetter(OnGrant::message),
                ResourceLocation.CODEC.optionalFieldOf("function").forGetter(OnGrant::function)
        ).apply(i, OnGrant::new));
    }
}
