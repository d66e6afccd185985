/*
 * Routes each observed event to the quest objectives it advances. The public fire methods pick a
 * QuestObjectiveType, update lifetime statistics where needed, and call fire. fire walks a
 * snapshot of the player's daily, weekly, hidden and repeatable active quests. Every main or bonus
 * objective of that type that passes its filters, and that sees a new id for visit types, is
 * raised by ctx.delta. Completing an objective triggers an audit entry, then either a payout or a
 * held-reward notice, plus messages. Player data is saved once per fire call, and only if some
 * progress changed.
 */
package com.quaderia.cobblemonquests.tracker;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerDataStore;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.effects.EffectsManager;
import com.quaderia.cobblemonquests.event.EventCommandHooks;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestObjective;
import com.quaderia.cobblemonquests.quest.QuestObjectiveType;
import com.quaderia.cobblemonquests.quest.QuestRegistry;
import com.quaderia.cobblemonquests.reward.QuestClaimService;
import com.quaderia.cobblemonquests.streak.MilestoneManager;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Routes a {@link TrackerContext} (one event) to every active quest objective
 * that cares. Each tracker (catch / battle / evolution / ...) calls one of the
 * {@code fireXxx(player, ctx)} entry points with the events it observed.
 *
 * <p>Visit_biome / visit_dimension objectives do NOT increment per event,
 * only once per unique biome / dimension (seen ids are recorded per quest instance).</p>
 */
public final class ProgressTracker {

    private final PlayerDataStore store;
    private final QuestRegistry registry;
    private final MilestoneManager milestones;
    /**
     * claims may be null, in which case completions pay nothing and always use the "complete"
     * wording, never the "ready" wording.
     */
    private final QuestClaimService claims;

    public ProgressTracker(PlayerDataStore store, QuestRegistry registry,
                            MilestoneManager milestones, QuestClaimService claims) {
        this.store = store;
        this.registry = registry;
        this.milestones = milestones;
        this.claims = claims;
    }

    // ---------- convenience fire methods ----------

    public void fireCatch(class_3222 player, TrackerContext ctx) {
        // A null player returns before the counters change, so nothing is recorded.
        if (player == null) return;
        PlayerQuestData data = store.get(player);
        // The counters change under the data object's lock, but the fire calls below run outside
        // it.
        synchronized (data) {
            data.lifetimeCatches++;
            if (ctx.species != null) data.caughtSpecies.add(ctx.species);
        }
        // The same context fires up to three types. For example, a shiny legendary catch can
        // advance CATCH_POKEMON, CATCH_SHINY and CATCH_LEGENDARY objectives.
        fire(player, QuestObjectiveType.CATCH_POKEMON, ctx);
        if (ctx.shiny) fire(player, QuestObjectiveType.CATCH_SHINY, ctx);
        if (ctx.legendary) fire(player, QuestObjectiveType.CATCH_LEGENDARY, ctx);
    }

    public void fireWin(class_3222 player, TrackerContext ctx) {
        fire(player, QuestObjectiveType.WIN_BATTLE, ctx);
    }

    public void fireDefeatWild(class_3222 player, TrackerContext ctx) {
        fire(player, QuestObjectiveType.DEFEAT_WILD, ctx);
    }

    public void fireHatchEgg(class_3222 player, TrackerContext ctx) {
        fire(player, QuestObjectiveType.HATCH_EGG, ctx);
    }

    public void fireLevelUp(class_3222 player, TrackerContext ctx) {
        fire(player, QuestObjectiveType.LEVEL_UP, ctx);
        // also fire GAIN_LEVELS with delta set, for the same Pokémon so its filters apply
        TrackerContext gain = new TrackerContext();
        gain.species = ctx.species;
        gain.types.addAll(ctx.types);
        gain.shiny = ctx.shiny;
        gain.legendary = ctx.legendary;
        gain.level = ctx.level;
        // For example, going from old level 10 to new level 13 gives a delta of 3. An equal or
        // lower new level, or unset levels, gives a delta of 1.
        gain.delta = Math.max(1, ctx.newLevel - ctx.oldLevel);
        fire(player, QuestObjectiveType.GAIN_LEVELS, gain);
    }

    public void fireEvolve(class_3222 player, TrackerContext ctx) {
        fire(player, QuestObjectiveType.EVOLVE_POKEMON, ctx);
    }

    public void fireCandyUse(class_3222 player, TrackerContext ctx) {
        fire(player, QuestObjectiveType.USE_CANDY, ctx);
    }

    public void firePokeballUse(class_3222 player, TrackerContext ctx) {
        fire(player, QuestObjectiveType.USE_POKEBALL, ctx);
    }

    public void fireVisitBiome(class_3222 player, TrackerContext ctx) {
        fire(player, QuestObjectiveType.VISIT_BIOME, ctx);
    }

    public void fireVisitDimension(class_3222 player, TrackerContext ctx) {
        // The dimension is recorded in seenDimensions whether or not any quest counts it. A null
        // id skips recording, and shouldCountVisit then rejects that visit.
        if (ctx.dimensionId != null) {
            PlayerQuestData data = store.get(player);
            synchronized (data) { data.seenDimensions.add(ctx.dimensionId); }
        }
        fire(player, QuestObjectiveType.VISIT_DIMENSION, ctx);
    }

    public void fireExternal(class_3222 player, QuestObjectiveType type, TrackerContext ctx) {
        fire(player, type, ctx);
    }

    // ---------- core routing ----------

    private void fire(class_3222 player, QuestObjectiveType type, TrackerContext ctx) {
        if (player == null) return;

        // This notification runs on every fire call, even when no quest matches.
        CobblemonQuests.get().onTrackerFire(player, type);

        PlayerQuestData data = store.get(player);
        boolean dirty = false;

        // Snapshot to avoid concurrent modification while we progress.
        List<ActiveQuest> all = new ArrayList<>();
        // The add order (dailies, weeklies, hiddens, repeatables) decides the order in which
        // completions and their messages occur.
        all.addAll(data.activeDailies);
        all.addAll(data.activeWeeklies);
        all.addAll(data.activeHiddens);
        all.addAll(data.activeRepeatables);

        for (ActiveQuest active : all) {
            Quest q = registry.get(active.questId);
            // A quest whose id is no longer registered is skipped but left in the player's lists.
            if (q == null) continue;

            // Main objective
            if (!active.mainCompleted && q.objective.type == type) {
                // Because && short-circuits, a visit id is recorded in visitedIds only when the
                // filters pass. A biome rejected by a dimension filter can therefore still count
                // later.
                if (filtersMatch(q.objective, ctx) && shouldCountVisit(type, ctx, active.visitedIds)) {
                    active.incrementMain(ctx.delta);
                    dirty = true;
                    // The branch is entered only while the objective is incomplete, so this check
                    // catches just the increment that completed it.
                    if (active.mainCompleted) onMainComplete(player, data, q, active);
                }
            }

            // Optional bonus
            if (q.bonus != null && !active.bonusCompleted && q.bonus.objective.type == type) {
                // The bonus keeps its own visited set, so one biome or dimension can count for
                // both the main objective and the bonus.
                if (filtersMatch(q.bonus.objective, ctx) && shouldCountVisit(type, ctx, active.visitedBonusIds)) {
                    active.incrementBonus(ctx.delta);
                    dirty = true;
                    if (active.bonusCompleted) onBonusComplete(player, q, active);
                }
            }
        }

        if (dirty) store.save(player.method_5667());
    }

    private void onMainComplete(class_3222 player, PlayerQuestData data, Quest q, ActiveQuest active) {
        // The claimed flag stops a payout or message for a main objective that was already
        // claimed.
        if (active.mainClaimed) return; // already handled
        UUID uuid = player.method_5667();
        AuditLogger.event("QUEST_COMPLETE",
                uuid.toString(), q.id, "main", true);
        // In manual mode the reward is held and a "ready" message and effect are shown. Otherwise
        // the reward is claimed immediately.
        if (claims != null && claims.isManualMode()) {
            // Manual claim mode: hold the reward and notify that the quest is ready.
            notifyComplete(player, q.displayName, false, true);
            EffectsManager.onQuestReady(player, q.displayName);
        } else {
            // Otherwise pay out now.
            if (claims != null) claims.claimMain(player, active);
            notifyComplete(player, q.displayName, false, false);
            EffectsManager.onQuestComplete(player, q.displayName);
        }
        // The command hook runs in both modes and receives the quest id, not the display name, for
        // {quest}.
        EventCommandHooks.fire("quest-complete", player, "{quest}", active.questId);
    }

    private void onBonusComplete(class_3222 player, Quest q, ActiveQuest active) {
        // Unlike the main objective, a completed bonus triggers no effects and no command hook.
        if (active.bonusClaimed) return;
        AuditLogger.event("QUEST_COMPLETE",
                player.method_5667().toString(), q.id, "bonus", true);
        if (claims != null && claims.isManualMode()) {
            notifyComplete(player, q.displayName, true, true);
        } else {
            if (claims != null) claims.claimBonus(player, active);
            notifyComplete(player, q.displayName, true, false);
        }
    }

    /**
     * Sends the right completion message. {@code ready} selects the
     * manual-claim wording so players know the reward is held rather than
     * paid. A non-blank override from {@link QuestClaimService} replaces the
     * configured message.
     */
    private void notifyComplete(class_3222 player, String questName,
                                boolean bonus, boolean ready) {
        // For example, bonus true and ready true select notification.bonus_ready, while bonus
        // false and ready false select notification.quest_complete.
        String key;
        if (bonus) {
            key = ready ? "notification.bonus_ready" : "notification.bonus_complete";
        } else {
            key = ready ? "notification.quest_ready" : "notification.quest_complete";
        }
        try {
            String override = QuestClaimService.notificationOverride(key);
            if (override != null && !override.isBlank()) {
                // A null quest name becomes an empty string before it fills {quest}.
                String rendered = override.replace("{quest}", questName == null ? "" : questName);
                player.method_7353(MiniMessageUtil.parse(rendered), false);
                return;
            }
            class_2561 msg = CobblemonQuests.get().config().messages.get(key, questName);
            player.method_7353(msg, false);
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.debug(
                    "[CobblemonQuests] notifyComplete '{}' send failed: {}", key, t.toString());
        }
    }

    /** For dimension/biome visits, only count each unique id once (per quest instance). */
    private static boolean shouldCountVisit(QuestObjectiveType type, TrackerContext ctx, Set<String> visited) {
        if (type == QuestObjectiveType.VISIT_BIOME) {
            // Set.add returns false for an id already present, and it records the id as a side
            // effect. For example, a first visit to minecraft:plains counts, and a repeat visit
            // within the same quest instance does not.
            return ctx.biomeId != null && visited.add(ctx.biomeId);
        }
        if (type == QuestObjectiveType.VISIT_DIMENSION) {
            return ctx.dimensionId != null && visited.add(ctx.dimensionId);
        }
        // Every other objective type counts on each event.
        return true;
    }

    private boolean filtersMatch(QuestObjective objective, TrackerContext ctx) {
        QuestObjective.Filters f = objective.filters;
        // A quest without filters accepts every event. Otherwise the checks run in order, and the
        // first mismatch rejects the event.
        if (f == null) return true;
        if (!f.speciesMatches(ctx.species)) return false;
        // The types are copied into a list in the set's insertion order, which puts the primary
        // type first when a tracker adds it first.
        if (!f.typesMatches(new ArrayList<>(ctx.types))) return false;
        if (!f.ballMatches(ctx.ballId)) return false;
        if (!f.biomeMatches(ctx.biomeId)) return false;
        if (!f.dimensionMatches(ctx.dimensionId)) return false;
        if (!f.shinyMatches(ctx.shiny)) return false;
        if (!f.legendaryMatches(ctx.legendary)) return false;
        if (!f.itemMatches(ctx.itemId)) return false;
        if (!f.levelMatches(ctx.level)) return false;
        return true;
    }

    public PlayerDataStore store() { return store; }
    public QuestRegistry registry() { return registry; }
    public MinecraftServer server() {
        // The server is fetched from the mod instance on each call rather than stored in a field.
        return CobblemonQuests.get().server();
    }
}
