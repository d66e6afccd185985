/*
 * Admin screen that edits the daily and weekly reroll caps and shows the per-minute rate limit as
 * read-only. build fills every slot with background glass, then draws a minus/label/plus triple
 * for each cap, the rate label, and the save and back buttons. onSlotClick changes a cap by one,
 * clamps it to 0..20 and refreshes the view. Edits change the object returned by config() in place
 * and are written out only when SAVE validates and saves it. BACK opens the config editor without
 * saving.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.config.ConfigWriter;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;

import net.minecraft.class_1802;

/** Reroll Caps — daily/weekly reroll caps and rate limit. */
public final class ConfigRerollGui extends BaseGui {

    /**
     * Argument passed to ItemBuilder.glass for the filler panes, not a slot index, so its equality
     * with WEEKLY_LABEL has no effect on layout.
     */
    private static final int BG = 15;
    /**
     * Slots 11–13 form the daily triple and 14–16 the weekly one, so both sit side by side in the
     * middle row of the three-row view.
     */
    private static final int DAILY_DEC = 11;
    private static final int DAILY_LABEL = 12;
    private static final int DAILY_INC = 13;
    private static final int WEEKLY_DEC = 14;
    private static final int WEEKLY_LABEL = 15;
    private static final int WEEKLY_INC = 16;
    /**
     * Display-only: onSlotClick has no case for this slot, so the rate limit can't be changed from
     * this screen.
     */
    private static final int RATE_LABEL = 22;
    private static final int SAVE = 24;
    private static final int BACK = 18;

    public ConfigRerollGui(net.minecraft.class_3222 player) {
        super(player, 3, com.quaderia.cobblemonquests.util.MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>Reroll Caps</b></gradient>"));
    }

    @Override
    protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Filler goes first, so any slot not overwritten below shows glass and falls to the
        // default case when clicked.
        for (int i = 0; i < size; i++) safeSet(i, com.quaderia.cobblemonquests.util.ItemBuilder.glass(BG).build());

        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();

        safeSet(DAILY_DEC, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8264)
                .mmName("<red>-1</red>").build());

        safeSet(DAILY_LABEL, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_38746)
                .mmName("<gold>Daily per day: <yellow>" + cfg.reroll.dailyPerDay + "</yellow></gold>")
                .mmLore("<gray>Resets with the daily rotation.</gray>")
                .mmLore("<dark_gray>0 = disable daily reroll button</dark_gray>")
                .build());

        safeSet(DAILY_INC, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8408)
                .mmName("<green>+1</green>").build());

        safeSet(WEEKLY_DEC, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8264)
                .mmName("<red>-1</red>").build());

        safeSet(WEEKLY_LABEL, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_38746)
                .mmName("<gold>Weekly per week: <yellow>" + cfg.reroll.weeklyPerWeek + "</yellow></gold>")
                .mmLore("<gray>Resets with the weekly rotation.</gray>")
                .mmLore("<dark_gray>0 = disable weekly reroll button</dark_gray>")
                .build());

        safeSet(WEEKLY_INC, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8408)
                .mmName("<green>+1</green>").build());

        safeSet(RATE_LABEL, com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8557)
                .mmName("<gold>Rate limit: <yellow>" + cfg.reroll.rateLimitPerMinute + "</yellow><gray>/min</gray></gold>")
                .mmLore("<dark_gray>UI-spam guard. Edit via config.conf.</dark_gray>")
                .build());

        safeSet(SAVE, GuiButtons.save());
        safeSet(BACK, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, net.minecraft.class_1713 action) {
        var cfg = CobblemonQuests.get().config();

        switch (slot) {
            // Each step is clamped: decrement stops at 0 and increment at 20. A value above 20
            // loaded from the file snaps down on increment; for example, 25 plus one gives min(20,
            // 26) = 20.
            case DAILY_DEC -> { cfg.reroll.dailyPerDay = Math.max(0, cfg.reroll.dailyPerDay - 1); refresh(); }
            case DAILY_INC -> { cfg.reroll.dailyPerDay = Math.min(20, cfg.reroll.dailyPerDay + 1); refresh(); }
            case WEEKLY_DEC -> { cfg.reroll.weeklyPerWeek = Math.max(0, cfg.reroll.weeklyPerWeek - 1); refresh(); }
            case WEEKLY_INC -> { cfg.reroll.weeklyPerWeek = Math.min(20, cfg.reroll.weeklyPerWeek + 1); refresh(); }
            case BACK -> {
                new ConfigEditorGui(player).open();
            }
            case SAVE -> {
                // Validation runs before the write, so the file receives the object as validate()
                // leaves it. The audit entry records both caps, for example "daily=3 weekly=1".
                cfg.validate();
                ConfigWriter.save(cfg);
                com.quaderia.cobblemonquests.logging.AuditLogger.event("ADMIN_CONFIG_SAVE", player.method_7334().getName(), "reroll", "daily=" + cfg.reroll.dailyPerDay + " weekly=" + cfg.reroll.weeklyPerWeek, true);
                player.method_7353(com.quaderia.cobblemonquests.util.MiniMessageUtil.parse("<green>Saved.</green>"), false);
            }
            default -> {}
        }
    }
}
