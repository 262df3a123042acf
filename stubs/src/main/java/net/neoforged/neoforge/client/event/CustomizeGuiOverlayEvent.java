// Stand-in for NeoForge's CustomizeGuiOverlayEvent: listeners change what the HUD overlays show.
package net.neoforged.neoforge.client.event;

import java.util.List;
import net.neoforged.bus.api.Event;

public abstract class CustomizeGuiOverlayEvent extends Event {
    public static class DebugText extends CustomizeGuiOverlayEvent {
        private final List<String> right;

        public DebugText(List<String> right) {
            this.right = right;
        }

        public List<String> getRight() {
            return right;
        }
    }
}
