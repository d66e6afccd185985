/*
 * Registers the quests command tree. The bare root opens the hub GUI, stats and leaderboard open
 * their own GUIs, reroll opens the detail GUI for a quest picked by slot, and the admin branch
 * comes from QuestAdminCommand.buildAdminLiteral. Each handler here needs a player source and
 * returns 0 without one. send is a package-visible helper that delivers a message and discards any
 * Throwable raised while doing so.
 */
package com.quaderia.cobblemonquests.command;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.CobblemonQuestsConstants;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.player.LeaderboardGui;
import com.quaderia.cobblemonquests.gui.player.QuestDetailGui;
import com.quaderia.cobblemonquests.gui.player.QuestsHubGui;
import com.quaderia.cobblemonquests.gui.player.StatsGui;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.quaderia.cobblemonquests.util.PermissionHelper;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Brigadier tree for the {@code /quests} root. */
public final class QuestsCommand {
    private QuestsCommand() {
    }

    /**
     * The root needs PERM_USE. stats and leaderboard add no check of their own. reroll also needs
     * PERM_REROLL and accepts slots 0 to 20 inclusive.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("quests")
                .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_USE, 1))
                .executes(QuestsCommand::open)
                .then(class_2170.method_9247("stats").executes(QuestsCommand::stats))
                .then(class_2170.method_9247("leaderboard").executes(QuestsCommand::leaderboard))
                .then(QuestAdminCommand.buildAdminLiteral())
                .then(class_2170.method_9247("reroll")
                        .requires(src -> PermissionHelper.has(src, CobblemonQuestsConstants.PERM_REROLL, 1))
                        .then(class_2170.method_9244("slot", IntegerArgumentType.integer(0, 20))
                                .executes(QuestsCommand::reroll))));
    }

    private static int open(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null)
            return 0;
        new QuestsHubGui(player).open();
        return 1;
    }

    private static int stats(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null)
            return 0;
        new StatsGui(player).open();
        return 1;
    }

    private static int leaderboard(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null)
            return 0;
        new LeaderboardGui(player).open();
        return 1;
    }

    /**
     * Slots index the dailies first, then the weeklies. With 3 dailies and 2 weeklies, slot 2 is
     * the third daily, slot 4 is the second weekly, and slot 5 gets "Invalid slot". The chosen
     * entry is only shown in QuestDetailGui; this handler changes no data.
     */
    private static int reroll(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null)
            return 0;
        int slot = IntegerArgumentType.getInteger(ctx, "slot");
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        ActiveQuest active;
        if (slot < data.activeDailies.size()) {
            active = data.activeDailies.get(slot);
        } else if (slot - data.activeDailies.size() < data.activeWeeklies.size()) {
            active = data.activeWeeklies.get(slot - data.activeDailies.size());
        } else {
            send(player, MiniMessageUtil.parse("<red>Invalid slot</red>"));
            return 0;
        }
        // An entry whose quest id is no longer in the registry returns 0 without any message.
        Quest q = CobblemonQuests.get().quests().get(active.questId);
        if (q == null)
            return 0;
        new QuestDetailGui(player, active).open();
        return 1;
    }

    /**
     * Any Throwable from delivery is swallowed, so a failed send never aborts the calling command.
     */
    static void send(class_3222 player, class_2561 msg) {
        try {
            player.method_7353(msg, false);
        } catch (Throwable ignored) {
        }
    }
}
