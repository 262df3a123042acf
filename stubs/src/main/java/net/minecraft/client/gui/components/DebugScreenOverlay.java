// Stand-in for Minecraft's DebugScreenOverlay: whether the F3 screen shows, and its text lines.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class DebugScreenOverlay {
    private boolean show;

    public boolean showDebugScreen() {
        return show;
    }

    public void toggleOverlay() {
        show = !show;
    }

    /** Posts the debug text event as rendering does and returns it, with the lines listeners added. */
    public CustomizeGuiOverlayEvent.DebugText render() {
        return NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.DebugText(new ArrayList<>()));
    }
}
