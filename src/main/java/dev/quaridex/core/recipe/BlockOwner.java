/*
 * Records which player owns a block entity in a UUID data attachment, and turns that owner into
 * the stage set a machine should craft with. register must run so that the deferred register is on
 * the mod bus and the placement and right-click listeners are on the game bus. When a real player
 * places a block, that player becomes its owner, while a right-click claims only blocks that have
 * no owner yet. stagesFor combines the stored owner with the automation and unowned policies from
 * ServerConfig.
 */
package dev.quaridex.core.recipe;

import dev.quaridex.api.StageSet;
import dev.quaridex.core.config.ServerConfig;
import dev.quaridex.core.stage.StageManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Per-block-entity owner attachment used by machine policies. Owners are only recorded and
 * consulted on the server.
 */
public final class BlockOwner {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "quaridex");

    /**
     * All-zero UUID that serves as the attachment's default value, which get reads back as "no
     * owner".
     */
    private static final UUID NONE = new UUID(0, 0);

    /**
     * The attachment defaults to NONE and is serialized with UUIDUtil.CODEC, so the owner is saved
     * with the block entity.
     */
    public static final Supplier<AttachmentType<UUID>> OWNER = ATTACHMENTS.register("owner",
            () -> AttachmentType.<UUID>builder(() -> NONE).serialize(UUIDUtil.CODEC).build());

    private BlockOwner() {
    }

    public static void register(IEventBus modBus, IEventBus gameBus) {
        ATTACHMENTS.register(modBus);
        gameBus.addListener(BlockOwner::onPlace);
        gameBus.addListener(BlockOwner::onRightClick);
    }

    @Nullable
    public static UUID get(BlockEntity blockEntity) {
        // With no attachment, or with the NONE default, there is no owner and null is returned.
        if (!blockEntity.hasData(OWNER)) return null;
        UUID owner = blockEntity.getData(OWNER);
        return owner.equals(NONE) ? null : owner;
    }

    public static void set(BlockEntity blockEntity, UUID owner) {
        blockEntity.setData(OWNER, owner);
        // setChanged marks the block entity dirty so that the new owner gets saved.
        blockEntity.setChanged();
    }

    /**
     * The stage set a machine should use: null when machines are unrestricted, else the owner's
     * stages (or empty when machines are denied / the owner is unknown and unknowns are denied).
     */
    @Nullable
    public static StageSet stagesFor(BlockEntity blockEntity) {
        // Block entities with no level or on the client are unrestricted, because owners are
        // recorded and resolved only on the server.
        if (blockEntity.getLevel() == null || blockEntity.getLevel().isClientSide()) return null;
        return switch (ServerConfig.AUTOMATION_POLICY.get()) {
            case ALLOW -> null;
            case DENY -> StageSet.EMPTY;
            case OWNER -> {
                UUID owner = get(blockEntity);
                StageManager manager = StageManager.getOrNull();
                // Example: with policy OWNER and no recorded owner, UNOWNED_POLICY DENY yields
                // EMPTY, so the machine has no stages, and any other unowned policy yields null,
                // meaning unrestricted. A missing StageManager is handled the same way.
                if (owner == null || manager == null) {
                    yield ServerConfig.UNOWNED_POLICY.get() == ServerConfig.Policy.DENY ? StageSet.EMPTY : null;
                }
                yield manager.stages(owner);
            }
        };
    }

    private static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Placements by non-players, by fake players or on the client do not set an owner.
        if (!(event.getEntity() instanceof Player player) || player instanceof FakePlayer
                || event.getLevel().isClientSide()) return;
        BlockEntity blockEntity = event.getLevel().getBlockEntity(event.getPos());
        if (blockEntity != null) set(blockEntity, player.getUUID());
    }

    private static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide() || event.getEntity() instanceof FakePlayer) return;
        BlockEntity blockEntity = event.getLevel().getBlockEntity(event.getPos());
        // Only unowned blocks are claimed, so a right-click never replaces an existing owner.
        if (blockEntity != null && get(blockEntity) == null) set(blockEntity, event.getEntity().getUUID());
    }
}
