// Stand-in for Minecraft's Player: a player entity with profile, inventory, menus, game mode, permission level and received messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private GameType gameMode = GameType.SURVIVAL;
    private int permissionLevel;
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();
    @Nullable private HitResult aimedAt;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
        this.inventoryMenu = new InventoryMenu(inventory, this);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public Component getName() {
        return Component.literal(profile.getName());
    }

    public String getScoreboardName() {
        return profile.getName();
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
        inventory.setChanged();
    }

    /** Sets the game mode; false when it was already that. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    /**
     * Compares with the level set by setPermissionLevel; Minecraft takes a player's level from the
     * server's operator list.
     */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    /**
     * Messages go into a list read by getChatMessages instead of being sent to a client.
     */
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    /** overlay true: the action bar; false: the chat. */
    public void displayClientMessage(Component message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }

    public List<Component> getChatMessages() {
        return chat;
    }

    public List<Component> getActionBarTexts() {
        return actionBar;
    }

    /** Throws the stack from eye height into the level; null for an empty stack. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // Ignores dropAround and includeThrowerName and gives the item no throw motion, unlike
        // Minecraft's drop.
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.32, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /**
     * Fixed here; Minecraft reads the block interaction range attribute, whose default is 4.5.
     */
    public double blockInteractionRange() {
        return 4.5;
    }

    /** What the player looks at: the target set with aim(), or a miss at the eyes. */
    public HitResult pick(double range, float partialTicks, boolean includeFluids) {
        // Ignores its arguments and casts no ray, while Minecraft's pick traces one from the eyes.
        return aimedAt != null ? aimedAt : BlockHitResult.miss(position(), Direction.UP, blockPosition());
    }

    public void aim(@Nullable HitResult target) {
        aimedAt = target;
    }

    public void aimAtBlock(BlockPos pos) {
        aim(new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    public void awardStat(Stat<?> stat) {
        awardStat(stat, 1);
    }

    public void awardStat(Stat<?> stat, int amount) {
    }

    @Override
    public void awardKillScore(Entity killed, DamageSource source) {
        awardStat(Stats.ENTITY_KILLED.get(killed.getType()));
    }
}
