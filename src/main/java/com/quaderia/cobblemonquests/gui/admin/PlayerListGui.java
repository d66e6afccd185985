/*
 * Admin screen listing the server's online players, 18 per page, as heads showing streak, stars
 * and completed quests. The constructor snapshots the player list once, and build and onSlotClick
 * both index that snapshot with page * PAGE_SIZE. A click therefore opens PlayerDetailGui for the
 * player drawn in that slot even if players joined or left since. Paging opens a new instance for
 * the adjacent page rather than changing this one.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;

import java.util.Optional;

/** Paginated list of online players with a progress overview. */
public final class PlayerListGui extends BaseGui {

    private static final int BG = 15;
    private static final int GRID_START = 0;
    /**
     * 18 grid slots fill rows 1–2 (slots 0–17). Row 3 holds BACK at 18, the page buttons at 21 and
     * 23, and CLOSE at 26.
     */
    private static final int PAGE_SIZE = 18;
    private static final int BACK = 18;
    private static final int PREV = 21;
    private static final int NEXT = 23;
    private static final int CLOSE = 26;

    /**
     * Zero-based page index. It isn't checked against the player count, so a page past the end
     * shows an empty grid with no NEXT button.
     */
    private final int page;
    private final java.util.List<net.minecraft.class_3222> onlinePlayers;

    public PlayerListGui(net.minecraft.class_3222 admin, int page) {
        super(admin, 3, com.quaderia.cobblemonquests.util.MiniMessageUtil.parse(
                "<gradient:#c471ed:#f64f59><b>Player Manager</b></gradient>"));
        this.page = page;
        var server = com.quaderia.cobblemonquests.CobblemonQuests.get().server();
        // With no server available the list is empty, and the page shows only filler and its
        // buttons.
        this.onlinePlayers = server != null
                ? new java.util.ArrayList<>(server.method_3760().method_14571())
                : new java.util.ArrayList<>();
    }

    @Override
    protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, com.quaderia.cobblemonquests.util.ItemBuilder.glass(BG).build());

        // Example: 40 players on page 2 gives start 36 and end min(54, 40) = 40. Four heads fill
        // slots 0–3, and NEXT is left out because end equals the size.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, onlinePlayers.size());

        for (int i = start; i < end; i++) {
            var target = onlinePlayers.get(i);
            var data = com.quaderia.cobblemonquests.CobblemonQuests.get().playerData().get(target);

            var stack = com.quaderia.cobblemonquests.util.ItemBuilder.of(net.minecraft.class_1802.field_8575)
                    .mmName("<yellow>" + target.method_7334().getName() + "</yellow>")
                    .mmLore(" ")
                    .mmLore("<gray>  Streak: <gold>" + data.streak + "</gold></gray>")
                    .mmLore("<gray>  Stars: <yellow>" + data.starsBalance.toPlainString() + "</yellow></gray>")
                    .mmLore("<gray>  Completed: <gold>" + data.totalCompleted + "</gold></gray>")
                    .mmLore(" ")
                    .mmLore("<dark_gray>  Click to inspect</dark_gray>")
                    .build();

            // Set skull owner to the player shown in this slot
            try {
                // Any failure while setting this component is swallowed, leaving the head without
                // a profile. The head stays clickable, since clicks map by slot index.
                stack.method_57379(net.minecraft.class_9334.field_49617,
                        new net.minecraft.class_9296(Optional.of(target.method_7334().getName()),
                                Optional.empty(), new com.mojang.authlib.properties.PropertyMap()));
            } catch (Throwable _ig) {}

            safeSet(GRID_START + (i - start), stack);
        }

        if (page > 0) safeSet(PREV, GuiButtons.prevPage(page));
        if (end < onlinePlayers.size()) safeSet(NEXT, GuiButtons.nextPage(page));
        safeSet(BACK, GuiButtons.back());
        safeSet(CLOSE, GuiButtons.close());
    }

    @Override
    public void onSlotClick(int slot, int button, net.minecraft.class_1713 action) {
        if (slot == BACK) { new AdminMainGui(player).open(); return; }
        if (slot == CLOSE) { close(); return; }
        // Each page button rechecks its own bound, so clicking the glass in its slot when the
        // button isn't drawn does nothing. The NEXT test matches the end < size check in build.
        if (slot == PREV && page > 0) { new PlayerListGui(player, page - 1).open(); return; }
        if (slot == NEXT && (page + 1) * PAGE_SIZE < onlinePlayers.size()) {
            new PlayerListGui(player, page + 1).open();
            return;
        }
        // Only grid slots map to players
        if (slot < GRID_START || slot >= GRID_START + PAGE_SIZE) return;

        // GRID_START is 0, so the slot number is the offset within the page; for example, slot 5
        // on page 1 is snapshot index 23.
        int idx = page * PAGE_SIZE + slot;
        if (idx >= 0 && idx < onlinePlayers.size()) {
            new PlayerDetailGui(player, onlinePlayers.get(idx)).open();
        }
    }
}
