/*
 * Admin page about one target player, opened with the viewing admin kept separate from the target.
 * build reads the target's quest data and draws their head, active dailies and weeklies centred in
 * two rows, streak, star balance, completed count and four action buttons. onSlotClick handles
 * BACK and CLOSE first, then rechecks admin permission before granting stars, reassigning dailies
 * or weeklies, or wiping the target's data behind a two-click confirmation. Every action writes an
 * audit event that names both admin and target.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.CobblemonQuestsConstants;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;

import net.minecraft.class_1802;

/**
 * Per-player detail page. Shows quests, streak, stars, and admin actions:
 * Grant Stars, Reset Daily, Reset Weekly, Wipe (double-click confirm).
 */
public final class PlayerDetailGui extends BaseGui {

    private static final int BG = 15;
    private static final int HEAD_SLOT = 4;
    /**
     * Seven slots per row, in columns 1–7 of rows 1 and 2. Dailies use the first row and weeklies
     * the second.
     */
    private static final int[] QUEST_ROW_1 = {10, 11, 12, 13, 14, 15, 16};
    private static final int[] QUEST_ROW_2 = {19, 20, 21, 22, 23, 24, 25};
    private static final int STREAK_SLOT = 28;
    private static final int STARS_SLOT = 31;
    private static final int TOTAL_SLOT = 34;
    private static final int GRANT_STARS = 37;
    private static final int RESET_DAILY = 39;
    private static final int RESET_WEEKLY = 41;
    private static final int WIPE = 43;
    private static final int BACK = 45;
    private static final int CLOSE = 53;

    /**
     * The player being inspected. The inherited player field is the admin who views this page and
     * receives its chat messages.
     */
    private final net.minecraft.class_3222 target;
    /**
     * Per-instance arm flag for the wipe. It is false on a new page, set by the first WIPE click
     * and never cleared, so the next WIPE click on this same instance deletes the data.
     */
    private boolean wipeArmed = false;

    public PlayerDetailGui(net.minecraft.class_3222 admin, net.minecraft.class_3222 target) {
        super(admin, 6, com.quaderia.cobblemonquests.util.MiniMessageUtil.parse(
                "<gradient:#c471ed:#f64f59><b>" + target.method_7334().getName() + "</b></gradient>"));
        this.target = target;
    }

    @Override
    protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, com.quaderia.cobblemonquests.util.ItemBuilder.glass(BG).build());

        PlayerQuestData data = CobblemonQuests.get().playerData().get(target);

        // Player head
        safeSet(HEAD_SLOT, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8575)
                .mmName("<yellow><b>" + target.method_7334().getName() + "</b></yellow>")
                .mmLore("<dark_gray>" + target.method_5667() + "</dark_gray>")
                .build());

        // Dailies
        renderQuests(data.activeDailies, QUEST_ROW_1);
        // Weeklies
        renderQuests(data.activeWeeklies, QUEST_ROW_2);

        // Info items
        safeSet(STREAK_SLOT, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8183)
                .mmName("<gradient:#ff7b00:#ffd000><b>Streak</b></gradient>")
                .mmLore("<gray>  Current: <gold>" + data.streak + "</gold></gray>")
                .build());

        safeSet(STARS_SLOT, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8137)
                .mmName("<gradient:#ffd966:#ffaa00><b>Stars</b></gradient>")
                .mmLore("<gray>  Balance: <yellow>" + data.starsBalance.toPlainString() + "</yellow></gray>")
                .build());

        safeSet(TOTAL_SLOT, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8361)
                .mmName("<gradient:#56ccf2:#2f80ed><b>Total</b></gradient>")
                .mmLore("<gray>  Completed: <gold>" + data.totalCompleted + "</gold></gray>")
                .build());

        // Actions
        safeSet(GRANT_STARS, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8695)
                .mmName("<gold><b>Grant 100 Stars</b></gold>")
                .mmLore("<gray>  Shift = 1000 Stars</gray>")
                .mmLore("<dark_gray>  Click to grant</dark_gray>")
                .build());

        safeSet(RESET_DAILY, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8131)
                .mmName("<green>Reset Dailies</green>")
                .mmLore("<gray>  Re-assign daily quests</gray>")
                .build());

        safeSet(RESET_WEEKLY, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8273)
                .mmName("<aqua>Reset Weeklies</aqua>")
                .mmLore("<gray>  Re-assign weekly quests</gray>")
                .build());

        // The armed state swaps in a glowing confirm item so the admin can see that the next click
        // wipes the data.
        safeSet(WIPE, wipeArmed
                ? com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8626)
                    .mmName("<red><b>CONFIRM WIPE</b></red>")
                    .mmLore("<gray>  Click again to wipe all data</gray>")
                    .glow(true).build()
                : com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8187)
                    .mmName("<red>Wipe Player Data</red>")
                    .mmLore("<gray>  Erases all quest progress</gray>")
                    .build());

        safeSet(BACK, GuiButtons.back());
        safeSet(CLOSE, GuiButtons.close());
    }

    /**
     * Centres up to slots.length quests using offset = (7 - count) / 2. Three quests get offset 2
     * (slots 12–14 in row one), and four get offset 1 (slots 11–14). Beyond seven, the offset is 0
     * and extra quests are not drawn. A quest id with no definition leaves its slot as glass.
     */
    private void renderQuests(java.util.List<com.quaderia.cobblemonquests.data.ActiveQuest> quests, int[] slots) {
        int count = quests.size();
        int offset = Math.max(0, (slots.length - count) / 2);
        for (int i = 0; i < count && i < slots.length; i++) {
            var q = CobblemonQuests.get().quests().get(quests.get(i).questId);
            if (q != null) safeSet(slots[offset + i], QuestItemRenderer.render(q, quests.get(i)));
        }
    }

    @Override
    public void onSlotClick(int slot, int button, net.minecraft.class_1713 action) {
        // Navigation is handled before the permission check, so BACK and CLOSE work regardless.
        // Any other click from a player failing PermissionHelper.has with the admin node and level
        // 3 closes the page.
        if (slot == BACK) { new PlayerListGui(player, 0).open(); return; }
        if (slot == CLOSE) { close(); return; }
        if (!com.quaderia.cobblemonquests.util.PermissionHelper.has(player, CobblemonQuestsConstants.PERM_ADMIN, 3)) { close(); return; }

        boolean shift = action == net.minecraft.class_1713.field_7794;

        switch (slot) {
            case GRANT_STARS -> {
                // A plain click grants 100 stars and the shift action grants 1000. The audit
                // records whether depositStars reported success, and a failure is also reported to
                // the admin in chat.
                java.math.BigDecimal amt = shift ? new java.math.BigDecimal("1000") : new java.math.BigDecimal("100");
                boolean granted = com.quaderia.cobblemonquests.integration.ImpactorEconomy.depositStars(target.method_5667(), amt);
                com.quaderia.cobblemonquests.logging.AuditLogger.event("ADMIN_GRANT_STARS", player.method_7334().getName(), target.method_7334().getName(), amt.toPlainString(), granted);
                if (!granted) player.method_7353(com.quaderia.cobblemonquests.util.MiniMessageUtil.parse("<red>Grant failed</red>"), false);
                refresh();
            }
            case RESET_DAILY -> {
                // Reassignment runs against the target's UUID. Its audit entry is always logged as
                // successful because no result is checked.
                CobblemonQuests.get().assigner().assignDailies(target.method_5667());
                com.quaderia.cobblemonquests.logging.AuditLogger.event("ADMIN_RESET_DAILY", player.method_7334().getName(), target.method_7334().getName(), "-", true);
                refresh();
            }
            case RESET_WEEKLY -> {
                CobblemonQuests.get().assigner().assignWeeklies(target.method_5667());
                com.quaderia.cobblemonquests.logging.AuditLogger.event("ADMIN_RESET_WEEKLY", player.method_7334().getName(), target.method_7334().getName(), "-", true);
                refresh();
            }
            case WIPE -> {
                // The first click only arms and redraws. Returning here keeps the wipe from
                // running until a second click on this same page.
                if (!wipeArmed) { wipeArmed = true; refresh(); return; }
                // The cached data is unloaded before the file is deleted. The file is <uuid>.json
                // in a cobblemonquests folder under the path the server returns, and a file that
                // is already absent still counts as success.
                CobblemonQuests.get().playerData().unload(target.method_5667());
                boolean ok = true;
                try {
                    var dir = CobblemonQuests.get().server().method_27050(net.minecraft.class_5218.field_24188).resolve("cobblemonquests");
                    java.nio.file.Files.deleteIfExists(dir.resolve(target.method_5667() + ".json"));
                } catch (Throwable _ig) { ok = false; }
                com.quaderia.cobblemonquests.logging.AuditLogger.event("ADMIN_WIPE", player.method_7334().getName(), target.method_7334().getName(), "-", ok);
                player.method_7353(com.quaderia.cobblemonquests.util.MiniMessageUtil.parse(ok
                        ? "<red>Player data wiped.</red>" : "<red>Wipe failed: the data file could not be deleted.</red>"), false);
                // Either outcome opens the first page of the player list, which replaces this
                // instance along with its armed flag.
                new PlayerListGui(player, 0).open();
            }
            default -> {}
        }
    }
}
