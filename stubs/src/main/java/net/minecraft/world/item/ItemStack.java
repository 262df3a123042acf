// Stand-in for Minecraft's ItemStack: a count of one item, with data components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        // Takes the item's default only; the game reads the stack's max stack size component,
        // which can differ per stack.
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Only components set on this stack are held; the game also falls back to the item's
        // default components.
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public <T> void set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return;
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getEnchantments());
        // The game's enchant upgrades, keeping the higher of the stored and given levels; this one
        // passes the level to set.
        mutable.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The hover name in square brackets, as chat shows an item. */
    public Component getDisplayName() {
        // Brackets only; the game also colours the name by rarity and adds a hover event showing
        // the item.
        return Component.literal("[").append(getHoverName()).append(Component.literal("]"));
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
