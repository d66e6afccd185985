/*
 * Polls every online player once per TICK_INTERVAL server ticks and reports biome and dimension
 * changes to ProgressTracker. lastBiome and lastDim hold the last id reported for each player
 * UUID. Because both maps start empty, the first successful poll of a player always fires one
 * biome visit and one dimension visit. A dimension change also goes to HiddenQuestTrigger for
 * discovery. clear drops a player's entries, so their next poll reports their location afresh.
 */
package com.quaderia.cobblemonquests.tracker;

import com.quaderia.cobblemonquests.CobblemonQuests;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Single global tick that polls each player's current biome + dimension at 1Hz
 * (every 20 server ticks). Fires {@code VISIT_BIOME} / {@code VISIT_DIMENSION}
 * only on transitions. The underlying ProgressTracker also dedupes per quest
 * instance, so re-polling the same biome is a no-op.
 */
public final class ExplorationTracker {

    /**
     * At Minecraft's standard 20 ticks per second, this polls roughly once a second.
     */
    private static final int TICK_INTERVAL = 20;

    private final ProgressTracker tracker;
    private final HiddenQuestTrigger hidden;
    private final Map<UUID, String> lastBiome = new HashMap<>();
    private final Map<UUID, String> lastDim = new HashMap<>();
    private int tickCounter = 0;

    public ExplorationTracker(ProgressTracker tracker, HiddenQuestTrigger hidden) {
        this.tracker = tracker;
        this.hidden = hidden;
    }

    public void register() {
        ServerTickEvents.END_SERVER_TICK.register(this::onTick);
    }

    private void onTick(MinecraftServer server) {
        // The counter is pre-incremented, so calls 1 to 19 return early and call 20 runs the poll
        // and resets the counter to 0.
        if (++tickCounter < TICK_INTERVAL) return;
        tickCounter = 0;
        // The null check comes after the reset, so a missing server just skips this cycle.
        if (server == null) return;

        for (class_3222 p : server.method_3760().method_14571()) {
            try {
                String biome = CatchTracker.biomeIdAt(p);
                String dim = CatchTracker.dimensionIdOf(p);
                UUID id = p.method_5667();

                String prevBiome = lastBiome.get(id);
                // A null biome leaves the previous entry in place, so returning to that same biome
                // afterwards does not fire again.
                if (biome != null && !biome.equals(prevBiome)) {
                    // The id is stored before firing, so if firing throws, this biome is treated
                    // as reported and is not retried on later polls.
                    lastBiome.put(id, biome);
                    TrackerContext ctx = new TrackerContext();
                    ctx.biomeId = biome;
                    // The dimension is attached too, so dimension filters on biome objectives can
                    // match.
                    ctx.dimensionId = dim;
                    tracker.fireVisitBiome(p, ctx);
                }

                String prevDim = lastDim.get(id);
                if (dim != null && !dim.equals(prevDim)) {
                    lastDim.put(id, dim);
                    TrackerContext ctx = new TrackerContext();
                    ctx.biomeId = biome;
                    ctx.dimensionId = dim;
                    tracker.fireVisitDimension(p, ctx);
                    // hidden may be null, in which case dimension changes only update progress.
                    if (hidden != null) hidden.onDimensionEnter(p, ctx);
                }
            } catch (Throwable t) {
                CobblemonQuests.LOGGER.debug("[CobblemonQuests] ExplorationTracker tick failed: {}", t.toString());
            }
        }
    }

    public void clear(UUID playerId) {
        lastBiome.remove(playerId);
        lastDim.remove(playerId);
    }
}
