package dev.quaridex.client;

import dev.quaridex.core.config.ClientConfig;
import dev.quaridex.core.enforce.Restrictions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

/**
 * Draws a small lock over items the local player is locked out of. Purely cosmetic.
 */
public final class LockDecorator implements IItemDecorator {

    /**
     * One stateless instance serves every item. The lock decision is made per stack at render
     * time.
     */
    private static final LockDecorator INSTANCE = new LockDecorator();

    // Lock colours, ARGB.
    private static final int BODY    = 0xFFE0B040;
    private static final int SHACKLE = 0xFFB0B0B0;
    private static final int OUTLINE = 0xFF202020;

    public static void register(RegisterItemDecorationsEvent event) {
        // Only items in the registry when the event fires get the decorator.
        for (Item item : BuiltInRegistries.ITEM) event.register(item, INSTANCE);
    }

    @Override
    public boolean render(GuiGraphics graphics, Font font, ItemStack stack, int x, int y) {
        // Config is only read once its spec is loaded.
        if (!ClientConfig.SPEC.isLoaded() || !ClientConfig.SHOW_LOCK_ICON.get()) return false;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return false;

        // Only stacks the player is locked out of get the icon.
        if (Restrictions.item(player, stack, null) == null) return false;

        // Stack counts render at z≈200 in GUI space. Without this the lock draws under them.
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 200.0F);
        // Top-right corner of the slot.
        int lx = x + 9;
        // The lock is 7×8 pixels: x+9 to x+15 and y to y+7, inside the 16-pixel slot.
        int ly = y;

        // Shackle
        graphics.fill(lx + 1, ly,     lx + 6, ly + 1, OUTLINE);
        // Legs run down to ly+3, where the body outline drawn later overlaps them.
        graphics.fill(lx + 1, ly + 1, lx + 2, ly + 4, SHACKLE);
        graphics.fill(lx + 5, ly + 1, lx + 6, ly + 4, SHACKLE);
        graphics.fill(lx + 2, ly + 1, lx + 5, ly + 2, SHACKLE);

        // Body
        graphics.fill(lx,     ly + 3, lx + 7, ly + 8, OUTLINE);
        // Inset by one pixel so the outline remains as a border.
        graphics.fill(lx + 1, ly + 4, lx + 6, ly + 7, BODY);

        // Keyhole
        graphics.fill(lx + 3, ly + 5, lx + 4, ly + 7, OUTLINE);
        // Must pair with the pushPose above, or the z offset leaks into later GUI drawing.
        graphics.pose().popPose();
        return false;
    }
}
