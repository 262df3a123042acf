// Stand-in for Minecraft's Minecraft: the local client, its player, client level, renderer and debug overlay.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

public final class Minecraft {
    private static Minecraft instance;

    @Nullable public LocalPlayer player;
    @Nullable public Level level;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private Thread gameThread = Thread.currentThread();

    private Minecraft() {}

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** Launcher hook: the thread that joins is the client thread from then on. */
    public LocalPlayer joinWorld(GameProfile profile, RegistryAccess access, RecipeManager recipes) {
        gameThread = Thread.currentThread();
        level = new Level(Level.OVERWORLD, access, recipes, true);
        player = new LocalPlayer(level, profile);
        return player;
    }

    public void leaveWorld() {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        player = null;
        level = null;
    }

    /**
     * Only ClientTickEvent.Post is posted and nothing is ticked. The real client posts Pre before
     * its tick and Post after it.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
