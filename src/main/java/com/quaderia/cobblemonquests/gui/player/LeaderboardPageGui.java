/*
 * Lists one leaderboard category as pages of player heads, 18 to a page, with back, previous, page
 * number, next and close controls after the grid. The category and the zero-based page are fixed
 * at construction, so changing page opens a new LeaderboardPageGui. build slices the category's
 * board for this page and marks the viewer's own entry.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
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

/** Paginated view of one leaderboard category. */
public final class LeaderboardPageGui extends BaseGui {

    private static final int BG = 15;
    /**
     * Equals the number of grid slots before BACK, so a full page fills slots 0 to 17 and never
     * reaches the control slots.
     */
    private static final int PAGE_SIZE = 18;
    private static final int GRID_START = 0;
    private static final int BACK = 18;
    private static final int PREV = 19;
    private static final int PAGE_INFO = 22;
    private static final int NEXT = 25;
    private static final int CLOSE = 26;

    private final LeaderboardManager.Category category;
    private final int page;

    public LeaderboardPageGui(class_3222 player, LeaderboardManager.Category category, int page) {
        super(player, 3, MiniMessageUtil.parse(
                "<gradient:#ffd700:#ff8c00><b>" + category.label + "</b></gradient>"));
        this.category = category;
        this.page = page;
    }

    @Override protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        List<LeaderboardEntry> board = CobblemonQuests.get().leaderboards().board(category);
        // With 40 entries, page 2 gives start 36 and end min(54, 40) = 40, so four heads land in
        // slots 0 to 3.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, board.size());

        for (int i = start; i < end; i++) {
            LeaderboardEntry entry = board.get(i);
            int rank = i + 1;
            boolean isMe = entry.playerId().equals(player.method_5667());
            // The viewer's own entry is green even inside the top three. Other top-three entries
            // are gold and the rest are gray.
            String color = isMe ? "<green>" : (rank <= 3 ? "<gold>" : "<gray>");

            ItemBuilder b = ItemBuilder.of(class_1802.field_8575)
                    .mmName(color + "#" + rank + " " + entry.name() + "</" + colorTag(color) + ">")
                    .mmLore("<gray>  Value: <yellow>" + entry.value() + "</yellow></gray>");
            if (isMe) b.glow(true);
            class_1799 stack = b.build();
            // Set the player head to show their skin.
            try {
                // Any failure while attaching the name-only profile is swallowed, so the slot
                // still gets the item with its name and lore.
                stack.method_57379(
                        class_9334.field_49617,
                        new class_9296(
                                Optional.of(entry.name()),
                                Optional.empty(),
                                new PropertyMap()
                        )
                );
            } catch (Throwable ignored) {}
            safeSet(GRID_START + (i - start), stack);
        }

        // Ceiling division with a floor of one: 40 entries give 3 pages, and an empty board still
        // reads Page 1/1.
        int totalPages = Math.max(1, (board.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        safeSet(BACK, GuiButtons.back());
        if (page > 0) safeSet(PREV, GuiButtons.prevPage(page));
        safeSet(PAGE_INFO, ItemBuilder.of(class_1802.field_8407)
                .mmName("<gold>Page " + (page + 1) + "/" + totalPages + "</gold>").build());
        if (end < board.size()) safeSet(NEXT, GuiButtons.nextPage(page));
        safeSet(CLOSE, GuiButtons.close());
    }

    private String colorTag(String c) {
        return c.replace("<", "").replace(">", "");
    }

    @Override public void onSlotClick(int slot, int button, class_1713 action) {
        switch (slot) {
            case BACK -> new LeaderboardHubGui(player).open();
            // The bounds are checked again because on the first or last page these slots hold
            // filler. The next check re-reads the board size at click time.
            case PREV -> { if (page > 0) new LeaderboardPageGui(player, category, page - 1).open(); }
            case NEXT -> {
                if ((page + 1) * PAGE_SIZE < CobblemonQuests.get().leaderboards().board(category).size())
                    new LeaderboardPageGui(player, category, page + 1).open();
            }
            case CLOSE -> close();
            default -> { }
        }
    }
}
