// Stand-in for Minecraft's SimpleContainer: a container backed by a list, telling a listener of changes.
package net.minecraft.world;

import java.util.function.Consumer;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    protected final NonNullList<ItemStack> items;
    private final Consumer<Container> onChange;

    public SimpleContainer(int size, Consumer<Container> onChange) {
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
        this.onChange = onChange;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Unlike Minecraft's SimpleContainer, the stack is stored without its count being capped
        // to the slot limit.
        items.set(slot, stack);
        onChange.accept(this);
    }

    @Override
    public void setChanged() {
        onChange.accept(this);
    }
}
