/*
 * Offers the two currency reward types and forwards the choice to RewardQuantityGui. Both buttons
 * call the same constructor with null for its fourth and fifth arguments, so the RewardType is the
 * only thing that differs between them. Back reopens the category menu rather than closing the
 * wizard.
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
 * Currency type picker sub-wizard.
 * <p>
 * Shows two currency options (PokéDollars, Stars).
 * Clicking one opens the quantity selector.
 */
public final class RewardCurrencyPickerGui extends BaseGui {

    /**
     * Both options sit in the middle row, four slots apart, with back at bottom centre.
     */
    private static final int PD_SLOT    = 11;
    private static final int STARS_SLOT = 15;
    private static final int BACK_SLOT  = 22;

    private final RewardWizardCallback callback;

    public RewardCurrencyPickerGui(class_3222 player,
                                   RewardWizardCallback callback) {
        super(player, 3,
                MiniMessageUtil.parse(
                        "<gradient:#ffd700:#ff8c00><b>Currency Type</b></gradient>"));
        this.callback = callback;
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Background fill first, so only the three buttons stand out.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        safeSet(PD_SLOT, ItemBuilder.of(class_1802.field_8695)
                .mmName("<gradient:#ffd700:#ff8c00><b>Pok\u00e9Dollars</b></gradient>")
                .mmLore("<gray>Impactor primary currency.</gray>")
                .glow(true).build());

        safeSet(STARS_SLOT, ItemBuilder.of(class_1802.field_8137)
                .mmName("<gradient:#ffd966:#ffaa00><b>Stars</b></gradient>")
                .mmLore("<gray>CobblemonQuests in-mod currency.</gray>")
                .glow(true).build());

        safeSet(BACK_SLOT, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // Slots other than the three buttons match no case and are ignored.
        switch (slot) {
            case PD_SLOT -> new RewardQuantityGui(player, callback,
                    RewardType.POKEDOLLARS, null, null).open();
            case STARS_SLOT -> new RewardQuantityGui(player, callback,
                    RewardType.STARS, null, null).open();
            case BACK_SLOT -> new RewardCategoryGui(player, callback).open();
        }
    }
}
