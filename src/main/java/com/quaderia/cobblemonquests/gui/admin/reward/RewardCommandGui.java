/*
 * Offers fixed console command strings as reward presets; picking one wraps it with Reward.command
 * and opens the confirmation screen. Each preset's slot number equals its index in PRESETS, which
 * lets onSlotClick read the preset straight from the clicked slot. The callback is carried through
 * untouched to the confirm and category screens.
 */
package com.quaderia.cobblemonquests.gui.admin.reward;

import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Custom command reward sub-wizard.
 * <p>
 * Shows preset command templates. Clicking a preset
 * opens the confirmation screen with a command reward.
 * <p>
 * The templates use the {@code {player}} placeholder.
 */
public final class RewardCommandGui extends BaseGui {

    /**
     * Slot i shows PRESETS[i]; the layout holds at most 18 entries in rows 0 and 1, above the
     * bottom row where back sits.
     */
    private static final String[] PRESETS = {
            "say {player} completed a quest!",
            "give {player} minecraft:diamond 1",
            "effect give {player} minecraft:speed 60 1",
            "title {player} title {\"text\":\"Quest Complete!\"}",
            "playsound minecraft:ui.toast.challenge_complete master {player}",
    };

    private static final int BACK_SLOT = 22;

    private final RewardWizardCallback callback;

    public RewardCommandGui(class_3222 player, RewardWizardCallback callback) {
        super(player, 3,
                MiniMessageUtil.parse(
                        "<gradient:#a8e063:#56ab2f><b>Command Template</b></gradient>"));
        this.callback = callback;
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        // Preset command buttons in top row
        for (int i = 0; i < PRESETS.length && i < 9; i++) {
            // The name shows the shortened command and the lore holds the full text, so long
            // templates stay readable.
            safeSet(i, ItemBuilder.of(class_1802.field_8866)
                    .mmName("<yellow>" + shortenCmd(PRESETS[i]) + "</yellow>")
                    .mmLore("<dark_gray>" + PRESETS[i] + "</dark_gray>")
                    .mmLore("<gray>Click to select</gray>")
                    .build());
        }

        // Row 2 extras if more than 9 presets
        for (int i = 9; i < PRESETS.length && i < 18; i++) {
            // Runs only once PRESETS has more than nine entries; with the current five it draws
            // nothing.
            safeSet(i, ItemBuilder.of(class_1802.field_8866)
                    .mmName("<yellow>" + shortenCmd(PRESETS[i]) + "</yellow>")
                    .mmLore("<dark_gray>" + PRESETS[i] + "</dark_gray>")
                    .mmLore("<gray>Click to select</gray>")
                    .build());
        }

        safeSet(BACK_SLOT, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        if (slot == BACK_SLOT) {
            // Back reopens the category menu rather than closing, going one step back in the
            // wizard.
            new RewardCategoryGui(player, callback).open();
            return;
        }
        // Slot index doubles as preset index, so clicks on background slots past the last preset
        // are ignored.
        if (slot >= 0 && slot < PRESETS.length) {
            new RewardConfirmGui(player, callback, Reward.command(PRESETS[slot])).open();
        }
    }

    private String shortenCmd(String cmd) {
        // Caps names at 30 characters: a longer command keeps its first 27 characters plus three
        // dots, giving exactly 30.
        return cmd.length() > 30 ? cmd.substring(0, 27) + "..." : cmd;
    }
}
