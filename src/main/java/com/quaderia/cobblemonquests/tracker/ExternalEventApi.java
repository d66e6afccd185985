/*
 * Static entry points for other mods to report a completed PokeHunt or raid. Each builds a
 * TrackerContext holding the optional id in itemId plus the player's current biome and dimension,
 * writes a diagnostic line and forwards the context to the mod's ProgressTracker as
 * COMPLETE_POKEHUNT or COMPLETE_RAID. Calls made with a null player, or while
 * CobblemonQuests.get().tracker() returns null, do nothing.
 */
package com.quaderia.cobblemonquests.tracker;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.quest.QuestObjectiveType;

import net.minecraft.class_3222;

/**
 * Public façade for other mods (PokeHunt, Raid-Dens, etc.) to push quest
 * progress events into this mod.
 */
public final class ExternalEventApi {

    private ExternalEventApi() {}

    public static void firePokeHuntCompleted(class_3222 player) {
        // With no id, itemId stays null and the diagnostic line shows "?" in place of the id.
        firePokeHuntCompleted(player, null);
    }

    public static void firePokeHuntCompleted(class_3222 player, String huntId) {
        if (player == null) return;
        ProgressTracker tracker = CobblemonQuests.get().tracker();
        if (tracker == null) return;
        TrackerContext ctx = new TrackerContext();
        // The hunt id goes in itemId so that item filters on the objective can match it.
        ctx.itemId = huntId;
        ctx.biomeId = CatchTracker.biomeIdAt(player);
        ctx.dimensionId = CatchTracker.dimensionIdOf(player);
        // The diagnostic text is the player's profile name, a space, then the id or "?".
        TrackerDiagnostics.recordExternal("pokehunt",
                player.method_7334().getName() + " " + (huntId == null ? "?" : huntId));
        tracker.fireExternal(player, QuestObjectiveType.COMPLETE_POKEHUNT, ctx);
    }

    public static void fireRaidCompleted(class_3222 player) {
        fireRaidCompleted(player, null);
    }

    public static void fireRaidCompleted(class_3222 player, String raidId) {
        if (player == null) return;
        ProgressTracker tracker = CobblemonQuests.get().tracker();
        if (tracker == null) return;
        TrackerContext ctx = new TrackerContext();
        ctx.itemId = raidId; // raid id, if any, parked in itemId for filter matching
        ctx.biomeId = CatchTracker.biomeIdAt(player);
        ctx.dimensionId = CatchTracker.dimensionIdOf(player);
        TrackerDiagnostics.recordExternal("raid",
                player.method_7334().getName() + " " + (raidId == null ? "?" : raidId));
        // fireExternal routes this exactly like built-in events, including filters and completion
        // handling.
        tracker.fireExternal(player, QuestObjectiveType.COMPLETE_RAID, ctx);
    }
}
