/*
 * First screen of the reward wizard: a three-row menu whose four middle-row buttons each open a
 * sub-picker for one kind of reward. Whichever sub-picker opens receives the same
 * RewardWizardCallback, so confirmation reaches the code that started the wizard whatever branch
 * is taken. The sub-pickers' back buttons return here by constructing a fresh instance, while this
 * screen's own back button closes the wizard.
 */
package com.quaderia.cobblemonquests.gui.admin.reward;

import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Reward wizard: category selection.
 * <p>
 * Shows four reward category options:
 * Currency, Items, Crate Keys, Custom Command.
 * Clicking any option opens the corresponding sub-wizard.
 */
public final class RewardCategoryGui extends BaseGui {

    /**
     * Options sit evenly spaced in the middle row; slot 22 is the centre of the bottom row.
     */
    private static final int CURRENCY_SLOT = 10;
    private static final int ITEMS_SLOT    = 12;
    private static final int CRATE_KEY_SLOT = 14;
    private static final int COMMAND_SLOT  = 16;
    private static final int BACK_SLOT     = 22;

    /**
     * Forwarded unchanged to every sub-picker; this screen never calls it.
     */
    private final RewardWizardCallback callback;

    public RewardCategoryGui(class_3222 player, RewardWizardCallback callback) {
        super(player, 3,
                MiniMessageUtil.parse(
                        "<gradient:#ffd700:#ff8c00><b>Add Reward — Category</b></gradient>"));
        this.callback = callback;
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Background fill first, so only the five buttons below stand out.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        // Currency
        safeSet(CURRENCY_SLOT, ItemBuilder.of(class_1802.field_8695)
                .mmName("<gradient:#ffd700:#ff8c00><b>Currency</b></gradient>")
                .mmLore("<gray>Pok\u00e9Dollars or Stars</gray>")
                .glow(true).build());

        // Items
        safeSet(ITEMS_SLOT, ItemBuilder.of(class_1802.field_8106)
                .mmName("<gradient:#56ccf2:#2f80ed><b>Items</b></gradient>")
                .mmLore("<gray>Browse items to give as rewards.</gray>")
                .mmLore("<gray>Cobblemon items, vanilla, etc.</gray>")
                .glow(true).build());

        // Crate Keys
        safeSet(CRATE_KEY_SLOT, ItemBuilder.of(class_1802.field_8366)
                .mmName("<gradient:#c471ed:#f64f59><b>Crate Keys</b></gradient>")
                .mmLore("<gray>Grant crate keys via your crate plugin.</gray>")
                .glow(true).build());

        // Custom Command
        safeSet(COMMAND_SLOT, ItemBuilder.of(class_1802.field_8866)
                .mmName("<gradient:#a8e063:#56ab2f><b>Custom Command</b></gradient>")
                .mmLore("<gray>Run a console command as reward.</gray>")
                .mmLore("<gray>Supports {player} placeholder.</gray>")
                .glow(true).build());

        // Being the wizard's first step, this back button closes instead of opening a previous
        // screen.
        safeSet(BACK_SLOT, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // Clicks on any other slot match no case and do nothing.
        switch (slot) {
            case CURRENCY_SLOT -> new RewardCurrencyPickerGui(player, callback).open();
            // The item browser starts at page 0.
            case ITEMS_SLOT -> new RewardItemBrowserGui(player, callback, 0).open();
            case CRATE_KEY_SLOT -> new RewardCrateKeyGui(player, callback).open();
            case COMMAND_SLOT -> new RewardCommandGui(player, callback).open();
            case BACK_SLOT -> close();
        }
    }
}
