/*
 * Turns Cobblemon battle victories into quest progress. register hooks onVictory to the victory
 * event. Each victory that is not PvP and has a winning player builds a biome and dimension
 * context, records diagnostics, fires a win event and, for wild battles only, a defeat_wild event.
 */
package com.quaderia.cobblemonquests.tracker;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;

import kotlin.Unit;

import net.minecraft.class_3222;

/** Subscribes to Cobblemon battle victories and fires win / defeat_wild events. */
public final class BattleTracker {

    private final ProgressTracker tracker;

    public BattleTracker(ProgressTracker tracker) {
        this.tracker = tracker;
    }

    public void register() {
        try {
            // If subscribing throws, the failure is only logged and battle victories are never
            // tracked.
            CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL, this::onVictory);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to subscribe BATTLE_VICTORY: {}", t.toString());
        }
    }

    private Unit onVictory(BattleVictoryEvent event) {
        try {
            Object battle = CobblemonBridge.safeInvoke(event, "getBattle");
            // PvP battles credit nothing.
            if (CobblemonBridge.isPvP(battle)) return Unit.INSTANCE;

            // Only the first winner that resolves to a server player is credited; if none
            // resolves, the victory is ignored.
            class_3222 player = CobblemonBridge.firstWinningPlayer(event);
            if (player == null) return Unit.INSTANCE;

            TrackerContext ctx = new TrackerContext();
            ctx.biomeId = CatchTracker.biomeIdAt(player);
            ctx.dimensionId = CatchTracker.dimensionIdOf(player);
            // Only wild encounters fire the defeat_wild event.
            boolean isWild = CobblemonBridge.isWildBattle(battle);

            TrackerDiagnostics.recordBattleWin(player.method_7334().getName(), isWild);
            tracker.fireWin(player, ctx);
            // A null battle, or one with any NPC or trainer actor, is not wild, so it credits only
            // the win.
            if (isWild) tracker.fireDefeatWild(player, ctx);

            CobblemonQuests.LOGGER.debug("[CobblemonQuests] Battle win by {}: wild={} biome={} dim={}",
                    player.method_7334().getName(), isWild, ctx.biomeId, ctx.dimensionId);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] BattleTracker failed: {}", t.toString());
        }
        // The Kotlin event callback needs a Unit result, which is returned on every path,
        // including after a caught failure.
        return Unit.INSTANCE;
    }
}
