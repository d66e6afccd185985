/*
 * Holds the live state of the one active community goal (progress counter, completion flag, start
 * time and per-player counts), drives its boss bar, and persists that state as JSON under a
 * cobblemonquests folder of the server. The goal catalogue comes in through registerGoals, and
 * every lookup of the active goal goes through that map. onEvent feeds progress; reaching the
 * target runs onGoalComplete once, while checkExpiration instead marks a timed-out goal completed
 * without rewards. Most state changes end in saveState, and loadState runs only from init.
 */
package com.quaderia.cobblemonquests.community;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.PlayerDataStore;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.effects.EffectsManager;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.QuestObjectiveType;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.reward.RewardDispenser;
import com.quaderia.cobblemonquests.reward.RewardType;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.quaderia.cobblemonquests.util.TimeUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks server-wide community goal progress. All players contribute toward
 * the same counter. When the target is reached, every online player receives
 * the configured rewards, and the top contributors receive bonus rewards.
 *
 * Also manages a server-wide boss bar showing goal progress.
 */
public final class CommunityGoalManager {

    /**
     * Goal catalogue keyed by id, replaced wholesale by registerGoals.
     */
    private final Map<String, CommunityGoal> goals = new LinkedHashMap<>();
    private String activeGoalId;
    /**
     * Count toward the active goal; it can exceed the target when set directly through
     * setProgress.
     */
    private int progress;
    /**
     * True once the goal is reached or expired; it blocks onEvent and setProgress until
     * setActiveGoal, resetProgress or deactivateGoal clears it.
     */
    private boolean completed;
    /** When the active goal started (for duration checking). */
    private Instant startedAt;
    /** Per-player contribution counts for the active goal. */
    private final Map<UUID, Integer> contributions = new LinkedHashMap<>();
    /**
     * Null whenever no goal is active or after the scheduled clear, so every method that touches
     * it checks for null first.
     */
    private class_3213 bossBar;
    /**
     * Set by init; until then loadState and saveState do nothing.
     */
    private Path stateFile;
    /** When non-null, the boss bar is cleared by tick() after this instant has passed. */
    private volatile Instant bossBarClearAt;

    /**
     * checkExpiration and createBossBar look the active goal up in goals, so they only act if
     * registerGoals has already filled it. A goal that expired while the server was down is marked
     * completed here and then gets no boss bar.
     */
    public void init(MinecraftServer server) {
        stateFile = server.method_27050(class_5218.field_24188).resolve("cobblemonquests").resolve("community_goals.json");
        loadState();
        if (activeGoalId != null && !completed) {
            checkExpiration();
            if (!completed) {
                createBossBar();
                updateBossBar();
            }
        }
    }

    /**
     * Saves before dropping the bar, so progress made since the last periodic save is kept.
     */
    public void shutdown() {
        saveState();
        if (bossBar != null) {
            bossBar.method_14094();
            bossBar = null;
        }
        bossBarClearAt = null;
    }

    /** Called every server tick; clears the boss bar once its scheduled time has passed. */
    public void tick() {
        // Reads the volatile field once, so the time test and the reset act on the same value.
        Instant clearAt = bossBarClearAt;
        if (clearAt != null && Instant.now().isAfter(clearAt)) {
            bossBarClearAt = null;
            if (bossBar != null) {
                bossBar.method_14094();
                bossBar = null;
            }
        }
    }

    // ---- Goal management ----

    public void registerGoals(Map<String, CommunityGoal> loaded) {
        // Progress, contributions and the active id survive a reload as long as the active id is
        // still among the new goals.
        goals.clear();
        goals.putAll(loaded);
        // If the previously active goal no longer exists, deactivate
        if (activeGoalId != null && !goals.containsKey(activeGoalId)) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Active community goal '{}' not found — deactivating.", activeGoalId);
            deactivateGoal();
        }
    }

    /** Called when a quest objective of the given type is progressed. */
    public void onEvent(QuestObjectiveType type, class_3222 player) {
        if (activeGoalId == null || completed) return;
        CommunityGoal goal = goals.get(activeGoalId);
        // Only events of the active goal's objective type count, and each matching event adds
        // exactly 1.
        if (goal == null || goal.type != type) return;

        // Expiry is checked here and in init rather than by tick(), so a timed goal is only marked
        // expired when the next matching event or a restart arrives.
        checkExpiration();
        if (completed) return; // just expired

        progress++;
        // Counts are keyed by UUID, so a player's total carries across reconnects and is written
        // to the state file.
        contributions.merge(player.method_5667(), 1, Integer::sum);

        if (progress >= goal.target) {
            onGoalComplete(goal);
        }

        // Runs after onGoalComplete so the bar shows the final count; the save below fires only at
        // multiples of 50 (50, 100, 150…), so later events reach disk at the next such save, a
        // completion, or shutdown().
        updateBossBar();

        // Periodic save every 50 progress
        if (progress % 50 == 0) saveState();
    }

    /**
     * Sets completed before any granting, so a second call from onEvent or setProgress returns at
     * once. With no server available it stops right after the audit entry, leaving the goal
     * completed.
     */
    private void onGoalComplete(CommunityGoal goal) {
        if (completed) return;
        completed = true;

        AuditLogger.event("COMMUNITY_GOAL_COMPLETE", "SYSTEM", goal.id,
                "target=" + goal.target, true);

        CobblemonQuests plugin = CobblemonQuests.get();
        MinecraftServer server = plugin.server();
        if (server == null) return;

        // Refreshes the bar with completed now true, so its appearance switches before the
        // scheduled clear.
        updateBossBar();
        // Schedule the bossbar to clear after 10 seconds; tick() does the clearing.
        if (bossBar != null) {
            // tick() removes the bar once these ten seconds have passed.
            bossBarClearAt = Instant.now().plusSeconds(10);
        }

        // 1. Grant base rewards to all contributors
        Set<UUID> contributors = contributions.keySet();
        // Every contributor gets the base rewards: online ones at once with effects and a message,
        // offline ones through queueOfflineRewards.
        for (UUID uuid : contributors) {
            class_3222 p = server.method_3760().method_14602(uuid);
            if (p != null) {
                RewardDispenser.grant(p, goal.rewards, "community:" + goal.id);
                EffectsManager.onCommunityGoalComplete(p, goal.displayName);
                try {
                    p.method_7353(plugin.config().messages.get("notification.community_goal_complete", goal.displayName), false);
                } catch (Throwable ignored) {}
            } else {
                // Offline contributor — queue rewards for login
                queueOfflineRewards(uuid, goal.rewards);
            }
        }

        // Also give to non-contributors who are online
        for (class_3222 p : server.method_3760().method_14571()) {
            // Online players with no contribution get the same base rewards; the membership test
            // keeps contributors from being paid twice.
            if (!contributors.contains(p.method_5667())) {
                RewardDispenser.grant(p, goal.rewards, "community:" + goal.id);
                EffectsManager.onCommunityGoalComplete(p, goal.displayName);
                try {
                    p.method_7353(plugin.config().messages.get("notification.community_goal_complete", goal.displayName), false);
                } catch (Throwable ignored) {}
            }
        }

        // 2. Grant top contributor bonus rewards
        List<Map.Entry<UUID, Integer>> sorted = contributions.entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(3)
                .collect(Collectors.toList());

        // Ranks 1 to 3 come from the descending sort above, which is stable on this ordered map,
        // so equal counts keep first-contribution order. Example: A=5, B=9, C=5, D=2 gives B top
        // 1, A top 2, C top 3 and no bonus for D; fewer than three contributors simply means fewer
        // ranks.
        for (int i = 0; i < sorted.size(); i++) {
            UUID uuid = sorted.get(i).getKey();
            List<Reward> bonus = switch (i) {
                case 0 -> goal.top1Rewards;
                case 1 -> goal.top2Rewards;
                case 2 -> goal.top3Rewards;
                default -> List.<Reward>of();
            };
            // A tier with no configured rewards is skipped entirely, including its congratulation
            // message.
            if (bonus.isEmpty()) continue;
            class_3222 p = server.method_3760().method_14602(uuid);
            if (p != null) {
                RewardDispenser.grant(p, bonus, "community:" + goal.id + ":top" + (i + 1));
                try {
                    p.method_7353(MiniMessageUtil.parse("<gradient:#ffd700:#ff8c00><b>★ #" + (i + 1) + " Contributor Bonus! ★</b></gradient>"), false);
                } catch (Throwable ignored) {}
            } else {
                // An offline top contributor gets the bonus through pending rewards, like the base
                // rewards.
                queueOfflineRewards(uuid, bonus);
            }
        }

        // Persists completed=true, so after a restart init builds no bar and onEvent ignores
        // further events.
        saveState();
    }

    /**
     * Appends to the player's pendingRewards while holding that data object's lock, then saves
     * that player. Rewards of type COMMAND are dropped rather than queued, so an offline player
     * only receives the other kinds. Does nothing when the player store is absent.
     */
    private static void queueOfflineRewards(UUID uuid, List<Reward> rewards) {
        PlayerDataStore store = CobblemonQuests.get().playerData();
        if (store == null) return;
        PlayerQuestData data = store.getOrLoad(uuid);
        synchronized (data) {
            for (Reward r : rewards) {
                if (r.type == RewardType.COMMAND) continue;
                data.pendingRewards.add(r);
            }
        }
        store.save(uuid);
    }

    /**
     * The deadline is startedAt plus durationMinutes: a 90-minute goal started at 12:00 expires on
     * the first check after 13:30. Expiry sets completed without any reward, tells online players
     * and saves; a goal with no limit, no start time or no entry in goals never expires here.
     */
    private void checkExpiration() {
        if (completed || activeGoalId == null || startedAt == null) return;
        CommunityGoal goal = goals.get(activeGoalId);
        if (goal == null || goal.durationMinutes <= 0) return;
        Instant deadline = startedAt.plus(Duration.ofMinutes(goal.durationMinutes));
        if (Instant.now().isAfter(deadline)) {
            completed = true;
            AuditLogger.event("COMMUNITY_GOAL_EXPIRED", "SYSTEM", activeGoalId,
                    "progress=" + progress, true);
            // Notify all players
            MinecraftServer server = CobblemonQuests.get().server();
            if (server != null) {
                for (class_3222 p : server.method_3760().method_14571()) {
                    try {
                        p.method_7353(MiniMessageUtil.parse("<red>Community goal expired!</red>"), false);
                    } catch (Throwable ignored) {}
                }
            }
            saveState();
        }
    }

    /** Add a player to the boss bar. Respects the per-player toggle. */
    public void addPlayer(class_3222 player) {
        // Players whose data is not loaded (peek returns null) still get the bar; only an explicit
        // serverQuestBarEnabled=false hides it.
        if (bossBar == null) return;
        // Check if player has disabled server quest bar
        PlayerQuestData data = CobblemonQuests.get().playerData().peek(player.method_5667());
        if (data != null && !data.serverQuestBarEnabled) return;
        bossBar.method_14088(player);
    }

    /** Remove a player from the boss bar. */
    public void removePlayer(class_3222 player) {
        if (bossBar != null) bossBar.method_14089(player);
    }

    /** Deactivate the current goal and clear the bossbar. */
    public void deactivateGoal() {
        // Clears every piece of goal state, so the saved file then has no active_goal and a later
        // setActiveGoal starts from zero.
        activeGoalId = null;
        progress = 0;
        completed = false;
        startedAt = null;
        contributions.clear();
        if (bossBar != null) {
            bossBar.method_14094();
            bossBar = null;
        }
        saveState();
        AuditLogger.event("COMMUNITY_GOAL_DEACTIVATED", "SYSTEM", "-", "-", true);
    }

    /** Set the active goal by id. */
    public void setActiveGoal(String goalId) {
        // Unknown ids are ignored with no message, leaving the current goal untouched.
        if (!goals.containsKey(goalId)) return;
        activeGoalId = goalId;
        progress = 0;
        completed = false;
        // Restarts the duration clock; calling this for the goal that is already active also wipes
        // its progress and contributions.
        startedAt = Instant.now();
        contributions.clear();
        // A clear still pending from an earlier completion would remove this goal's new bar.
        bossBarClearAt = null;
        // createBossBar clears any existing bar before building a new one, so switching goals
        // leaves no stale bar behind.
        createBossBar();
        updateBossBar();
        saveState();
    }

    /** Reset progress for the active goal. */
    public void resetProgress() {
        // Acts on whatever goal is active without checking that one exists; with none,
        // createBossBar leaves the bar null.
        progress = 0;
        completed = false;
        startedAt = Instant.now();
        contributions.clear();
        // The goal runs again, so it keeps (or, once cleared after completion, gets back) its bar.
        bossBarClearAt = null;
        if (bossBar == null) createBossBar();
        updateBossBar();
        saveState();
    }

    /** Set the progress to an arbitrary value (0 = start, target = complete). */
    public void setProgress(int value) {
        // Ignored after completion or expiry until resetProgress clears that state. Negative
        // values clamp to 0; with target 1000, setProgress(1200) keeps progress at 1200, runs
        // onGoalComplete, and the bar shows full.
        if (completed) return;
        progress = Math.max(0, value);
        CommunityGoal goal = activeGoal();
        if (goal != null && progress >= goal.target) {
            onGoalComplete(goal);
        }
        updateBossBar();
        saveState();
    }

    public CommunityGoal activeGoal() { return activeGoalId == null ? null : goals.get(activeGoalId); }
    public int progress() { return progress; }
    public boolean isCompleted() { return completed; }
    public Instant startedAt() { return startedAt; }
    /**
     * Both map accessors return copies, so callers cannot change the manager's own maps.
     */
    public Map<String, CommunityGoal> allGoals() { return Collections.unmodifiableMap(new LinkedHashMap<>(goals)); }
    public Map<UUID, Integer> contributions() { return Map.copyOf(contributions); }

    /** Remaining time for the active goal, "Expired" once passed, or "No limit" without a time limit. */
    public String timeRemaining() {
        CommunityGoal goal = activeGoal();
        if (goal == null || goal.durationMinutes <= 0 || startedAt == null) return "No limit";
        Instant end = startedAt.plus(Duration.ofMinutes(goal.durationMinutes));
        Duration left = Duration.between(Instant.now(), end);
        // A passed deadline reads Expired even before checkExpiration has marked the goal
        // completed.
        if (left.isNegative() || left.isZero()) return "Expired";
        return TimeUtil.prettyDuration(left);
    }

    /** Top contributors sorted by count descending. */
    public List<Map.Entry<UUID, Integer>> topContributors(int limit) {
        // Same descending order as the payout ranking in onGoalComplete, so ties list in
        // first-contribution order; a negative limit makes Stream.limit throw.
        return contributions.entrySet().stream()
                .sorted(Map.Entry.<UUID, Integer>comparingByValue().reversed())
                .limit(limit)
                .collect(Collectors.toList());
    }

    // ---- Boss bar ----

    private void createBossBar() {
        // Clears the previous bar first, so players are not left holding a bar that nothing
        // updates.
        if (bossBar != null) bossBar.method_14094();
        CommunityGoal goal = activeGoal();
        if (goal == null) { bossBar = null; return; }
        bossBar = new class_3213(
                class_2561.method_43470(""),
                class_1259.class_1260.field_5785,
                class_1259.class_1261.field_5795
        );
        // Add all online players
        MinecraftServer server = CobblemonQuests.get().server();
        if (server != null) {
            // A new bar starts with no players; each online player joins through addPlayer, so the
            // per-player toggle applies.
            for (class_3222 p : server.method_3760().method_14571()) {
                addPlayer(p);
            }
        }
    }

    private void updateBossBar() {
        if (bossBar == null) return;
        CommunityGoal goal = activeGoal();
        if (goal == null) return;
        // Fraction of the target, capped at 1: 250 of 1000 gives 0.25 and 1200 of 1000 gives 1.0.
        // Target is never 0, because CommunityGoal clamps it to at least 1.
        float pct = Math.min(1.0f, (float) progress / goal.target);
        bossBar.method_5408(pct);
        // Strip MiniMessage tags from display name for boss bar title
        String text = MiniMessageUtil.stripTags(goal.displayName) + " " + progress + "/" + goal.target;
        bossBar.method_5413(class_2561.method_43470(text));
        // Picks a different bar setting once completed, so a finished or expired goal looks
        // different from a running one.
        bossBar.method_5416(completed ? class_1259.class_1260.field_5782 : class_1259.class_1260.field_5785);
    }

    // ---- Persistence ----

    private void loadState() {
        // Only fields present in the file are set: a missing key keeps its default, and an
        // unparsable started_at becomes null, which turns off expiry.
        if (stateFile == null || !Files.exists(stateFile)) return;
        // Malformed contribution entries are skipped one by one, while a file that is not a JSON
        // object aborts the rest of the read and keeps the fields set so far.
        try {
            String json = Files.readString(stateFile, StandardCharsets.UTF_8);
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            activeGoalId = obj.has("active_goal") && !obj.get("active_goal").isJsonNull()
                    ? obj.get("active_goal").getAsString() : null;
            progress = obj.has("progress") ? obj.get("progress").getAsInt() : 0;
            completed = obj.has("completed") && obj.get("completed").getAsBoolean();
            if (obj.has("started_at")) {
                try { startedAt = Instant.parse(obj.get("started_at").getAsString()); }
                catch (Exception ignored) { startedAt = null; }
            }
            if (obj.has("contributions") && obj.get("contributions").isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : obj.getAsJsonObject("contributions").entrySet()) {
                    try {
                        UUID uuid = UUID.fromString(entry.getKey());
                        contributions.put(uuid, entry.getValue().getAsInt());
                    } catch (Exception ignored) {}
                }
            }
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to load community goal state: {}", e.toString());
        }
    }

    /**
     * Writes the whole state as one JSON object, replacing the file. active_goal is left out when
     * none is active, which loadState reads back as null, and started_at uses Instant's ISO-8601
     * text, which Instant.parse accepts.
     */
    private void saveState() {
        if (stateFile == null) return;
        JsonObject obj = new JsonObject();
        if (activeGoalId != null) obj.addProperty("active_goal", activeGoalId);
        obj.addProperty("progress", progress);
        obj.addProperty("completed", completed);
        if (startedAt != null) obj.addProperty("started_at", startedAt.toString());
        JsonObject contribs = new JsonObject();
        for (var e : contributions.entrySet()) {
            contribs.addProperty(e.getKey().toString(), e.getValue());
        }
        obj.add("contributions", contribs);
        try {
            // Creates the folder on the first save, because nothing else in this class does.
            Files.createDirectories(stateFile.getParent());
            Files.writeString(stateFile, obj.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Failed to save community goal state: {}", e.toString());
        }
    }
}
