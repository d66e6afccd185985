/*
 * Registers the admin branch of the quest command tree and implements each admin action as a
 * static handler. buildAdminLiteral assembles the node tree, gating every branch through
 * PermissionHelper.has, and wires each leaf to one private handler. Handlers read their arguments
 * from the CommandContext, act on the shared CobblemonQuests singleton (quest registry, player
 * data store, assigner, community goals, milestones) and reply with a MiniMessage-formatted line.
 * The handlers that change state or run tests also write an AuditLogger event. Handlers return 1
 * when the action ran and 0 when it was refused or failed.
 */
package com.quaderia.cobblemonquests.command;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.CobblemonQuestsConstants;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerDataStore;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.admin.AdminMainGui;
import com.quaderia.cobblemonquests.integration.CrateKeyBridge;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestType;
import com.quaderia.cobblemonquests.reward.RewardDispenser;
import com.quaderia.cobblemonquests.tracker.TrackerDiagnostics;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.quaderia.cobblemonquests.util.PermissionHelper;
import com.quaderia.cobblemonquests.util.SafeDispatch;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_3222;

/** Builds the {@code admin} literal of {@link QuestsCommand}. */
public final class QuestAdminCommand {
    /**
     * Holds only static members, so no instance is ever created.
     */
    private QuestAdminCommand() {
    }

    /**
     * Returns the unbuilt admin node so QuestsCommand.register can attach it under its root.
     * Brigadier checks the requires of every ancestor, so a branch needs the root's PERM_USE, then
     * PERM_ADMIN here, then the branch's own permission. reset and resetweek share
     * PERM_ADMIN_RESET, while debug, testkey, testcommand and goal reuse PERM_ADMIN.
     */
    static ArgumentBuilder<class_2168, ?> buildAdminLiteral() {
        return class_2170.method_9247("admin")
                .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_ADMIN, 3))
                .executes(ctx -> {
                    // Running admin with no further arguments opens the admin GUI. A source that
                    // yields no player gets result 0 and nothing opens.
                    class_3222 player = ctx.getSource().method_44023();
                    if (player == null)
                        return 0;
                    new AdminMainGui(player).open();
                    return 1;
                })
                .then(class_2170.method_9247("reload")
                        .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_ADMIN_RELOAD, 3))
                        .executes(QuestAdminCommand::reload))
                .then(class_2170.method_9247("give")
                        .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_ADMIN_GIVE, 3))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("quest", StringArgumentType.word())
                                        .suggests(suggestQuestIds())
                                        .executes(QuestAdminCommand::give))))
                .then(class_2170.method_9247("complete")
                        .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_ADMIN_COMPLETE, 3))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("quest", StringArgumentType.word())
                                        .suggests(suggestQuestIds())
                                        .executes(QuestAdminCommand::complete))))
                .then(class_2170.method_9247("reset")
                        .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_ADMIN_RESET, 3))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(QuestAdminCommand::resetDaily)))
                .then(class_2170.method_9247("resetweek")
                        .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_ADMIN_RESET, 3))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(QuestAdminCommand::resetWeekly)))
                .then(class_2170.method_9247("debug")
                        .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_ADMIN, 3))
                        .then(class_2170.method_9247("stars")
                                .then(class_2170.method_9244("player", class_2186.method_9305())
                                        .executes(QuestAdminCommand::debugStars)))
                        .then(class_2170.method_9247("events")
                                .executes(QuestAdminCommand::debugEvents)))
                .then(class_2170.method_9247("testkey")
                        .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_ADMIN, 3))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("key", StringArgumentType.word())
                                        .executes(ctx -> testKey(ctx, 1))
                                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                                .executes(ctx -> testKey(ctx,
                                                        IntegerArgumentType.getInteger(ctx, "amount")))))))
                .then(class_2170.method_9247("testcommand")
                        .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_ADMIN, 3))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("command", StringArgumentType.greedyString())
                                        .executes(QuestAdminCommand::testCommand))))
                .then(class_2170.method_9247("goal")
                        .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_ADMIN, 3))
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("goalId", StringArgumentType.word())
                                        .suggests((ctx, b) -> {
                                            // Matches goal ids by a case-sensitive prefix, unlike
                                            // suggestQuestIds, which lowercases both sides. Typing
                                            // "Spr" therefore does not offer "spring_event". The
                                            // goal map is read on every request, so goals added
                                            // later are offered without rebuilding the tree.
                                            for (String id : CobblemonQuests.get().communityGoals().allGoals()
                                                    .keySet()) {
                                                if (id.startsWith(b.getRemaining()))
                                                    b.suggest(id);
                                            }
                                            return b.buildFuture();
                                        })
                                        .executes(QuestAdminCommand::goalSet)))
                        .then(class_2170.method_9247("reset")
                                .executes(QuestAdminCommand::goalReset))
                        .then(class_2170.method_9247("stop")
                                .executes(QuestAdminCommand::goalStop))
                        .then(class_2170.method_9247("progress")
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                        .executes(QuestAdminCommand::goalProgress))));
    }

    /**
     * Grants amount crate keys through CrateKeyBridge. amount is 1 when the optional argument is
     * left out, and the argument type keeps explicit values at 1 or more. The audit event is
     * written whether or not the grant succeeded, with ok as its result flag.
     */
    private static int testKey(CommandContext<class_2168> ctx, int amount) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "player");
        String key = StringArgumentType.getString(ctx, "key");
        boolean ok = CrateKeyBridge.grant(target, key, amount);
        AuditLogger.event("ADMIN_TEST_KEY",
                ctx.getSource().method_9214(), target.method_7334().getName(),
                "key=" + key + " amount=" + amount, ok);
        if (ok) {
            ctx.getSource().method_9226(() -> MiniMessageUtil.parse("<green>Dispatched <yellow>" + amount + "× " + key
                    + "</yellow> to " + target.method_7334().getName()
                    + " — check the player's inventory / the target plugin to confirm.</green>"), true);
            return 1;
        }
        // On a failed grant the reply points at the two config keys that decide the dispatched
        // command, and 0 is returned as the failure result.
        ctx.getSource().method_9213(MiniMessageUtil.parse(
                "<red>Crate-key dispatch failed — see latest.log for the resolved command. Edit <yellow>integrations.crate-key-command</yellow> or add a per-key entry under <yellow>integrations.crate-key-commands</yellow>.</red>"));
        return 0;
    }

    /**
     * Replaces every "{player}" in the greedy command text with the target's name, then runs the
     * result through SafeDispatch under the "admin-test" label. For example, "give {player}
     * diamond 1" for target PlayerOne becomes "give PlayerOne diamond 1".
     */
    private static int testCommand(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "player");
        String raw = StringArgumentType.getString(ctx, "command");
        String resolved = raw.replace("{player}", target.method_7334().getName());
        boolean ok = SafeDispatch.execute(ctx.getSource().method_9211(), resolved,
                "admin-test");
        // The resolved text, not the raw one, goes into the audit record and into both replies, so
        // the log shows exactly what was dispatched.
        AuditLogger.event("ADMIN_TEST_COMMAND",
                ctx.getSource().method_9214(), target.method_7334().getName(), "cmd=" + resolved, ok);
        if (ok) {
            ctx.getSource()
                    .method_9226(() -> MiniMessageUtil.parse("<green>Ran: <white>" + resolved + "</white></green>"),
                            true);
            return 1;
        }
        ctx.getSource().method_9213(MiniMessageUtil
                .parse("<red>Command dispatch failed — see latest.log. Resolved: <white>" + resolved + "</white></red>"));
        return 0;
    }

    /**
     * The id is passed to setActiveGoal exactly as typed. The audit target is "-" because no
     * player is involved, and the handler always returns 1.
     */
    private static int goalSet(CommandContext<class_2168> ctx) {
        String goalId = StringArgumentType.getString(ctx, "goalId");
        CobblemonQuests.get().communityGoals().setActiveGoal(goalId);
        AuditLogger.event("ADMIN_GOAL_SET", ctx.getSource().method_9214(), "-", "goalId=" + goalId, true);
        ctx.getSource().method_9226(() -> MiniMessageUtil.parse("<green>Activated goal: " + goalId + "</green>"), true);
        return 1;
    }

    /**
     * Stopping deactivates the current goal, while goalReset below clears its progress. Both
     * record "-" as the audit target and detail.
     */
    private static int goalStop(CommandContext<class_2168> ctx) {
        CobblemonQuests.get().communityGoals().deactivateGoal();
        AuditLogger.event("ADMIN_GOAL_STOP", ctx.getSource().method_9214(), "-", "-", true);
        ctx.getSource().method_9226(() -> MiniMessageUtil.parse("<green>Server quest stopped.</green>"), true);
        return 1;
    }

    private static int goalReset(CommandContext<class_2168> ctx) {
        CobblemonQuests.get().communityGoals().resetProgress();
        AuditLogger.event("ADMIN_GOAL_RESET", ctx.getSource().method_9214(), "-", "-", true);
        ctx.getSource().method_9226(() -> MiniMessageUtil.parse("<green>Goal progress reset.</green>"), true);
        return 1;
    }

    /**
     * Sets the progress to an absolute value rather than adding to it. The argument type rejects
     * negatives, so 0 is the lowest accepted amount.
     */
    private static int goalProgress(CommandContext<class_2168> ctx) {
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        CobblemonQuests.get().communityGoals().setProgress(amount);
        AuditLogger.event("ADMIN_GOAL_PROGRESS", ctx.getSource().method_9214(), "-", "amount=" + amount, true);
        ctx.getSource().method_9226(
                () -> MiniMessageUtil.parse("<green>Goal progress set to " + amount + ".</green>"), true);
        return 1;
    }

    /**
     * Suggests quest ids whose lowercase form starts with the lowercase typed text, so "DAI"
     * matches "daily_catch", while each id is offered in its original casing. give and complete
     * share this provider. It reads the registry on each request, so quests loaded by reload
     * appear without rebuilding the tree.
     */
    private static SuggestionProvider<class_2168> suggestQuestIds() {
        return (ctx, builder) -> {
            for (Quest q : CobblemonQuests.get().quests().all()) {
                if (q.id.toLowerCase().startsWith(builder.getRemaining().toLowerCase()))
                    builder.suggest(q.id);
            }
            return builder.buildFuture();
        };
    }

    /**
     * The audit detail "config+quests+chains+gui" is a fixed label; it does not depend on what
     * reload actually touched.
     */
    private static int reload(CommandContext<class_2168> ctx) {
        CobblemonQuests.get().reload();
        AuditLogger.event("ADMIN_RELOAD", ctx.getSource().method_9214(), "-", "config+quests+chains+gui", true);
        ctx.getSource().method_9226(() -> MiniMessageUtil.parse("<green>CobblemonQuests reloaded.</green>"), true);
        return 1;
    }

    /**
     * An unknown quest id gets an error reply and returns 0 before any player data is read or
     * saved.
     */
    private static int give(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "player");
        String questId = StringArgumentType.getString(ctx, "quest");
        Quest q = CobblemonQuests.get().quests().get(questId);
        if (q == null) {
            ctx.getSource().method_9213(MiniMessageUtil.parse("<red>No such quest: " + questId + "</red>"));
            return 0;
        }
        PlayerDataStore store = CobblemonQuests.get().playerData();
        PlayerQuestData data = store.get(target);
        ActiveQuest active = ActiveQuest.from(q);
        // DAILY goes to activeDailies, WEEKLY and ELITE_WEEKLY share activeWeeklies, and HIDDEN is
        // also marked discovered. REPEATABLE does not add the built entry; it asks the assigner to
        // sync the player's repeatables instead. Any other type adds nothing, yet the handler
        // still saves and reports "Gave". Existing entries are not checked, so giving the same
        // quest twice adds a second copy.
        switch (q.type) {
            case DAILY -> data.activeDailies.add(active);
            case WEEKLY, ELITE_WEEKLY -> data.activeWeeklies.add(active);
            case HIDDEN -> {
                data.activeHiddens.add(active);
                data.discoveredHiddenQuests.add(q.id);
            }
            case REPEATABLE -> CobblemonQuests.get().assigner().syncRepeatables(target.method_5667());
            default -> {
            }
        }
        store.save(target.method_5667());
        AuditLogger.event("ADMIN_GIVE", ctx.getSource().method_9214(),
                target.method_7334().getName(), q.id, true);
        ctx.getSource().method_9226(() -> MiniMessageUtil
                .parse("<green>Gave " + q.id + " to " + target.method_7334().getName() + "</green>"), true);
        return 1;
    }

    /**
     * Force-completes a quest: it finds the player's active entry or creates one, fills its main
     * progress, records the completion for the quest's type, marks the main part claimed, grants
     * rewards, runs milestones and saves.
     */
    private static int complete(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "player");
        String questId = StringArgumentType.getString(ctx, "quest");
        Quest q = CobblemonQuests.get().quests().get(questId);
        if (q == null) {
            ctx.getSource().method_9213(MiniMessageUtil.parse("<red>No such quest: " + questId + "</red>"));
            return 0;
        }
        PlayerDataStore store = CobblemonQuests.get().playerData();
        PlayerQuestData data = store.get(target);
        ActiveQuest active = data.findActive(questId);
        // With no active entry, one is created and placed by type. Unlike give, the final else
        // puts every remaining type into activeWeeklies, which covers WEEKLY, ELITE_WEEKLY and any
        // other type.
        if (active == null) {
            active = ActiveQuest.from(q);
            if (q.type == QuestType.DAILY) {
                data.activeDailies.add(active);
            } else if (q.type == QuestType.HIDDEN) {
                data.activeHiddens.add(active);
            } else if (q.type == QuestType.REPEATABLE) {
                // For REPEATABLE the sync may create the entry, so it is looked up again. If the
                // sync produced none, a detached ActiveQuest is used; it is never added to the
                // data, so its progress and claim flag are not stored, though the counters below
                // still are.
                CobblemonQuests.get().assigner().syncRepeatables(target.method_5667());
                active = data.findActive(questId);
                if (active == null)
                    active = ActiveQuest.from(q);
            } else {
                data.activeWeeklies.add(active);
            }
        }
        // Passes mainTarget as the increment to the main objective, whatever progress the entry
        // already holds.
        active.incrementMain(active.mainTarget);
        data.incrementCompleted(q.id);
        // DAILY is added to completedToday, and WEEKLY and ELITE_WEEKLY to completedThisWeek.
        // REPEATABLE adds 1 through merge, starting at 1 when the id is absent (for example, 2
        // becomes 3). HIDDEN and other types only get incrementCompleted.
        if (q.type == QuestType.DAILY) {
            data.completedToday.add(q.id);
        } else if (q.type == QuestType.WEEKLY
                || q.type == QuestType.ELITE_WEEKLY) {
            data.completedThisWeek.add(q.id);
        } else if (q.type == QuestType.REPEATABLE) {
            data.repeatableCompletions.merge(q.id, 1, Integer::sum);
        }
        active.mainClaimed = true;
        // The reward source tag is "admin:complete:" followed by the quest id, for example
        // "admin:complete:daily_catch".
        RewardDispenser.grant(target, q.rewards, "admin:complete:" + q.id);
        // milestones() can return null, so the milestone check is skipped when that service is
        // absent.
        if (CobblemonQuests.get().milestones() != null) {
            CobblemonQuests.get().milestones().onCompletion(target, data);
        }
        // Saving comes last so the counters, the claim flag and any milestone changes are
        // persisted in one write.
        store.save(target.method_5667());
        AuditLogger.event("ADMIN_COMPLETE", ctx.getSource().method_9214(),
                target.method_7334().getName(), q.id, true);
        ctx.getSource().method_9226(() -> MiniMessageUtil.parse(
                "<green>Force-completed " + q.id + " for " + target.method_7334().getName() + "</green>"), true);
        return 1;
    }

    /**
     * Prints counters from one TrackerDiagnostics snapshot. The six fixed keys come first in a set
     * order; a key missing from the snapshot shows 0, "never" and "-". Replies are built per line
     * because each key becomes its own message.
     */
    private static int debugEvents(CommandContext<class_2168> ctx) {
        Map<String, TrackerDiagnostics.Stat> snapshot = TrackerDiagnostics.snapshot();
        ctx.getSource().method_9226(() -> MiniMessageUtil.parse("<gold>Tracker event activity (fired-count / last-at / last-detail):</gold>"), false);
        String[] keys = {"catch", "pokeball_use", "battle_victory", "egg_hatch", "level_up", "evolution"};
        for (String key : keys) {
            var stat = snapshot.get(key);
            long count = stat == null ? 0L : stat.count.get();
            // lastAt is printed through its toString, or as "never" when it was never set.
            String when = (stat == null || stat.lastAt == null) ? "never" : stat.lastAt.toString();
            String detail = stat == null ? "-" : stat.lastDetail;
            String line = String.format("<gray> • <yellow>%s</yellow>: <white>%d</white> <dark_gray>(%s) %s</dark_gray>",
                    key, count, when, detail);
            ctx.getSource().method_9226(() -> MiniMessageUtil.parse(line), false);
        }
        // External counters are listed after the named keys.
        for (var e : snapshot.entrySet()) {
            // Keys without the "external:" prefix are skipped in this loop, so a key that is
            // neither fixed nor external is not printed at all.
            if (!e.getKey().startsWith("external:")) continue;
            long count = e.getValue().count.get();
            String when = (e.getValue().lastAt == null) ? "never" : e.getValue().lastAt.toString();
            String line = String.format("<gray> • <yellow>%s</yellow>: <white>%d</white> <dark_gray>(%s) %s</dark_gray>",
                    e.getKey(), count, when, e.getValue().lastDetail);
            ctx.getSource().method_9226(() -> MiniMessageUtil.parse(line), false);
        }
        ctx.getSource().method_9226(
                () -> MiniMessageUtil.parse("<dark_gray>If a counter stays at 0 while you're playing, the Cobblemon event isn't reaching the mod — check Cobblemon version compatibility."),
                false);
        return 1;
    }

    /**
     * Reads the data through getOrLoad by UUID rather than get(player). Both star totals are
     * printed with toPlainString, so large or scaled decimals appear without exponent notation. A
     * null total prints as "0".
     */
    private static int debugStars(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "player");
        PlayerDataStore store = CobblemonQuests.get().playerData();
        PlayerQuestData data = store.getOrLoad(target.method_5667());
        String balance = (data.starsBalance == null) ? "0" : data.starsBalance.toPlainString();
        String lifetime = (data.lifetimeStarsEarned == null) ? "0" : data.lifetimeStarsEarned.toPlainString();
        ctx.getSource().method_9226(() -> MiniMessageUtil.parse(
                "<yellow>" + target.method_7334().getName() + "</yellow> <gray>stars:</gray> <yellow>"
                        + balance + "</yellow> <gray>lifetime:</gray> <yellow>" + lifetime + "</yellow>"), false);
        return 1;
    }

    /**
     * assignDailies returns the number of quests assigned. That count goes into the audit detail
     * and the reply, for example "assigned=3".
     */
    private static int resetDaily(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "player");
        int count = CobblemonQuests.get().assigner().assignDailies(target.method_5667());
        AuditLogger.event("ADMIN_RESET_DAILY", ctx.getSource().method_9214(),
                target.method_7334().getName(), "assigned=" + count, true);
        ctx.getSource().method_9226(() -> MiniMessageUtil
                .parse("<green>Reset dailies for " + target.method_7334().getName() + " ("
                        + count + " assigned)</green>"),
                true);
        return 1;
    }

    /**
     * Mirrors resetDaily but calls assignWeeklies, and it is guarded by the same PERM_ADMIN_RESET
     * permission.
     */
    private static int resetWeekly(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(ctx, "player");
        int count = CobblemonQuests.get().assigner().assignWeeklies(target.method_5667());
        AuditLogger.event("ADMIN_RESET_WEEKLY", ctx.getSource().method_9214(),
                target.method_7334().getName(), "assigned=" + count, true);
        ctx.getSource().method_9226(() -> MiniMessageUtil
                .parse("<green>Reset weeklies for " + target.method_7334().getName() + " ("
                        + count + " assigned)</green>"),
                true);
        return 1;
    }
}
