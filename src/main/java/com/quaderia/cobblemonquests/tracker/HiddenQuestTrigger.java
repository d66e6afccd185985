package com.quaderia.cobblemonquests.tracker;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerDataStore;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.effects.EffectsManager;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.HiddenTriggers;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestRegistry;
import com.quaderia.cobblemonquests.quest.QuestType;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Discovers {@link QuestType#HIDDEN} quests when the player satisfies any of
 * the quest's {@link HiddenTriggers}.
 *
 * <p>This is called after each catch / dimension entry. Once discovered,
 * hidden quests are added to the player's active hidden set and progress
 * like a normal one-shot quest.</p>
 */
public final class HiddenQuestTrigger {

    private final QuestRegistry registry;
    private final PlayerDataStore store;

    public HiddenQuestTrigger(QuestRegistry registry, PlayerDataStore store) {
        this.registry = registry;
        this.store = store;
    }

    /** Call after a catch to discover any matching hidden quests. */
    public void onCatch(class_3222 player, TrackerContext ctx) {
        PlayerQuestData data = store.get(player);
        // Scans every hidden quest on each catch, skipping ones this player already discovered.
        for (Quest q : registry.ofType(QuestType.HIDDEN)) {
            if (data.discoveredHiddenQuests.contains(q.id)) continue;
            if (matchesCatch(q.hiddenTriggers, ctx, data)) {
                discover(player, q, data);
            }
        }
    }

    /** Call after a dimension entry to discover any matching hidden quests. */
    public void onDimensionEnter(class_3222 player, TrackerContext ctx) {
        // With no dimension id there is nothing to match.
        if (ctx.dimensionId == null) return;
        PlayerQuestData data = store.get(player);
        for (Quest q : registry.ofType(QuestType.HIDDEN)) {
            if (data.discoveredHiddenQuests.contains(q.id)) continue;
            // Exact string match against the trigger's dimension ids, for example
            // minecraft:the_nether.
            if (q.hiddenTriggers.dimensions.contains(ctx.dimensionId)) {
                discover(player, q, data);
            }
        }
    }

    private boolean matchesCatch(HiddenTriggers triggers, TrackerContext ctx, PlayerQuestData data) {
        if (triggers == null || triggers.isEmpty()) return false;
        // A catchesTotal of 0 or less disables the count trigger. Example: catchesTotal 50 and
        // lifetimeCatches 50 discovers the quest.
        if (triggers.catchesTotal > 0 && data.lifetimeCatches >= triggers.catchesTotal) return true;
        // Compared as given in the context, which trackers fill in lower case.
        if (ctx.species != null && triggers.speciesCaught.contains(ctx.species)) return true;
        return false;
    }

    private void discover(class_3222 player, Quest q, PlayerQuestData data) {
        // Rechecked here so a quest that is already discovered or already active is never added
        // twice.
        if (data.discoveredHiddenQuests.contains(q.id)) return;
        if (data.hasActive(q.id)) return;

        // Recording the id before activating means later removal in markCompleted never leads to
        // rediscovery.
        data.discoveredHiddenQuests.add(q.id);
        data.activeHiddens.add(ActiveQuest.from(q));
        EffectsManager.onHiddenDiscovered(player, q.displayName);
        store.save(player.method_5667());
        AuditLogger.event("HIDDEN_DISCOVER",
                player.method_5667().toString(), q.id, "-", true);
        // Message failures are ignored, since discovery is already saved and logged by this point.
        try {
            class_2561 msg = CobblemonQuests.get().config().messages
                    .get("notification.hidden_discovered", q.displayName);
            player.method_7353(msg, false);
        } catch (Throwable ignored) {}
    }

    /**
     * Hidden quests default to one-shot. Call this when a hidden quest
     * completes to either remove it or, if {@link Quest#repeatable} is true,
     * reset progress.
     */
    public void markCompleted(class_3222 player, ActiveQuest active) {
        // One-shot quests leave the active set, but their id stays in discoveredHiddenQuests, so
        // they never come back.
        PlayerQuestData data = store.get(player);
        Quest q = registry.get(active.questId);
        if (q != null && q.repeatable) {
            // Repeatable quests are reset in place; the same ActiveQuest object stays in the
            // active set.
            active.mainProgress = 0; active.mainCompleted = false; active.mainClaimed = false;
            active.bonusProgress = 0; active.bonusCompleted = false; active.bonusClaimed = false;
            // Biomes and dimensions count again on the next round.
            active.visitedIds.clear(); active.visitedBonusIds.clear();
        } else {
            data.activeHiddens.remove(active);
        }
        store.save(player.method_5667());
    }
}
