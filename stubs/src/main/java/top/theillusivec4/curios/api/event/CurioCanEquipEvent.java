// Stand-in for Curios' CurioCanEquipEvent: asked before a stack goes into a curio slot; FALSE refuses.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

public final class CurioCanEquipEvent extends Event {
    private final LivingEntity entity;
    private final ItemStack stack;
    private TriState result = TriState.DEFAULT;

    /**
     * Unlike Curios' event, this stub carries no SlotContext, so handlers cannot see the target
     * slot.
     */
    public CurioCanEquipEvent(LivingEntity entity, ItemStack stack) {
        this.entity = entity;
        this.stack = stack;
    }

    public LivingEntity getEntity() { return entity; }

    public ItemStack getStack() { return stack; }

    public TriState getEquipResult() { return result; }

    public void setEquipResult(TriState result) { this.result = result; }
}
