/*
 * Admin screen that tunes four rarity weights held in the pool config map. KEYS and LAYOUT are
 * parallel arrays: entry i pairs a map key with its minus, label and plus slots. build and
 * onSlotClick both walk these arrays by index, so adding a rarity means extending them together
 * with the labels array in build. Clicks adjust the map in place. SAVE validates and writes the
 * config, and BACK returns to the config editor.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.config.ConfigWriter;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;

import net.minecraft.class_1802;

/** Rarity pool weights — 4 rarities with +/- controls. */
public final class ConfigWeightsGui extends BaseGui {

    private static final int BG = 15;
    private static final String[] KEYS = {"common", "rare", "epic", "legendary"};
    /**
     * Each row is {minus, label, plus}. Common and rare share the middle row, while epic and
     * legendary share the bottom row around BACK at 18 and SAVE at 25.
     */
    private static final int[][] LAYOUT = {
            {10, 11, 12}, {13, 14, 15}, {19, 20, 21}, {22, 23, 24}
    };
    private static final int SAVE = 25;
    private static final int BACK = 18;

    public ConfigWeightsGui(net.minecraft.class_3222 player) {
        super(player, 3, com.quaderia.cobblemonquests.util.MiniMessageUtil.parse("<gradient:#56ccf2:#2f80ed><b>Pool Weights</b></gradient>"));
    }

    @Override
    protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, com.quaderia.cobblemonquests.util.ItemBuilder.glass(BG).build());

        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        String[] labels = {"<white>Common</white>", "<aqua>Rare</aqua>", "<light_purple>Epic</light_purple>", "<gold>Legendary</gold>"};

        for (int i = 0; i < KEYS.length; i++) {
            // A key missing from the map is shown as 0 and is not added to the map.
            int val = cfg.pools.rarityWeights.getOrDefault(KEYS[i], 0);
            safeSet(LAYOUT[i][0], com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8264)
                    .mmName("<red>-1</red>").mmLore("<gray>Shift = -5</gray>").build());
            safeSet(LAYOUT[i][1], com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_22420)
                    .mmName(labels[i] + " <yellow>" + val + "</yellow>").build());
            safeSet(LAYOUT[i][2], com.quaderia.cobblemonquests.util.ItemBuilder.of(class_1802.field_8408)
                    .mmName("<green>+1</green>").mmLore("<gray>Shift = +5</gray>").build());
        }

        safeSet(SAVE, GuiButtons.save());
        safeSet(BACK, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, net.minecraft.class_1713 action) {
        var cfg = CobblemonQuests.get().config();
        // The action type that the lore calls Shift makes each step 5 instead of 1.
        boolean shift = action == net.minecraft.class_1713.field_7794;

        for (int i = 0; i < KEYS.length; i++) {
            if (slot == LAYOUT[i][0]) {
                // Decrement clamps at 0; for example, 3 with shift gives max(0, -2) = 0. Increment
                // clamps at 1000. The put also inserts a missing key, so clicking an absent rarity
                // creates its entry.
                int v = Math.max(0, cfg.pools.rarityWeights.getOrDefault(KEYS[i], 0) - (shift ? 5 : 1));
                cfg.pools.rarityWeights.put(KEYS[i], v);
                // Returning skips the SAVE and BACK checks below, whose slots never appear in
                // LAYOUT anyway.
                refresh(); return;
            }
            if (slot == LAYOUT[i][2]) {
                int v = Math.min(1000, cfg.pools.rarityWeights.getOrDefault(KEYS[i], 0) + (shift ? 5 : 1));
                cfg.pools.rarityWeights.put(KEYS[i], v);
                refresh(); return;
            }
        }

        if (slot == SAVE) {
            cfg.validate();
            ConfigWriter.save(cfg);
            com.quaderia.cobblemonquests.logging.AuditLogger.event("ADMIN_CONFIG_SAVE", player.method_7334().getName(), "weights", "-", true);
            player.method_7353(com.quaderia.cobblemonquests.util.MiniMessageUtil.parse("<green>Saved.</green>"), false);
        }
        if (slot == BACK) { new ConfigEditorGui(player).open(); }
    }
}
