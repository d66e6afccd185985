package com.quaderia.cobblemonquests.data;

import com.quaderia.cobblemonquests.reward.Reward;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Per-player persistence snapshot. Holds:
 *   - Stars balance
 *   - Active daily / weekly / hidden / repeatable quest slots
 *   - Repeatable completion counters
 *   - Completed-today / -this-week IDs
 *   - All-time per-quest counts
 *   - Streak + last reset timestamps
 *   - Hidden quest discovery list
 *   - Chain progress
 *   - HUD preferences
 *   - Pending rewards
 */
public final class PlayerQuestData {
    public final UUID playerId;
    public String playerName;
    public BigDecimal starsBalance = BigDecimal.ZERO;

    public final List<ActiveQuest> activeDailies = new ArrayList<>();
    public final List<ActiveQuest> activeWeeklies = new ArrayList<>();
    public final List<ActiveQuest> activeHiddens = new ArrayList<>();
    public final List<ActiveQuest> activeRepeatables = new ArrayList<>();

    /** Repeatable id -> total completions. */
    public final Map<String, Integer> repeatableCompletions = new LinkedHashMap<>();
    /** Quest ids completed today. */
    public final Set<String> completedToday = new LinkedHashSet<>();
    /** Quest ids completed this week. */
    public final Set<String> completedThisWeek = new LinkedHashSet<>();
    /** All-time per-quest completion counts. */
    public final Map<String, Integer> completedAllTime = new LinkedHashMap<>();

    public int totalCompleted;
    public int streak;
    public Instant lastDailyResetInstant;
    public Instant lastWeeklyResetInstant;
    public int freeRerollsUsedToday;
    /** Daily reroll counter. */
    public int dailyRerollsUsed;
    /** Weekly reroll counter. */
    public int weeklyRerollsUsed;

    public final Set<String> discoveredHiddenQuests = new LinkedHashSet<>();

    public final Set<Integer> rewardedMilestones = new LinkedHashSet<>();
    public final Set<Integer> rewardedStreakDays = new LinkedHashSet<>();

    public final Map<String, Integer> chainProgress = new LinkedHashMap<>();
    public final Set<String> completedChains = new LinkedHashSet<>();

    public boolean hudEnabled = true;
    public boolean serverQuestBarEnabled = true;

    public BigDecimal lifetimeStarsEarned = BigDecimal.ZERO;
    public Instant lastTotalCompletedAt;
    public Instant lastWeeklyProgressAt;
    public Instant lastStreakChangedAt;
    public Instant lastStarsEarnedAt;
    public int lifetimeCatches;

    /** Dimension ids the player has entered at least once. */
    public final Set<String> seenDimensions = new LinkedHashSet<>();
    /** Species identifiers the player has caught at least once. */
    public final Set<String> caughtSpecies = new LinkedHashSet<>();

    /** Rewards waiting to be delivered to the player. */
    public final List<Reward> pendingRewards = new ArrayList<>();

    /**
     * Only the id is set here. Collections start empty, counters at zero, balances at ZERO, both
     * HUD flags true, and timestamps null until first recorded.
     */
    public PlayerQuestData(UUID playerId) {
        this.playerId = playerId;
    }

    /**
     * Searches dailies, weeklies, hiddens, then repeatables, and returns the first match. An id
     * present in two lists resolves to the earlier list. Returns null when nothing matches.
     */
    public ActiveQuest findActive(String questId) {
        for (ActiveQuest q : activeDailies) if (q.questId.equals(questId)) return q;
        for (ActiveQuest q : activeWeeklies) if (q.questId.equals(questId)) return q;
        for (ActiveQuest q : activeHiddens) if (q.questId.equals(questId)) return q;
        for (ActiveQuest q : activeRepeatables) if (q.questId.equals(questId)) return q;
        return null;
    }

    /**
     * Bumps the overall count and the per-quest all-time count. merge stores 1 on a quest's first
     * completion. completedToday, completedThisWeek and repeatableCompletions are left for the
     * caller.
     */
    public void incrementCompleted(String questId) {
        totalCompleted++;
        completedAllTime.merge(questId, 1, Integer::sum);
        lastTotalCompletedAt = Instant.now();
        // Shares the exact Instant just taken, so both timestamps compare equal.
        lastWeeklyProgressAt = lastTotalCompletedAt;
    }

    /**
     * Same list order and null rule as findActive.
     */
    public boolean hasActive(String questId) {
        return findActive(questId) != null;
    }
}
