/*
 * Shows a three-row admin menu leading to four config editors (reroll prices, pool weights,
 * toggles, GUI layout) and back to the admin hub. build paints glass in every slot and then places
 * the five buttons; onSlotClick opens a fresh screen for the matching slot and ignores all others.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/** Hub for editing runtime config groups. */
public final class ConfigEditorGui extends BaseGui {

    /**
     * Editor buttons sit at 10, 12, 14 and 16 in the middle row and Back at 22 in the bottom row;
     * BG is the value passed to ItemBuilder.glass, not a slot.
     */
    private static final int BG = 15, REROLL = 10, WEIGHTS = 12, TOGGLES = 14, GUI_LAYOUT = 16, BACK = 22;

    public ConfigEditorGui(class_3222 player) {
        super(player, 3, MiniMessageUtil.parse("<gradient:#fbc2eb:#a6c1ee><b>Config Editor</b></gradient>"));
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override protected void build() {
        // Glass first so any slot without a button still shows filler.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());
        // The " " lore lines pad the tooltip with blank rows above and below the description.
        safeSet(REROLL, ItemBuilder.of(class_1802.field_38746)
            .mmName("<gradient:#a8e063:#56ab2f><b>Reroll Prices</b></gradient>")
            .mmLore(" ").mmLore("<gray>  Free per day, currency, costs</gray>")
            .mmLore(" ").glow(true).build());
        safeSet(WEIGHTS, ItemBuilder.of(class_1802.field_8239)
            .mmName("<gradient:#56ccf2:#2f80ed><b>Pool Weights</b></gradient>")
            .mmLore(" ").mmLore("<gray>  Common, Rare, Epic, Legendary</gray>")
            .mmLore(" ").glow(true).build());
        safeSet(TOGGLES, ItemBuilder.of(class_1802.field_8865)
            .mmName("<gradient:#ffd700:#ff8c00><b>Toggles</b></gradient>")
            .mmLore(" ").mmLore("<gray>  Claim mode, progress bar, etc.</gray>")
            .mmLore(" ").glow(true).build());
        safeSet(GUI_LAYOUT, ItemBuilder.of(class_1802.field_8892)
            .mmName("<gradient:#c471ed:#f64f59><b>GUI Layout</b></gradient>")
            .mmLore(" ").mmLore("<gray>  Edit the player quest GUI layout</gray>")
            .mmLore("<gray>  (slot roles, colors, positions)</gray>")
            .mmLore(" ").glow(true).build());
        safeSet(BACK, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 type) {
        // Button and click type are ignored, so any click on a button slot opens its screen.
        switch (slot) {
            case REROLL -> new ConfigRerollGui(player).open();
            case WEIGHTS -> new ConfigWeightsGui(player).open();
            case TOGGLES -> new ConfigTogglesGui(player).open();
            case GUI_LAYOUT -> new ConfigGuiLayoutGui(player).open();
            // Back builds a new AdminMainGui, so its counts are read again.
            case BACK -> new AdminMainGui(player).open();
        }
    }
}
