/*
 * Final step of the reward wizard: shows a recap of a Reward built by a sub-picker and hands it to
 * the callback on confirm. The reward arrives ready-made through the constructor and is only read
 * here, through its type and summary. Confirm opens and closes nothing itself, leaving the next
 * screen to the callback; cancel closes, and back restarts at the category menu, dropping the
 * reward.
 */
package com.quaderia.cobblemonquests.gui.admin.reward;

import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Reward wizard: confirmation recap.
 * <p>
 * Shows a summary of the selected reward (type and summary)
 * and lets the admin confirm, cancel or go back.
 * <p>
 * Confirming calls {@link RewardWizardCallback#onRewardConfirmed}.
 */
public final class RewardConfirmGui extends BaseGui {

    /**
     * Preview sits top centre, confirm and cancel flank the middle of row 1, back is bottom
     * centre.
     */
    private static final int PREVIEW_SLOT = 4;
    private static final int CONFIRM_SLOT = 12;
    private static final int CANCEL_SLOT  = 14;
    private static final int BACK_SLOT    = 22;

    private final RewardWizardCallback callback;
    private final Reward reward;

    public RewardConfirmGui(class_3222 player,
                            RewardWizardCallback callback,
                            Reward reward) {
        super(player, 3,
                MiniMessageUtil.parse(
                        "<gradient:#a8e063:#56ab2f><b>Confirm Reward</b></gradient>"));
        this.callback = callback;
        this.reward = reward;
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Background fill first, so only the preview and the three buttons stand out.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        // ── Preview ──
        safeSet(PREVIEW_SLOT, ItemBuilder.of(iconFor(reward))
                .mmName("<gradient:#ffd700:#ff8c00><b>Reward Recap</b></gradient>")
                .mmLore("<gray>Type: <yellow>" + reward.type.name() + "</yellow></gray>")
                .mmLore("<gray>" + reward.summary() + "</gray>")
                .mmLore(" ")
                .mmLore("<gold>Click 'Add' to attach this reward to the quest.</gold>")
                .glow(true).build());

        // ── Confirm ──
        safeSet(CONFIRM_SLOT, ItemBuilder.of(GuiTheme.ICON_SAVE)
                .mmName("<gradient:#a8e063:#56ab2f><b>★ Add to Quest ★</b></gradient>")
                .mmLore("<gray>Confirm and return to the editor.</gray>")
                .glow(true).build());

        // ── Cancel ──
        safeSet(CANCEL_SLOT, GuiButtons.cancel());

        safeSet(BACK_SLOT, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        switch (slot) {
            // Navigation after confirming is left to the callback, which receives the reward
            // exactly as the previous screen built it.
            case CONFIRM_SLOT -> callback.onRewardConfirmed(player, reward);
            case CANCEL_SLOT -> close();
            // Back starts a fresh category menu with the same callback, so the reward shown here
            // is discarded.
            case BACK_SLOT -> new RewardCategoryGui(player, callback).open();
        }
    }

    /**
     * Picks the preview icon per reward type, the same item each picker screen uses for that type.
     * As a switch expression over the enum with no default, it stops compiling if a RewardType
     * constant is added without a case here.
     */
    private static class_1792 iconFor(Reward r) {
        return switch (r.type) {
            case POKEDOLLARS -> class_1802.field_8695;
            case STARS -> class_1802.field_8137;
            case ITEM -> class_1802.field_8106;
            case CRATE_KEY -> class_1802.field_8366;
            case COMMAND -> class_1802.field_8866;
        };
    }
}
