/*
 * Carries a player's discovered mobs to the client, either as a full replacement or as additions,
 * encoded as one flag followed by a set of ids.
 */
package dev.quaridex.network;

import dev.quaridex.QuariDex;

import io.netty.buffer.ByteBuf;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Tells the client which mobs the player has discovered: the whole set when {@code replace},
 * otherwise only new ones to add.
 */
public record SyncDiscoveredMobsPayload(boolean replace, Set<ResourceLocation> mobs) implements CustomPacketPayload {

    /**
     * Registered under quaridex:sync_discovered_mobs.
     */
    public static final Type<SyncDiscoveredMobsPayload>
            TYPE = new Type<>(QuariDex.id("sync_discovered_mobs"));

    /**
     * Writes the flag, then a count-prefixed list of ids. Decoding fills a HashSet, so the
     * sender's order is not kept.
     */
    public static final StreamCodec<ByteBuf, SyncDiscoveredMobsPayload>
            STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            SyncDiscoveredMobsPayload::replace,
            ByteBufCodecs.collection(HashSet::new, ResourceLocation.STREAM_CODEC),
            SyncDiscoveredMobsPayload::mobs,
            SyncDiscoveredMobsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
