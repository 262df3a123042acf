// Stand-in for Minecraft's Entity: a thing in a level with a type, id, position, facing and riders.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    public int tickCount;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private Entity vehicle;
    private boolean removed;
    @Nullable private Component customName;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    /**
     * Returns the bare name here; Minecraft's Entity also applies team formatting and a hover
     * event to the display name.
     */
    public Component getDisplayName() {
        return getName();
    }

    public void tick() {
        tickCount++;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /**
     * Only stores the coordinates; Minecraft's setPos also moves the entity's bounding box.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
        passengers.forEach(p -> p.teleportTo(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public boolean startRiding(Entity vehicle) {
        // An entity that is already riding gets false here, where Minecraft's startRiding first
        // dismounts it; Minecraft's other riding checks are also skipped.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    /** This entity, then its passengers and theirs, depth first. */
    public Stream<Entity> getSelfAndPassengers() {
        return Stream.concat(Stream.of(this), passengers.stream().flatMap(Entity::getSelfAndPassengers));
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Takes the entity out of its level. */
    public void discard() {
        removed = true;
        stopRiding();
        level.removeEntity(this);
    }

    /** Called on the killer when this entity killed another. */
    public void awardKillScore(Entity killed, DamageSource source) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " " + uuid + "]";
    }
}
