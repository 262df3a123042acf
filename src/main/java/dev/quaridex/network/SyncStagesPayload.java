/*
 * Sends a player's stage names from server to client as a collection of strings.
 */
package dev.quaridex.network;

import dev.quaridex.QuariDex;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Pushes a player's full stage set from server to client. */
public record SyncStagesPayload(Set<String> stages) implements CustomPacketPayload {

    /**
     * The sync_stages id must resolve the same on both sides.
     */
    public static final Type<SyncStagesPayload>
            TYPE = new Type<>(QuariDex.id("sync_stages"));

    /**
     * Each name is limited to 64 characters, and decoding into a LinkedHashSet keeps the sent
     * order while dropping duplicates.
     */
    public static final StreamCodec<ByteBuf, SyncStagesPayload>
            STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.collection(LinkedHashSet::new, ByteBufCodecs.stringUtf8(64)),
            SyncStagesPayload::stages,
            SyncStagesPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returns the shared TYPE used at registration.
        return TYPE;
    }
}
