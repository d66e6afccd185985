package com.quaderia.cobblemonquests.leaderboard;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.PlayerQuestData;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Builds and caches leaderboards from the persisted {@link PlayerQuestData} rows.
 *
 * <p>Refresh is tick-driven: every 6000 ticks (5 minutes) the boards
 * rebuild from the current persisted snapshot.
 */
public final class LeaderboardManager {

    public enum Category {
        TOTAL_COMPLETED("Total Completed"),
        WEEKLY_COMPLETED("This Week"),
        LONGEST_STREAK("Longest Streak"),
        MOST_STARS("Most Stars");

        public final String label;
        Category(String l) { this.label = l; }
    }

    /**
     * Indexed by Category.ordinal(); rebuild() and board() both index this way.
     */
    private final List<LeaderboardEntry>[] boards;
    private int tickCounter = 0;

    @SuppressWarnings("unchecked")
    public LeaderboardManager() {
        // Java cannot create a generic array, hence the raw array and the unchecked suppression.
        // Each slot starts as an empty list, so board() never returns null before the first
        // rebuild.
        this.boards = new List[Category.values().length];
        for (int i = 0; i < boards.length; i++) boards[i] = new ArrayList<>();
    }

    public void tick() {
        // Pre-increment means the rebuild runs on the 6000th call, then the count restarts. Boards
        // stay empty for the first 6000 ticks unless rebuild() is called directly.
        if (++tickCounter < 6000) return;
        tickCounter = 0;
        rebuild();
    }

    public void rebuild() {
        List<PlayerQuestData> persisted = CobblemonQuests.get().playerData().allPersisted();
        List<LeaderboardEntry> total = new ArrayList<>();
        List<LeaderboardEntry> weekly = new ArrayList<>();
        List<LeaderboardEntry> streak = new ArrayList<>();
        List<LeaderboardEntry> stars = new ArrayList<>();
        // Paired with each entry's "when the primary stat last changed" so ties
        // are resolved in favour of whoever reached that score first instead of
        // the arbitrary order of the persisted rows.
        java.util.Map<UUID, Instant> totalAt = new java.util.HashMap<>();
        java.util.Map<UUID, Instant> weeklyAt = new java.util.HashMap<>();
        java.util.Map<UUID, Instant> streakAt = new java.util.HashMap<>();
        java.util.Map<UUID, Instant> starsAt = new java.util.HashMap<>();
        for (PlayerQuestData data : persisted) {
            String name = playerName(data);
            total.add(new LeaderboardEntry(data.playerId, name, data.totalCompleted));
            weekly.add(new LeaderboardEntry(data.playerId, name, data.completedThisWeek.size()));
            streak.add(new LeaderboardEntry(data.playerId, name, data.streak));
            // intValue() narrows the star total to fit LeaderboardEntry.value.
            stars.add(new LeaderboardEntry(data.playerId, name, data.lifetimeStarsEarned.intValue()));
            totalAt.put(data.playerId, data.lastTotalCompletedAt);
            weeklyAt.put(data.playerId, data.lastWeeklyProgressAt);
            streakAt.put(data.playerId, data.lastStreakChangedAt);
            starsAt.put(data.playerId, data.lastStarsEarnedAt);
        }
        total.sort(tieBroken(totalAt));
        weekly.sort(tieBroken(weeklyAt));
        streak.sort(tieBroken(streakAt));
        stars.sort(tieBroken(starsAt));
        // Each slot gets a newly built list instead of being cleared and refilled. A list returned
        // by an earlier board() call keeps its old contents.
        boards[Category.TOTAL_COMPLETED.ordinal()] = total;
        boards[Category.WEEKLY_COMPLETED.ordinal()] = weekly;
        boards[Category.LONGEST_STREAK.ordinal()] = streak;
        boards[Category.MOST_STARS.ordinal()] = stars;
    }

    /**
     * Primary comparator: highest value first. Tie-breaker: the entry whose
     * playerId reached this score EARLIEST wins (earliest "last changed at").
     * Entries missing from the reached-at map sort after those present.
     */
    private static java.util.Comparator<LeaderboardEntry> tieBroken(java.util.Map<UUID, Instant> reached) {
        // Example: A=10 reached at t2, B=10 reached at t1, C=7. The order is B, A, C.
        return java.util.Comparator.comparingInt(LeaderboardEntry::value).reversed()
                .thenComparing((a, b) -> {
                    Instant ta = reached.get(a.playerId());
                    Instant tb = reached.get(b.playerId());
                    if (ta == null && tb == null) return 0;
                    if (ta == null) return 1;   // missing sorts last
                    if (tb == null) return -1;
                    return ta.compareTo(tb);    // earlier reachedAt wins the tie
                });
    }

    public List<LeaderboardEntry> board(Category cat) {
        return boards[cat.ordinal()];
    }

    /**
     * Ranks are 1-based; -1 means the player has no row on this board.
     */
    public int rankOf(Category cat, UUID playerId) {
        List<LeaderboardEntry> b = board(cat);
        for (int i = 0; i < b.size(); i++) {
            if (b.get(i).playerId().equals(playerId)) return i + 1;
        }
        return -1;
    }

    private String playerName(PlayerQuestData data) {
        // Online players use their live profile name; offline players fall back
        // to the cached name, and finally to a UUID prefix.
        MinecraftServer server = CobblemonQuests.get().server();
        if (server != null) {
            class_3222 player = server.method_3760().method_14602(data.playerId);
            if (player != null) {
                String live = player.method_7334().getName();
                if (live != null && !live.isBlank()) return live;
            }
        }
        if (data.playerName != null && !data.playerName.isBlank()) return data.playerName;
        // The first 8 characters of the UUID string, its first hex group.
        return data.playerId.toString().substring(0, 8);
    }
}
