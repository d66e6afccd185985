/*
 * Grants one-shot rewards when a player's lifetime completion count reaches configured thresholds.
 * onCompletion walks every threshold, and each one that is reached and not yet recorded triggers
 * rewards, a hook command, effects, an audit entry and a chat line.
 */
package com.quaderia.cobblemonquests.streak;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.effects.EffectsManager;
import com.quaderia.cobblemonquests.event.EventCommandHooks;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.reward.RewardDispenser;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Grants cumulative-completion milestone rewards. */
public final class MilestoneManager {

    public void onCompletion(class_3222 player, PlayerQuestData data) {
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        if (!cfg.milestones.enabled) return;

        int total = data.totalCompleted;
        for (CobblemonQuestsConfig.Milestones.Threshold t : cfg.milestones.thresholds) {
            // The count check runs first, so an unreached threshold is never recorded, and add
            // then acts as the once-only guard. Example: a total of 10 with thresholds 5, 10 and
            // 25 grants 5 and 10 if they are new, and leaves 25 for later.
            if (total >= t.at && data.rewardedMilestones.add(t.at)) {
                RewardDispenser.grant(player, t.rewards, "milestone:" + t.at);
                EventCommandHooks.fire("milestone-reached", player, "{milestone}", String.valueOf(t.at));
                EffectsManager.onMilestone(player, t.at);
                AuditLogger.event("MILESTONE_REWARD", player.method_5667().toString(),
                        "at=" + t.at, "total=" + total, true);
                try {
                    class_2561 msg = cfg.messages.get("notification.milestone_reward", t.at);
                    player.method_7353(msg, false);
                } catch (Throwable ignored) {}
            }
        }
    }
}
