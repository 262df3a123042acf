package dev.quaridex.core.command;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import dev.quaridex.api.StageIds;

import net.minecraft.network.chat.Component;

/** A stage id argument: the text up to the next space, refused unless {@link StageIds} accepts it. */
public final class StageArgument implements ArgumentType<String> {

    private static final DynamicCommandExceptionType INVALID = new DynamicCommandExceptionType(
            id -> Component.translatable("commands.quaridex.invalid_stage", id));

    private StageArgument() {}

    public static StageArgument stage() {
        return new StageArgument();
    }

    public static String getStage(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String raw = reader.getString().substring(start, reader.getCursor());
        var stage = StageIds.validate(raw).result();
        if (stage.isEmpty()) {
            // The cursor goes back so the error points at the start of the bad id.
            reader.setCursor(start);
            throw INVALID.createWithContext(reader, raw);
        }
        return stage.get();
    }
}
