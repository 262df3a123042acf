// Stand-in for NeoForge's PayloadRegistrar: records each payload type with its codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jetbrains.annotations.Nullable;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> REGISTERED = new ConcurrentHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (REGISTERED.putIfAbsent(type.id(), new Registration<>(version, codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
        return this;
    }

    /**
     * get is a lookup that exists only in this stub, reading one static map that every registrar
     * shares; NeoForge's PayloadRegistrar offers no such method.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> get(CustomPacketPayload.Type<T> type) {
        return (Registration<T>) REGISTERED.get(type.id());
    }

    public record Registration<T>(String version, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> clientHandler) {
    }
}
