/*
 * Pays out configured rewards for exact streak counts, once per count. onDailyResetCompleted plays
 * the streak effect whenever streaks are enabled, then grants only if the current streak maps to a
 * non-empty reward list and the count is newly recorded; clearStreakHistory empties that record so
 * counts can pay out again.
 */
package com.quaderia.cobblemonquests.streak;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.effects.EffectsManager;
import com.quaderia.cobblemonquests.event.EventCommandHooks;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.reward.RewardDispenser;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Streak-milestone rewards.
 *
 * <p>Reads {@link PlayerQuestData#streak} and grants the configured one-shot
 * reward for that streak count, if any.</p>
 */
public final class StreakManager {

    private StreakManager() {}

    public static void onDailyResetCompleted(class_3222 player, PlayerQuestData data) {
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        if (!cfg.streaks.enabled) return;
        // Effects fire before any reward check, so they play even when no reward is configured for
        // this count.
        EffectsManager.onStreakAdvance(player, data.streak);

        int streak = data.streak;
        // Lookup is by exact count: with rewards set for 7, a streak of 8 finds nothing, and a
        // later return to 7 pays nothing unless the history was cleared.
        List<Reward> rewards = cfg.streaks.rewards.get(streak);
        if (rewards == null || rewards.isEmpty()) return;
        // Guard against granting the same streak count twice.
        if (!data.rewardedStreakDays.add(streak)) return;

        RewardDispenser.grant(player, rewards, "streak:" + streak);
        EventCommandHooks.fire("streak-milestone", player, "{streak}", String.valueOf(data.streak));
        AuditLogger.event("STREAK_REWARD", player.method_5667().toString(), "day=" + streak, "-", true);
        try {
            class_2561 msg = cfg.messages.get("notification.streak_reward", streak);
            player.method_7353(msg, false);
        } catch (Throwable ignored) {}
    }

    /** Forgets which streak counts have already been rewarded. */
    public static void clearStreakHistory(PlayerQuestData data) {
        data.rewardedStreakDays.clear();
    }
}
