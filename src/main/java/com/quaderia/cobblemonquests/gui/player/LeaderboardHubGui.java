/*
 * Shows a hub with one glowing button for each leaderboard category, plus a back button. Each
 * button is labelled with the viewer's current rank in that category. build covers every slot with
 * filler glass, asks the leaderboard manager to rebuild, and then reads one rank per category
 * through rank. A click on a category opens LeaderboardPageGui for it at page 0, and the back slot
 * returns to QuestsHubGui.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.leaderboard.LeaderboardManager;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/** The leaderboard hub - pick a category to view its board. */
public final class LeaderboardHubGui extends BaseGui {

    /**
     * Filler value handed to ItemBuilder.glass. The other constants are slot indexes shared by
     * build and onSlotClick, so each button and its click case stay on the same slot.
     */
    private static final int BG = 15;
    private static final int TOTAL = 10;
    private static final int WEEKLY = 12;
    private static final int STREAK = 14;
    private static final int STARS = 16;
    private static final int BACK = 22;

    public LeaderboardHubGui(class_3222 player) {
        super(player, 3, MiniMessageUtil.parse("<gradient:#ffd700:#ff8c00><b>Leaderboards</b></gradient>"));
    }

    @Override protected void build() {
        // Every slot gets filler first and the buttons set afterwards overwrite it. Slots left as
        // filler fall into the default branch when clicked.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        // The rebuild runs before any rank lookup, so each opening of the hub ranks the viewer
        // against freshly rebuilt boards.
        CobblemonQuests.get().leaderboards().rebuild();

        safeSet(TOTAL, ItemBuilder.of(class_1802.field_8802)
                .mmName("<gradient:#56ccf2:#2f80ed><b>Total Completed</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Your rank: <yellow>#" + rank(LeaderboardManager.Category.TOTAL_COMPLETED) + "</yellow></gray>")
                .mmLore(" ").glow(true).build());

        safeSet(WEEKLY, ItemBuilder.of(class_1802.field_8557)
                .mmName("<gradient:#a8e063:#56ab2f><b>This Week</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Your rank: <yellow>#" + rank(LeaderboardManager.Category.WEEKLY_COMPLETED) + "</yellow></gray>")
                .mmLore(" ").glow(true).build());

        safeSet(STREAK, ItemBuilder.of(class_1802.field_8183)
                .mmName("<gradient:#ff7b00:#ffd000><b>Longest Streak</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Your rank: <yellow>#" + rank(LeaderboardManager.Category.LONGEST_STREAK) + "</yellow></gray>")
                .mmLore(" ").glow(true).build());

        safeSet(STARS, ItemBuilder.of(class_1802.field_8137)
                .mmName("<gradient:#ffd966:#ffaa00><b>Most Stars</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Your rank: <yellow>#" + rank(LeaderboardManager.Category.MOST_STARS) + "</yellow></gray>")
                .mmLore(" ").glow(true).build());

        safeSet(BACK, GuiButtons.back());
    }

    /**
     * Turns the manager's rank into display text. Any rank of zero or below is shown as a dash, so
     * an unranked player sees "#—" instead of "#0".
     */
    private String rank(LeaderboardManager.Category cat) {
        int r = CobblemonQuests.get().leaderboards().rankOf(cat, player.method_5667());
        return r > 0 ? String.valueOf(r) : "—";
    }

    @Override public void onSlotClick(int slot, int button, class_1713 action) {
        switch (slot) {
            case TOTAL -> new LeaderboardPageGui(player, LeaderboardManager.Category.TOTAL_COMPLETED, 0).open();
            case WEEKLY -> new LeaderboardPageGui(player, LeaderboardManager.Category.WEEKLY_COMPLETED, 0).open();
            case STREAK -> new LeaderboardPageGui(player, LeaderboardManager.Category.LONGEST_STREAK, 0).open();
            case STARS -> new LeaderboardPageGui(player, LeaderboardManager.Category.MOST_STARS, 0).open();
            case BACK -> new QuestsHubGui(player).open();
            // Clicks on filler slots do nothing.
            default -> { }
        }
    }
}
