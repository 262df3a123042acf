package dev.quaridex.network;

import com.mojang.serialization.Codec;

import dev.quaridex.QuariDex;
import dev.quaridex.api.StageDefinition;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Pushes the resolved definition set from server to client. */
public record SyncDefinitionsPayload(Map<String, StageDefinition> definitions)
        implements CustomPacketPayload {

    /**
     * The id comes from QuariDex.id and must be the same on both sides for the payload to be
     * recognised.
     */
    public static final Type<SyncDefinitionsPayload>
            TYPE = new Type<>(QuariDex.id("sync_definitions"));

    /**
     * The registry-aware buffer lets StageDefinition.CODEC use registry data. An entry the codec
     * cannot encode fails the whole payload.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncDefinitionsPayload>
            STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(
            Codec.unboundedMap(Codec.STRING, StageDefinition.CODEC)
    ).map(SyncDefinitionsPayload::new, SyncDefinitionsPayload::definitions);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
