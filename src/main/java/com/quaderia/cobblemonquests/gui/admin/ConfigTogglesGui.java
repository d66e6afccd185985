/*
 * Admin screen that flips three config switches: reward claim mode, the quest progress bar and the
 * streak system. build draws each switch as an item whose material, name, lore and glow follow the
 * current value. onSlotClick flips the clicked value on the config object in place and refreshes
 * so the item is redrawn. Changes reach disk only through SAVE, which validates, writes, audits
 * and confirms in chat. BACK opens the config editor without saving.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.config.ConfigWriter;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;

import net.minecraft.class_1802;

/** Toggles — boolean config options as clickable toggles. */
public final class ConfigTogglesGui extends BaseGui {

    private static final int BG = 15;
    private static final int CLAIM_MODE = 11;
    private static final int PROGRESS_BAR = 13;
    private static final int STREAKS = 15;
    private static final int SAVE = 24;
    private static final int BACK = 18;

    public ConfigTogglesGui(net.minecraft.class_3222 player) {
        super(player, 3, com.quaderia.cobblemonquests.util.MiniMessageUtil.parse("<gradient:#ffd700:#ff8c00><b>Toggles</b></gradient>"));
    }

    @Override
    protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // The background fill runs before the toggles so every unused slot stays glass.
        for (int i = 0; i < size; i++) safeSet(i, com.quaderia.cobblemonquests.util.ItemBuilder.glass(BG).build());

        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        // Any claim mode other than "manual", in any letter case, is shown as Auto, including
        // unexpected strings.
        boolean manual = "manual".equalsIgnoreCase(cfg.rewards.claimMode);

        // Manual mode is the glowing state for this item, while the other two toggles glow when
        // they are on.
        safeSet(CLAIM_MODE, com.quaderia.cobblemonquests.util.ItemBuilder.of(manual ? class_1802.field_8695 : class_1802.field_8620)
                .mmName("<gold>Claim mode: <yellow>" + (manual ? "Manual" : "Auto") + "</yellow></gold>")
                .mmLore(" ")
                .mmLore(manual ? "<gray>  Players click to claim rewards</gray>" : "<gray>  Rewards granted instantly</gray>")
                .mmLore(" ")
                .mmLore("<dark_gray>  Click to toggle</dark_gray>")
                .glow(manual)
                .build());

        safeSet(PROGRESS_BAR, com.quaderia.cobblemonquests.util.ItemBuilder.of(
                cfg.gui.showProgressBar ? class_1802.field_8340 : class_1802.field_8636)
                .mmName("<gold>Progress bar: " + (cfg.gui.showProgressBar ? "<green>ON" : "<red>OFF") + "</gold>")
                .mmLore(" ")
                .mmLore("<gray>  Visual bar in quest lore</gray>")
                .mmLore(" ")
                .mmLore("<dark_gray>  Click to toggle</dark_gray>")
                .glow(cfg.gui.showProgressBar)
                .build());

        safeSet(STREAKS, com.quaderia.cobblemonquests.util.ItemBuilder.of(
                cfg.streaks.enabled ? class_1802.field_8183 : class_1802.field_8054)
                .mmName("<gold>Streaks: " + (cfg.streaks.enabled ? "<green>ON" : "<red>OFF") + "</gold>")
                .mmLore(" ")
                .mmLore("<gray>  Daily streak reward system</gray>")
                .mmLore(" ")
                .mmLore("<dark_gray>  Click to toggle</dark_gray>")
                .glow(cfg.streaks.enabled)
                .build());

        safeSet(SAVE, GuiButtons.save());
        safeSet(BACK, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, net.minecraft.class_1713 action) {
        var cfg = CobblemonQuests.get().config();
        switch (slot) {
            // Only two values are ever written here: "manual" in any case becomes "auto", and
            // anything else, such as "AUTO", an unknown string or null, becomes "manual".
            case CLAIM_MODE -> { cfg.rewards.claimMode = "manual".equalsIgnoreCase(cfg.rewards.claimMode) ? "auto" : "manual"; refresh(); }
            // These are plain boolean flips, so a second click undoes the first, and nothing is
            // persisted until SAVE.
            case PROGRESS_BAR -> { cfg.gui.showProgressBar = !cfg.gui.showProgressBar; refresh(); }
            case STREAKS -> { cfg.streaks.enabled = !cfg.streaks.enabled; refresh(); }
            case BACK -> { new ConfigEditorGui(player).open(); }
            case SAVE -> {
                cfg.validate();
                ConfigWriter.save(cfg);
                // The audit detail is a dash because the three switch values aren't recorded,
                // unlike the reroll screen, which logs both caps.
                com.quaderia.cobblemonquests.logging.AuditLogger.event("ADMIN_CONFIG_SAVE", player.method_7334().getName(), "toggles", "-", true);
                player.method_7353(com.quaderia.cobblemonquests.util.MiniMessageUtil.parse("<green>Saved.</green>"), false);
            }
            default -> {}
        }
    }
}
