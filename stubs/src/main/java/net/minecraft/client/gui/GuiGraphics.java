// Stand-in for Minecraft's GuiGraphics: records the rectangles filled, moved by the pose.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

public class GuiGraphics {
    public record Fill(float x1, float y1, float x2, float y2, float z, int color) {}

    private final PoseStack pose = new PoseStack();
    private final List<Fill> fills = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    /**
     * The rectangle is recorded, not drawn; Minecraft sends it to the render buffer.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        float[] o = pose.offset();
        fills.add(new Fill(Math.min(x1, x2) + o[0], Math.min(y1, y2) + o[1],
                Math.max(x1, x2) + o[0], Math.max(y1, y2) + o[1], o[2], color));
    }

    public List<Fill> fills() {
        return fills;
    }

    /** Runs the decorators registered for the stack's item, as slot rendering does. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        for (IItemDecorator decorator : RegisterItemDecorationsEvent.decorators(stack.getItem()))
            decorator.render(this, font, stack, x, y);
    }
}
