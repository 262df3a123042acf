// Stand-in for Jade's Accessor: what the player looks at, with the hit that found it.
package snownee.jade.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

public interface Accessor<T extends HitResult> {
    Player getPlayer();

    T getHitResult();
}
