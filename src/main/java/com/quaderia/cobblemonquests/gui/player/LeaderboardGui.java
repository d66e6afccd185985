/*
 * Renders the total-completed leaderboard in a menu whose rows, title, colors, slots and text all
 * come from the leaderboard menu config. build first rebuilds the leaderboard, then fills the
 * configured player slots in rank order, up to the smaller of maxEntries and the slot count,
 * coloring and making glow the viewer's own entry. An optional personal book shows the viewer's
 * rank and total, followed by an optional back button and configured custom buttons. onSlotClick
 * gives the custom buttons the first claim on a click before checking back.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.leaderboard.LeaderboardEntry;
import com.quaderia.cobblemonquests.leaderboard.LeaderboardManager;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.mojang.authlib.properties.PropertyMap;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

public final class LeaderboardGui extends BaseGui {
    public LeaderboardGui(class_3222 player) {
        super(player, CobblemonQuests.get().guiConfig().leaderboardMenu.rows,
                MiniMessageUtil.parse(CobblemonQuests.get().guiConfig().leaderboardMenu.title));
    }

    @Override
    protected void build() {
        GuiConfig.LeaderboardMenu cfg = CobblemonQuests.get().guiConfig().leaderboardMenu;
        fillBackground(cfg.bgColor, cfg.fillerItem);
        // The board is rebuilt on every build, so each render reflects current player data.
        CobblemonQuests.get().leaderboards().rebuild();
        List<LeaderboardEntry> board = CobblemonQuests.get().leaderboards().board(LeaderboardManager.Category.TOTAL_COMPLETED);
        // With maxEntries 10 but only 7 configured slots, at most 7 entries are shown.
        int maxDisplay = Math.min(cfg.maxEntries, cfg.playerSlots.length);
        int count = Math.min(board.size(), maxDisplay);
        for (int i = 0; i < count; i++) {
            LeaderboardEntry entry = board.get(i);
            int rank = i + 1;
            boolean isMe = entry.playerId().equals(player.method_5667());
            // The viewer's own color takes precedence over the top-three color, even if the viewer
            // ranks in the top three.
            String color = isMe ? cfg.ownColor : (rank <= 3 ? cfg.top3Color : cfg.otherColor);
            // The closing tag comes from colorEnd, so the name format can wrap the name in a
            // matching pair, for example <gold> and </gold>.
            String endColor = colorEnd(color);
            ItemBuilder b = ItemBuilder.of(class_1802.field_8575)
                    .mmName(cfg.nameFormat
                            .replace("{color}", color)
                            .replace("{end_color}", endColor)
                            .replace("{rank}", String.valueOf(rank))
                            .replace("{name}", entry.name()))
                    .mmLore(" ")
                    .mmLore(cfg.entryLore.replace("{quests_completed}", String.valueOf(entry.value())))
                    .mmLore(" ");
            if (isMe) b.glow(true);
            class_1799 stack = b.build();
            // A component built from the entry's name is attached to the stack. Any failure here
            // is ignored, and the entry is still placed without it.
            try {
                stack.method_57379(class_9334.field_49617, new class_9296(Optional.of(entry.name()),
                        Optional.empty(), new PropertyMap()));
            } catch (Throwable ignored) {}
            safeSet(cfg.playerSlots[i], stack);
        }
        if (cfg.book.visible) {
            // Personal book slot — derived from config with a default of 45.
            int bookSlot = cfg.book.slot >= 0 ? cfg.book.slot : 45;
            int myRank = CobblemonQuests.get().leaderboards().rankOf(LeaderboardManager.Category.TOTAL_COMPLETED, player.method_5667());
            int myTotal = CobblemonQuests.get().playerData().get(player).totalCompleted;
            // A rank of zero or below means the viewer is not on the board, and it is shown as a
            // dash.
            String rankStr = myRank > 0 ? String.valueOf(myRank) : "—";
            safeSet(bookSlot, renderButton(cfg.book,
                    "{rank}", rankStr,
                    "{total_completed}", String.valueOf(myTotal)));
        }
        if (cfg.back.visible) {
            int backSlot = cfg.back.slot >= 0 ? cfg.back.slot : 53;
            safeSet(backSlot, renderButton(cfg.back));
        }
        renderCustomButtons(cfg.customButtons);
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        GuiConfig.LeaderboardMenu cfg = CobblemonQuests.get().guiConfig().leaderboardMenu;
        // Custom buttons are checked first, so one configured on the back slot takes that click.
        if (handleCustomButtonClick(cfg.customButtons, slot)) return;
        // This must match the default of 53 used in build, or the visible back button would not
        // respond.
        int backSlot = cfg.back.slot >= 0 ? cfg.back.slot : 53;
        if (cfg.back.visible && slot == backSlot) new QuestsHubGui(player).open();
    }

    /**
     * Turns an opening tag into its closing tag by inserting a slash, so <gold> becomes </gold>. A
     * string that is not wrapped in angle brackets is returned unchanged.
     */
    private static String colorEnd(String openTag) {
        if (openTag.startsWith("<") && openTag.endsWith(">")) {
            return "</" + openTag.substring(1);
        }
        return openTag;
    }
}
