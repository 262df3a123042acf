/*
 * Carries the restriction rule map, keyed by resource location, from server to client as a single
 * payload.
 */
package dev.quaridex.network;

import com.mojang.serialization.Codec;

import dev.quaridex.QuariDex;
import dev.quaridex.api.restriction.Restriction;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Pushes the full restriction rule set from server to client. */
public record SyncRestrictionsPayload(Map<ResourceLocation, Restriction> rules)
        implements CustomPacketPayload {

    /**
     * The sync_restrictions id must resolve the same on both sides for the payload to be matched.
     */
    public static final Type<SyncRestrictionsPayload>
            TYPE = new Type<>(QuariDex.id("sync_restrictions"));

    /**
     * The map is encoded with ResourceLocation and Restriction codecs using registry access, then
     * mapped to and from the record; unboundedMap sets no limit on entry count.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncRestrictionsPayload>
            STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(
            Codec.unboundedMap(ResourceLocation.CODEC, Restriction.CODEC)
    ).map(SyncRestrictionsPayload::new, SyncRestrictionsPayload::rules);

    /**
     * Returns the shared TYPE so the registrar can route this payload to its handler.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
