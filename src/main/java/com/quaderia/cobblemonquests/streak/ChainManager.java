package com.quaderia.cobblemonquests.streak;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerDataStore;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.effects.EffectsManager;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.ChainRegistry;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestChain;
import com.quaderia.cobblemonquests.reward.RewardDispenser;

import java.util.List;

import net.minecraft.class_3222;

/** Tracks per-player chain progress and auto-advances on quest completion. */
public final class ChainManager {

    private final ChainRegistry registry;
    private final PlayerDataStore store;

    public ChainManager(ChainRegistry registry, PlayerDataStore store) {
        this.registry = registry;
        this.store = store;
    }

    /** Called when a quest is claimed — advances any chain whose current step it is. */
    public void onQuestClaimed(class_3222 player, String questId) {
        if (player == null || questId == null) return;
        PlayerQuestData data = store.get(player);
        boolean dirty = false;

        List<QuestChain> relevant = registry.chainsContaining(questId);
        for (QuestChain chain : relevant) {
            // Only chains the player has started carry progress. Chains that contain the quest but
            // were never started are skipped.
            Integer progress = data.chainProgress.get(chain.id);
            if (progress == null) continue;
            int currentStep = progress;
            // Sanity: the completed step should be the chain's current step.
            String expectedQuest = chain.stepAt(currentStep);
            // A quest that sits in this chain at some other step does not advance it.
            if (!questId.equals(expectedQuest)) continue;
            int nextStep = currentStep + 1;
            // After the last step, progress is pinned to stepCount, one past the final index. A
            // 3-step chain stores 3.
            if (nextStep >= chain.stepCount()) {
                data.chainProgress.put(chain.id, chain.stepCount());
                data.completedChains.add(chain.id);
                AuditLogger.event("CHAIN_COMPLETE", player.method_5667().toString(), chain.id, "-", true);
                dirty = true;
                if (!chain.rewards.isEmpty()) {
                    RewardDispenser.grant(player, chain.rewards, "chain:" + chain.id);
                }
                // stepCount is passed as both current and total, so the effect shows the chain as
                // full.
                EffectsManager.onChainAdvance(player, chain.displayName, chain.stepCount(), chain.stepCount());
                sendChat(player, "notification.chain_complete", chain.displayName);
                // A non-loopable chain stays at stepCount and in completedChains. startChain may
                // start it again later.
                if (chain.loopable) {
                    // Wrap back to the first step. If the step-0 quest is
                    // missing, drop the chain progress, keep it completed and
                    // warn instead of re-looping.
                    if (assignStep(player, data, chain, 0)) {
                        data.chainProgress.put(chain.id, 0);
                    } else {
                        data.chainProgress.remove(chain.id);
                        CobblemonQuests.LOGGER.warn("[CobblemonQuests] Loopable chain {} terminated after final step — step-0 quest missing; not re-looping.", chain.id);
                    }
                }
            } else {
                // Progress moves only after the next quest is assigned. A missing quest leaves the
                // player on the step just finished.
                if (assignStep(player, data, chain, nextStep)) {
                    data.chainProgress.put(chain.id, nextStep);
                    // Effects and audit use 1-based step numbers, while nextStep is 0-based.
                    EffectsManager.onChainAdvance(player, chain.displayName, nextStep + 1, chain.stepCount());
                    AuditLogger.event("CHAIN_ADVANCE", player.method_5667().toString(), chain.id, "step=" + (nextStep + 1) + "/" + chain.stepCount(), true);
                    dirty = true;
                } else {
                    // Quest id missing from registry — leave progress where it is
                    // and warn so an operator can repair the config.
                    CobblemonQuests.LOGGER.warn("[CobblemonQuests] Chain {} advance aborted — step {} quest missing. Player {} left at step {}.",
                            chain.id, nextStep + 1, player.method_7334().getName(), currentStep + 1);
                }
            }
        }
        // Saves once after all chains are processed. A run where every advance aborts saves
        // nothing.
        if (dirty) store.save(player.method_5667());
    }

    /** Starts a chain fresh for the given player. Returns false if the chain is already in progress. */
    public boolean startChain(class_3222 player, String chainId) {
        QuestChain chain = registry.get(chainId);
        if (chain == null || chain.steps.isEmpty()) return false;
        PlayerQuestData data = store.get(player);
        // A progress entry without completion means the chain is in progress. A completed chain,
        // or one with no entry, may start again.
        if (data.chainProgress.containsKey(chainId) && !data.completedChains.contains(chainId)) {
            return false;
        }
        // Progress is written only after step 0 is assigned, so a missing first quest leaves the
        // data untouched.
        if (!assignStep(player, data, chain, 0)) return false;
        data.chainProgress.put(chainId, 0);
        data.completedChains.remove(chainId);
        store.save(player.method_5667());
        AuditLogger.event("CHAIN_START", player.method_5667().toString(), chainId, "-", true);
        return true;
    }

    /**
     * Materializes a chain step into the player's active list.
     *
     * @return {@code true} if the step was successfully assigned (or was already active);
     *         {@code false} if the step does not exist or its quest id is unknown.
     */
    private boolean assignStep(class_3222 player, PlayerQuestData data, QuestChain chain, int stepIndex) {
        String questId = chain.stepAt(stepIndex);
        if (questId == null) return false;
        if (data.hasActive(questId)) return true; // Already assigned — treat as success.
        Quest q = CobblemonQuests.get().quests().get(questId);
        if (q == null) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Chain {} step {} references unknown quest {}", chain.id, stepIndex, questId);
            return false;
        }
        // Chain steps are added to activeHiddens. The hasActive check above is what stops a second
        // copy.
        data.activeHiddens.add(ActiveQuest.from(q));
        return true;
    }

    private static void sendChat(class_3222 player, String key, String displayName) {
        try {
            player.method_7353(CobblemonQuests.get().config().messages.get(key, displayName), false);
        } catch (Throwable t) {
            // Chat is cosmetic; log at debug level only.
            CobblemonQuests.LOGGER.debug("[CobblemonQuests] chain sendChat failed ({}): {}", key, t.toString());
        }
    }

    public ChainRegistry registry() { return registry; }
}
