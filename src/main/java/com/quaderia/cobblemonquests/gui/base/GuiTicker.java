package com.quaderia.cobblemonquests.gui.base;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

/**
 * Drives periodic refreshes of open "live" GUIs.
 *
 * <p>We hook into {@link ServerTickEvents#END_SERVER_TICK} and, once every 20
 * ticks, walk the {@link GuiManager} for any open live panels.
 */
public final class GuiTicker {

    private GuiTicker() {}

    /** Hook this into the mod's entrypoint init. */
    public static void register() {
        // Call this once. Every extra registration also increments counter, so refreshes come more
        // often; with two listeners they fire every 10 ticks.
        ServerTickEvents.END_SERVER_TICK.register(GuiTicker::tick);
    }

    /**
     * Static and shared by all GUIs, and never reset.
     */
    private static int counter = 0;

    private static void tick(MinecraftServer server) {
        counter++;
        if (counter % 20 != 0) return; // ~1 Hz (20 ticks/sec)

        for (BaseGui gui : GuiManager.openGuis()) {
            if (gui instanceof LiveGui live) {
                // Exceptions from one GUI are swallowed so the remaining live GUIs still tick. The
                // argument is the raw counter, always a multiple of 20.
                try { live.onTick(counter); }
                catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Marker interface for GUIs that want a periodic tick (called every 20 ticks).
     */
    public interface LiveGui {
        void onTick(int tickCount);
    }
}
