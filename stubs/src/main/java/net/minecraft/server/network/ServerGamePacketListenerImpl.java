// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, a loopback to the local client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<CustomPacketPayload> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Both ends run in this JVM, so every registered payload type is a shared channel. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return PayloadRegistrar.get(type) != null;
    }

    /**
     * Encodes the payload with its registered codec and decodes a copy, as the wire would; the copy is
     * kept (see {@link #sent}) and, when this player is the local client's player, handed to the client handler.
     */
    public <T extends CustomPacketPayload> void send(T payload) {
        @SuppressWarnings("unchecked")
        CustomPacketPayload.Type<T> type = (CustomPacketPayload.Type<T>) payload.type();
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.get(type);
        if (registration == null) throw new IllegalStateException("Unregistered payload " + type.id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(player.server.registryAccess());
        registration.codec().encode(buf, payload);
        T copy = registration.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + type.id() + " left " + buf.readableBytes() + " bytes unread");
        sent.add(copy);
        Player local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID())) registration.clientHandler().handle(copy, () -> local);
    }

    /** Every payload sent to this player, as decoded. */
    public List<CustomPacketPayload> sent() {
        return Collections.unmodifiableList(sent);
    }
}
