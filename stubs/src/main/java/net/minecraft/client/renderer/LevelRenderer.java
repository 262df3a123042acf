// Stand-in for Minecraft's LevelRenderer: counts the world-wide redraws asked for.
package net.minecraft.client.renderer;

public final class LevelRenderer {
    private int redraws;

    public void allChanged() {
        redraws++;
    }

    public int redraws() {
        return redraws;
    }
}
