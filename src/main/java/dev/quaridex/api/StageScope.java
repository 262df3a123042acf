package dev.quaridex.api;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Where a stage is held: by one player, by a team, or by everyone. */
public enum StageScope implements StringRepresentable {
    PLAYER, TEAM, GLOBAL;

    /** Read and written by the lower-case names. */
    public static final Codec<StageScope> CODEC = StringRepresentable.fromEnum(StageScope::values);

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
