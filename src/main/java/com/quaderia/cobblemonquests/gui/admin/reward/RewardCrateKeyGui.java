/*
 * Lists preset crate key names in the top two rows; clicking one opens RewardQuantityGui for a
 * CRATE_KEY reward carrying that name. The name goes in the fifth constructor argument with null
 * in the fourth, while the currency picker passes null for both. Slot index equals preset index,
 * which ties the drawn buttons to the click handling.
 */
package com.quaderia.cobblemonquests.gui.admin.reward;

import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.reward.RewardType;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Crate key type picker sub-wizard.
 * <p>
 * Shows preset crate key type names. Clicking a key type
 * opens the quantity selector.
 */
public final class RewardCrateKeyGui extends BaseGui {

    /** Common crate key type names to quick-select. */
    private static final String[] PRESETS = {
            "daily", "weekly", "monthly", "elite", "milestone",
            "legendary", "common", "rare", "epic", "vote"
    };

    /**
     * Bottom row centre, outside the 18 slots the presets may use.
     */
    private static final int BACK_SLOT = 22;

    private final RewardWizardCallback callback;

    public RewardCrateKeyGui(class_3222 player, RewardWizardCallback callback) {
        super(player, 3,
                MiniMessageUtil.parse(
                        "<gradient:#c471ed:#f64f59><b>Crate Key Name</b></gradient>"));
        this.callback = callback;
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        // Ten presets fill slots 0 to 9; the cap of 18 keeps the buttons inside the top two rows.
        for (int i = 0; i < PRESETS.length && i < 18; i++) {
            safeSet(i, ItemBuilder.of(class_1802.field_8366)
                    .mmName("<gold>" + PRESETS[i] + "</gold>")
                    .mmLore("<gray>Click to select this key name</gray>")
                    .build());
        }

        safeSet(BACK_SLOT, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        if (slot == BACK_SLOT) {
            // Back returns to the category menu with the same callback.
            new RewardCategoryGui(player, callback).open();
            return;
        }
        // Clicks past the last preset land on background panes and are ignored.
        if (slot >= 0 && slot < PRESETS.length) {
            new RewardQuantityGui(player, callback,
                    RewardType.CRATE_KEY, null, PRESETS[slot]).open();
        }
    }
}
