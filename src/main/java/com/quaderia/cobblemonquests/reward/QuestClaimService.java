package com.quaderia.cobblemonquests.reward;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerDataStore;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.effects.EffectsManager;
import com.quaderia.cobblemonquests.event.EventCommandHooks;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestType;
import com.quaderia.cobblemonquests.streak.MilestoneManager;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Centralises the claim flow.
 *
 * <p>Each quest has two independently-claimable sub-objectives: the main goal
 * (drives completion tracking, milestones, audit and state advance) and the
 * optional bonus, which is purely supplementary.
 */
public final class QuestClaimService {

    private final PlayerDataStore    store;
    private final MilestoneManager   milestones;

    public QuestClaimService(PlayerDataStore store, MilestoneManager milestones) {
        this.store      = store;
        this.milestones = milestones;
    }

    /**
     * Any claimMode other than "manual" (in any case), including null, counts as non-manual.
     */
    public boolean isManualMode() {
        return "manual".equalsIgnoreCase(CobblemonQuests.get().config().rewards.claimMode);
    }

    /** Claim the main reward on the given active quest. Returns true on a firing. */
    public boolean claimMain(class_3222 player, ActiveQuest active) {
        if (active == null) return false;
        // Main can be claimed only after completion, and only once; mainClaimed blocks repeat
        // calls.
        if (!active.mainCompleted || active.mainClaimed) return false;
        Quest q = CobblemonQuests.get().quests().get(active.questId);
        // A quest whose id is no longer registered cannot be claimed, and mainClaimed stays false.
        if (q == null) return false;

        // The quest is marked claimed before anything is dispensed. The DispenseResult from grant
        // is not consulted, so a partial grant still counts as claimed.
        active.mainClaimed = true;
        PlayerQuestData data = store.get(player);

        // Records the completion for the current period. HIDDEN falls to default and is recorded
        // only through incrementCompleted and markCompleted below.
        switch (q.type) {
            case DAILY         -> data.completedToday.add(q.id);
            case WEEKLY,
                    ELITE_WEEKLY -> data.completedThisWeek.add(q.id);
            case REPEATABLE    -> data.repeatableCompletions.merge(q.id, 1, Integer::sum);
            default -> { }
        }
        data.incrementCompleted(q.id);

        RewardDispenser.grant(player, q.rewards, "claim:" + q.id + ":main");
        EffectsManager.onClaim(player, q.displayName);
        notify(player, "notification.quest_claimed", q.displayName);

        // milestones may be null if the service was constructed without one; claims still proceed
        // in that case.
        if (milestones != null) milestones.onCompletion(player, data);

        AuditLogger.event("CLAIM", player.method_5667().toString(), q.id, "main", true);
        EventCommandHooks.fire("claim", player, "{quest}", active.questId);

        if (CobblemonQuests.get().chainManager() != null) {
            CobblemonQuests.get().chainManager().onQuestClaimed(player, q.id);
        }

        // Type-specific follow-ups: hidden quests are marked done, repeatables reset.
        if (q.type == QuestType.HIDDEN) {
            CobblemonQuests.get().hidden().markCompleted(player, active);
        }
        if (q.type == QuestType.REPEATABLE) {
            // This runs after all grants and hooks have read the active quest, because it resets
            // that quest's state.
            CobblemonQuests.get().assigner().resetRepeatable(player.method_5667(), active);
        }

        // A single save at the end persists every data change made above.
        store.save(player.method_5667());
        return true;
    }

    /** Claim the bonus on the given active quest. Returns true on a firing. */
    public boolean claimBonus(class_3222 player, ActiveQuest active) {
        if (active == null) return false;
        if (!active.bonusCompleted || active.bonusClaimed) return false;
        Quest q = CobblemonQuests.get().quests().get(active.questId);
        // A bonus needs a bonus section on the quest; bonusCompleted alone is not enough.
        if (q == null || q.bonus == null) return false;

        // Bonus claims do not touch completion counts, milestones, chains or period tracking.
        active.bonusClaimed = true;

        // With an empty bonus reward list, the bonus is still marked claimed and the notification
        // is still sent.
        if (!q.bonus.rewards.isEmpty()) {
            RewardDispenser.grant(player, q.bonus.rewards, "claim:" + q.id + ":bonus");
        }
        notify(player, "notification.bonus_claimed", q.displayName);
        AuditLogger.event("CLAIM", player.method_5667().toString(), q.id, "bonus", true);

        store.save(player.method_5667());
        return true;
    }

    /**
     * Claim everything claimable on a player's full active set at once.
     *
     * @return number of rewards claimed (main + bonus counts combined).
     */
    public int claimAll(class_3222 player) {
        PlayerQuestData data = store.get(player);
        int count = 0;
        // Snapshot so we can iterate while mutating activeX lists.
        List<ActiveQuest> all = new ArrayList<>();
        all.addAll(data.activeDailies);
        all.addAll(data.activeWeeklies);
        all.addAll(data.activeHiddens);
        all.addAll(new ArrayList<>(data.activeRepeatables));
        // Each quest contributes 0, 1 or 2 to count.
        for (ActiveQuest a : all) {
            // Repeatables claim the bonus first, before the main claim resets them.
            if (a.type == QuestType.REPEATABLE) {
                if (claimBonus(player, a)) count++;
                if (claimMain(player, a))  count++;
            } else {
                if (claimMain(player, a))  count++;
                if (claimBonus(player, a)) count++;
            }
        }
        return count;
    }

    /** Count of pending main claims across all quest lists. */
    public int countReadyMain(PlayerQuestData data) {
        // Counts from flags only. A quest whose id has left the registry is counted here even
        // though claimMain would refuse it.
        int count = 0;
        for (ActiveQuest a : data.activeDailies)     if (a.mainCompleted && !a.mainClaimed) count++;
        for (ActiveQuest a : data.activeWeeklies)    if (a.mainCompleted && !a.mainClaimed) count++;
        for (ActiveQuest a : data.activeHiddens)     if (a.mainCompleted && !a.mainClaimed) count++;
        for (ActiveQuest a : data.activeRepeatables) if (a.mainCompleted && !a.mainClaimed) count++;
        return count;
    }

    /** Count of pending bonus claims across all quest lists. */
    public int countReadyBonus(PlayerQuestData data) {
        int count = 0;
        for (ActiveQuest a : data.activeDailies)     if (a.bonusCompleted && !a.bonusClaimed) count++;
        for (ActiveQuest a : data.activeWeeklies)    if (a.bonusCompleted && !a.bonusClaimed) count++;
        for (ActiveQuest a : data.activeHiddens)     if (a.bonusCompleted && !a.bonusClaimed) count++;
        for (ActiveQuest a : data.activeRepeatables) if (a.bonusCompleted && !a.bonusClaimed) count++;
        return count;
    }

    private void notify(class_3222 player, String key, String questName) {
        // Throwable is caught so a failed chat send never interrupts a claim that is already
        // recorded and granted.
        try {
            // If a configured override is non-empty, send it as a MiniMessage
            // line with {quest} -> questName; else fall back to the messages config.
            String override = notificationOverride(key);
            if (override != null && !override.isBlank()) {
                String rendered = override.replace("{quest}", questName == null ? "" : questName);
                player.method_7353(MiniMessageUtil.parse(rendered), false);
                return;
            }
            class_2561 msg = CobblemonQuests.get().config().messages.get(key, questName);
            player.method_7353(msg, false);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.debug("[CobblemonQuests] claim notify '{}' send failed: {}", key, t.toString());
        }
    }

    /**
     * Return the operator-configured override template for a notification
     * key, or null if the key has no override field.
     *
     * <p>Covers {@code quest_claimed}, {@code bonus_claimed},
     * {@code quest_ready} and {@code quest_complete}.
     */
    public static String notificationOverride(String key) {
        // Null means no override; notify then uses the messages config.
        if (key == null) return null;
        CobblemonQuestsConfig.Rewards rewards = CobblemonQuests.get().config().rewards;
        // Keys not listed here have no override field and always use the messages config.
        return switch (key) {
            case "notification.quest_claimed" -> rewards.notifyClaimed;
            case "notification.bonus_claimed" -> rewards.notifyBonusClaimed;
            case "notification.quest_ready"    -> rewards.notifyQuestReady;
            case "notification.quest_complete" -> rewards.notifyQuestComplete;
            default -> null;
        };
    }
}
