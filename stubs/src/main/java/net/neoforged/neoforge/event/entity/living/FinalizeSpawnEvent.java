// Stand-in for NeoForge's FinalizeSpawnEvent: a mob is about to spawn at a place, for a reason; it can be called off.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.neoforge.event.entity.EntityEvent;

/**
 * getEntity gives a plain Entity in this stub. In NeoForge this event belongs to the mob spawn
 * events and its entity is a Mob.
 */
public class FinalizeSpawnEvent extends EntityEvent {
    private final ServerLevel level;
    private final double x, y, z;
    private final MobSpawnType spawnType;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Entity entity, ServerLevel level, double x, double y, double z, MobSpawnType spawnType) {
        super(entity);
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.spawnType = spawnType;
    }

    public ServerLevel getLevel() {
        return level;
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

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }

    public void setSpawnCancelled(boolean cancel) {
        spawnCancelled = cancel;
    }
}
