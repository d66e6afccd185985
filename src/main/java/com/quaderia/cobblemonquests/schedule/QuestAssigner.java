package com.quaderia.cobblemonquests.schedule;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerDataStore;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.pool.QuestPool;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestType;
import com.quaderia.cobblemonquests.streak.StreakManager;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Assigns quest slots in a player's data and saves them through
 * {@link PlayerDataStore}.
 */
public final class QuestAssigner {

    private final QuestPool pool;
    private final PlayerDataStore store;

    public QuestAssigner(QuestPool pool, PlayerDataStore store) {
        this.pool = pool;
        this.store = store;
    }

    /**
     * Reset a player's daily quests. Existing progress is dropped, fresh
     * daily quests picked from the pool respecting the cooldown.
     */
    public int assignDailies(UUID playerId) {
        // The config is read on every call, so a reload takes effect at the next reset without
        // rebuilding this object.
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        PlayerQuestData data = store.getOrLoad(playerId);

        // Update streak based on last completion state (before clearing).
        boolean streakExtended = updateStreakOnReset(data);

        // This must run before completedToday is cleared below; otherwise the exclusion set would
        // always be empty.
        Set<String> exclude = recentlyCompleted(data, cfg.pools.recentCompletionCooldownDays);

        data.completedToday.clear();
        data.freeRerollsUsedToday = 0;
        data.dailyRerollsUsed = 0;
        data.activeDailies.clear();

        // The exclusion set holds only today's completions, so a quest finished yesterday can be
        // picked again.
        List<Quest> picks = pool.pickDaily(cfg.schedule.dailyQuestCount, exclude);
        for (Quest q : picks) {
            data.activeDailies.add(ActiveQuest.from(q));
        }
        // catchUpOnJoin compares this stamp with the most recent reset mark to decide whether a
        // join needs a reset.
        data.lastDailyResetInstant = Instant.now();
        // Saved before the streak notification, so the hook sees data that has already been
        // written.
        store.save(playerId);
        // The logged count is what the pool returned, which can differ from dailyQuestCount.
        AuditLogger.event("DAILY_RESET", playerId.toString(), "-", "assigned=" + picks.size(), true);
        if (streakExtended) {
            // Notify the player of the extended streak if they are online.
            MinecraftServer server = CobblemonQuests.get().server();
            if (server != null) {
                class_3222 online = server.method_3760().method_14602(playerId);
                if (online != null) {
                    StreakManager.onDailyResetCompleted(online, data);
                }
            }
        }
        return picks.size();
    }

    /**
     * Reconcile the player's active repeatables with the current registry and
     * config. Any repeatable that still matches the registry but whose main
     * objective target has changed is rescaled in place, preserving the
     * progress the player has accrued. Any repeatable that no longer exists
     * in the registry is dropped. Any repeatable present in the registry but
     * missing from the player's active list is assigned at progress 0.
     *
     * <p>Returns the number of newly-added repeatables.</p>
     */
    public int syncRepeatables(UUID playerId) {
        PlayerQuestData data = store.getOrLoad(playerId);
        List<Quest> registryRepeatables = pool.registry().ofType(QuestType.REPEATABLE);
        Set<String> registryIds = new LinkedHashSet<>();
        for (Quest q : registryRepeatables) registryIds.add(q.id);

        // Drop repeatables that are no longer in the registry.
        data.activeRepeatables.removeIf(a -> !registryIds.contains(a.questId));

        // Build a mutable index for fast lookup.
        Map<String, ActiveQuest> existing = new LinkedHashMap<>();
        // If the same questId appears twice, put keeps the later entry and the duplicate
        // disappears from the rebuilt list.
        for (ActiveQuest a : data.activeRepeatables) existing.put(a.questId, a);

        List<ActiveQuest> next = new ArrayList<>();
        int added = 0;
        // The rebuilt list follows registry order, not the player's previous order.
        for (Quest q : registryRepeatables) {
            ActiveQuest active = existing.get(q.id);
            if (active == null) {
                active = ActiveQuest.from(q);
                added++;
            } else {
                // If the main target changed live, rescale without losing
                // progress. If the player is already at-or-above the new
                // target, mark it completed.
                int target = q.objective == null ? 1 : Math.max(1, q.objective.target);
                if (active.mainTarget != target) {
                    active.mainTarget = target;
                    if (active.mainProgress >= target) {
                        active.mainProgress = target;
                        active.mainCompleted = true;
                    } else {
                        active.mainCompleted = false;
                        active.mainClaimed = false;
                    }
                }
                // Bonus targets are floored at 0, and 0 means no bonus, so its state is wiped. A
                // change to another non-zero target keeps bonus progress and flags as they were.
                int bonusTarget = (q.bonus != null && q.bonus.objective != null)
                        ? Math.max(0, q.bonus.objective.target) : 0;
                if (active.bonusTarget != bonusTarget) {
                    active.bonusTarget = bonusTarget;
                    if (bonusTarget == 0) {
                        active.bonusProgress = 0;
                        active.bonusCompleted = false;
                        active.bonusClaimed = false;
                    }
                }
            }
            next.add(active);
        }
        data.activeRepeatables.clear();
        data.activeRepeatables.addAll(next);
        if (added > 0) store.save(playerId);
        return added;
    }

    /**
     * Reset a single repeatable to zero progress so the player can start the
     * next lap.
     */
    public void resetRepeatable(UUID playerId, ActiveQuest active) {
        if (active == null) return;
        PlayerQuestData data = store.getOrLoad(playerId);
        // Only an entry held in this player's repeatables list is reset; anything else is ignored
        // and nothing is saved.
        if (!data.activeRepeatables.contains(active)) return;
        active.mainProgress = 0;
        active.mainCompleted = false;
        active.mainClaimed = false;
        active.bonusProgress = 0;
        active.bonusCompleted = false;
        active.bonusClaimed = false;
        // Visited ids are cleared too, so objectives tracked by them count from scratch on the
        // next lap.
        active.visitedIds.clear();
        active.visitedBonusIds.clear();
        store.save(playerId);
    }

    /** Weekly reset. Picks weekly quests from the pool and optionally an elite one. */
    public int assignWeeklies(UUID playerId) {
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        PlayerQuestData data = store.getOrLoad(playerId);

        // Exclude quests completed this week from both the weekly and elite picks.
        Set<String> exclude = new LinkedHashSet<String>(data.completedThisWeek);

        data.completedThisWeek.clear();
        data.weeklyRerollsUsed = 0;
        data.activeWeeklies.clear();

        List<Quest> picks = pool.pickWeekly(cfg.schedule.weeklyQuestCount, exclude);
        for (Quest q : picks) {
            data.activeWeeklies.add(ActiveQuest.from(q));
        }
        if (cfg.schedule.eliteWeeklyEnabled) {
            Quest elite = pool.pickEliteWeekly(exclude);
            if (elite != null) {
                data.activeWeeklies.add(ActiveQuest.from(elite));
            }
        }
        data.lastWeeklyResetInstant = Instant.now();
        store.save(playerId);
        AuditLogger.event("WEEKLY_RESET", playerId.toString(), "-", "assigned=" + picks.size(), true);
        // The elite slot is not included in this count.
        return picks.size();
    }

    /**
     * Re-roll a single daily slot, picking a fresh quest from the daily pool
     * that isn't already active and wasn't completed today. Returns the
     * replacement quest or {@code null} if no quest could be found.
     */
    public Quest rerollDaily(UUID playerId, int slotIndex) {
        PlayerQuestData data = store.getOrLoad(playerId);
        // An out-of-range slot returns null, the same as when no candidate exists.
        if (slotIndex < 0 || slotIndex >= data.activeDailies.size()) return null;

        Set<String> blocked = new LinkedHashSet<String>();
        // The slot's current quest is blocked too, so a reroll never hands back the same quest.
        for (ActiveQuest a : data.activeDailies) blocked.add(a.questId);
        blocked.addAll(data.completedToday);

        List<Quest> picks = pool.pickDaily(1, blocked);
        // The pool's exclusion fallback may hand back a blocked quest; that is no replacement.
        if (picks.isEmpty() || blocked.contains(picks.get(0).id)) return null;

        Quest replacement = picks.get(0);
        // The new entry starts at zero; progress on the replaced quest is discarded. Reroll
        // counters are not changed here.
        data.activeDailies.set(slotIndex, ActiveQuest.from(replacement));
        store.save(playerId);
        return replacement;
    }

    /** Re-roll a single weekly slot. An elite slot is replaced with another elite quest. */
    public Quest rerollWeekly(UUID playerId, int slotIndex) {
        PlayerQuestData data = store.getOrLoad(playerId);
        if (slotIndex < 0 || slotIndex >= data.activeWeeklies.size()) return null;

        Set<String> blocked = new LinkedHashSet<String>();
        for (ActiveQuest a : data.activeWeeklies) blocked.add(a.questId);
        blocked.addAll(data.completedThisWeek);

        // Preserve elite-ness if the slot currently holds the elite weekly.
        Quest existing = CobblemonQuests.get()
                .quests().get(data.activeWeeklies.get(slotIndex).questId);
        boolean isElite = existing != null && existing.type == QuestType.ELITE_WEEKLY;

        Quest replacement;
        if (isElite) {
            replacement = pool.pickEliteWeekly(blocked);
        } else {
            List<Quest> picks = pool.pickWeekly(1, blocked);
            replacement = picks.isEmpty() ? null : picks.get(0);
        }
        // When no replacement is found, or only a blocked one, the slot keeps its quest and nothing is saved.
        if (replacement == null || blocked.contains(replacement.id)) return null;
        data.activeWeeklies.set(slotIndex, ActiveQuest.from(replacement));
        store.save(playerId);
        return replacement;
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Build the cooldown exclusion set. Without a completion history, this is
     * approximated with the quests completed today.
     */
    private Set<String> recentlyCompleted(PlayerQuestData data, int coolDays) {
        Set<String> out = new LinkedHashSet<>(data.completedToday);
        if (coolDays <= 0) {
            return out;
        }
        // Without a history ledger the full cooldown window can't be covered;
        // today's completions are used either way.
        return out;
    }

    /**
     * Before resetting, credit the streak if the player completed all their
     * currently-active dailies. Returns {@code true} if the streak was
     * extended this reset (so the caller can fire the StreakManager hook
     * after the save completes).
     */
    private boolean updateStreakOnReset(PlayerQuestData data) {
        // With no dailies held, the streak is neither extended nor reset.
        if (data.activeDailies.isEmpty()) {
            return false;
        }
        boolean allDone = true;
        // Only the main objective counts; unfinished bonuses do not break the streak.
        for (ActiveQuest a : data.activeDailies) {
            if (!a.mainCompleted) {
                allDone = false;
                break;
            }
        }
        if (allDone) {
            data.streak = data.streak + 1;
            data.lastStreakChangedAt = Instant.now();
            return true;
        }
        // The reset is logged and stamped only when an actual streak is lost.
        if (data.streak > 0) {
            AuditLogger.event("STREAK_RESET", data.playerId.toString(), "-",
                    "was=" + data.streak, true);
            data.lastStreakChangedAt = Instant.now();
        }
        data.streak = 0;
        return false;
    }
}
