// Stand-in for Minecraft's ComponentSerialization: a component as a string, or {"text": …} / {"translate": …, "with": […]}.
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public final class ComponentSerialization {
    private record Json(Optional<String> text, Optional<String> translate, List<String> with) {}

    /**
     * Only the text, translate and with keys are read, with every argument a string, and a JSON
     * array is refused; Minecraft's codec also reads keys such as fallback, extra or color, and
     * argument lists as components.
     */
    private static final Codec<Json> OBJECT = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("text").forGetter(Json::text),
            Codec.STRING.optionalFieldOf("translate").forGetter(Json::translate),
            Codec.STRING.listOf().optionalFieldOf("with", List.of()).forGetter(Json::with)
    ).apply(i, Json::new));

    /** Styles and siblings are not written; translation arguments travel as text. */
    public static final Codec<Component> CODEC = Codec.either(Codec.STRING, OBJECT).flatXmap(
            either -> either.map(text -> DataResult.success(Component.literal(text)), ComponentSerialization::read),
            component -> DataResult.success(write(component)));

    private ComponentSerialization() {}

    private static DataResult<Component> read(Json json) {
        if (json.translate().isPresent()) {
            return DataResult.success(Component.translatable(json.translate().get(), json.with().toArray()));
        }
        return json.text().<DataResult<Component>>map(text -> DataResult.success(Component.literal(text)))
                .orElseGet(() -> DataResult.error(() -> "A component needs \"text\" or \"translate\""));
    }

    private static Either<String, Json> write(Component component) {
        if (component instanceof MutableComponent mutable && mutable.getKey() != null) {
            List<String> with = Arrays.stream(mutable.getArgs())
                    .map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toList();
            return Either.right(new Json(Optional.empty(), Optional.of(mutable.getKey()), with));
        }
        return Either.left(component.getString());
    }
}
