// Stand-in for Minecraft's LivingEntity: an entity with hands, that can die.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private boolean dead;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    /** Death: NeoForge's LivingDeathEvent first (cancelling keeps it alive), then the killer scores, then removal. */
    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        Entity killer = source.getEntity();
        if (killer != null) killer.awardKillScore(this, source);
        // Non-players are discarded at once and nothing drops; Minecraft also drops loot and
        // removes the entity only after its death animation.
        if (!(this instanceof Player)) discard();
    }
}
