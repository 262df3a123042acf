// Stand-in for Minecraft's MenuType: the kinds of menus the mod names.
package net.minecraft.world.inventory;

public record MenuType<T extends AbstractContainerMenu>(String name) {
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>("crafting");
    public static final MenuType<SmithingMenu> SMITHING = new MenuType<>("smithing");
    public static final MenuType<StonecutterMenu> STONECUTTER = new MenuType<>("stonecutter");
}
