/*
 * Lets an admin choose an amount between 1 and 1,000,000 with six step buttons, then turns the
 * reward type and amount into a Reward and opens RewardConfirmGui with it. The amount lives in
 * this instance. Each click changes it and calls refresh, so build redraws the display. Going Back
 * and coming in again starts over at the type's default. The callback is not invoked here; it is
 * only handed on to the next screen.
 */
package com.quaderia.cobblemonquests.gui.admin.reward;

import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.reward.RewardType;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.math.BigDecimal;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Quantity selector GUI for reward wizard.
 * Allows setting amount via +/- buttons.
 */
public final class RewardQuantityGui extends BaseGui {

    private final RewardWizardCallback callback;
    private final RewardType type;
    private final String itemId;
    private final String key;
    /**
     * Starts at 1; the constructor raises it to 100 for POKEDOLLARS and 10 for STARS.
     */
    private int quantity = 1;

    /**
     * The three decrement buttons, the display and the three increment buttons sit in slots 10 to
     * 16, the middle of the three rows.
     */
    private static final int DEC_100 = 10, DEC_10 = 11, DEC_1 = 12;
    private static final int DISPLAY = 13;
    private static final int INC_1 = 14, INC_10 = 15, INC_100 = 16;
    private static final int CONFIRM_SLOT = 22;
    private static final int BACK_SLOT = 18;

    public RewardQuantityGui(class_3222 player, RewardWizardCallback callback,
                              RewardType type, String itemId, String key) {
        super(player, 3,
            MiniMessageUtil.parse("<gradient:#ffd700:#ff8c00><b>Set Quantity</b></gradient>"));
        this.callback = callback;
        this.type = type;
        this.itemId = itemId;
        this.key = key;
        if (type == RewardType.POKEDOLLARS) quantity = 100;
        if (type == RewardType.STARS) quantity = 10;
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Every slot is filled first, so any slot not set below stays glass.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        safeSet(DEC_100, ItemBuilder.of(class_1802.field_8264).mmName("<red>-100</red>").build());
        safeSet(DEC_10, ItemBuilder.of(class_1802.field_8264).mmName("<red>-10</red>").build());
        safeSet(DEC_1, ItemBuilder.of(class_1802.field_8264).mmName("<red>-1</red>").build());

        // The stack size is clamped to 1..64 while the name shows the real amount: 250 shows a
        // stack of 64 named 250.
        safeSet(DISPLAY, ItemBuilder.of(class_1802.field_22420).count(Math.max(1, Math.min(64, quantity)))
            .mmName("<gold><b>" + quantity + "</b></gold>")
            .mmLore("<gray>Type: <yellow>" + type.name() + "</yellow></gray>")
            .mmLore(itemId != null ? "<gray>Item: <yellow>" + itemId + "</yellow></gray>" : "")
            .mmLore(key != null ? "<gray>Key: <yellow>" + key + "</yellow></gray>" : "").build());

        safeSet(INC_1, ItemBuilder.of(class_1802.field_8408).mmName("<green>+1</green>").build());
        safeSet(INC_10, ItemBuilder.of(class_1802.field_8408).mmName("<green>+10</green>").build());
        safeSet(INC_100, ItemBuilder.of(class_1802.field_8408).mmName("<green>+100</green>").build());

        safeSet(BACK_SLOT, GuiButtons.back());
        safeSet(CONFIRM_SLOT, ItemBuilder.of(GuiTheme.ICON_SAVE)
            .mmName("<gradient:#a8e063:#56ab2f><b>Confirm →</b></gradient>")
            .mmLore("<gray>Proceed to recap.</gray>").glow(true).build());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        switch (slot) {
            // Decrements stop at 1, so 40 minus 100 gives 1 rather than -60. Increments stop at
            // 1,000,000, so 999,950 plus 100 gives 1,000,000.
            case DEC_100 -> { quantity = Math.max(1, quantity - 100); refresh(); }
            case DEC_10 -> { quantity = Math.max(1, quantity - 10); refresh(); }
            case DEC_1 -> { quantity = Math.max(1, quantity - 1); refresh(); }
            case INC_1 -> { quantity = Math.min(1_000_000, quantity + 1); refresh(); }
            case INC_10 -> { quantity = Math.min(1_000_000, quantity + 10); refresh(); }
            case INC_100 -> { quantity = Math.min(1_000_000, quantity + 100); refresh(); }
            // Back returns to the category screen, and the amount chosen here is dropped.
            case BACK_SLOT -> new RewardCategoryGui(player, callback).open();
            case CONFIRM_SLOT -> {
                new RewardConfirmGui(player, callback, buildReward()).open();
            }
        }
    }

    private Reward buildReward() {
        return switch (type) {
            case POKEDOLLARS -> Reward.pokedollars(BigDecimal.valueOf(quantity));
            case STARS -> Reward.stars(BigDecimal.valueOf(quantity));
            // Null fallbacks apply: an ITEM without an id becomes minecraft:diamond, and a
            // CRATE_KEY without a key uses daily.
            case ITEM -> Reward.item(itemId != null ? itemId : "minecraft:diamond", quantity);
            case CRATE_KEY -> Reward.crateKey(key != null ? key : "daily", quantity);
            // COMMAND ignores the quantity and always uses this fixed command string.
            case COMMAND -> Reward.command("say {player} reward");
        };
    }
}
