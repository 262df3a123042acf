// Stand-in for Curios' CuriosApi: a curio inventory per living entity; equipping asks CurioCanEquipEvent.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.event.CurioCanEquipEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    public static final int SLOTS = 4;
    private static final Map<LivingEntity, Inventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    /**
     * Always present in this stub, made on first ask with four empty slots, whereas Curios gives
     * an empty Optional for an entity that has no curio inventory.
     */
    public static synchronized Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new Inventory()));
    }

    /** Puts the stack into the first empty slot unless a listener refuses; false when refused or full. */
    public static boolean equip(LivingEntity entity, ItemStack stack) {
        if (NeoForge.EVENT_BUS.post(new CurioCanEquipEvent(entity, stack)).getEquipResult() == TriState.FALSE) return false;
        IItemHandlerModifiable slots = getCuriosInventory(entity).orElseThrow().getEquippedCurios();
        for (int i = 0; i < slots.getSlots(); i++) {
            if (slots.getStackInSlot(i).isEmpty()) {
                slots.setStackInSlot(i, stack);
                return true;
            }
        }
        return false;
    }

    private static final class Inventory implements ICuriosItemHandler, IItemHandlerModifiable {
        private final ItemStack[] stacks = new ItemStack[SLOTS];

        Inventory() {
            java.util.Arrays.fill(stacks, ItemStack.EMPTY);
        }

        @Override
        public IItemHandlerModifiable getEquippedCurios() { return this; }

        @Override
        public int getSlots() { return stacks.length; }

        @Override
        public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }
    }
}
