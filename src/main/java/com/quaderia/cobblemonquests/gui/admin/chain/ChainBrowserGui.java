/*
 * Shows an admin-only, three-row menu listing the quest chains held by the plugin's chain
 * registry, and turns clicks into navigation. The constructor copies the registry's chains into a
 * list once, `build` draws the first 18 of them as entries, and `onSlotClick` maps a clicked slot
 * back to the same list index to open that chain in the editor. Other slots lead to the admin main
 * menu, the chain creation wizard, or close the menu.
 */
package com.quaderia.cobblemonquests.gui.admin.chain;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.admin.AdminMainGui;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.quest.QuestChain;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Browse / create / manage quest chains.
 *
 * <p>Layout (27 = 3 rows):
 * <pre>
 * r1-r2: 0-17 chain entries
 * r3: 18=Back  22=New Chain  26=Close
 * </pre>
 */
public final class ChainBrowserGui extends BaseGui {

    private static final int GRID_START = 0, GRID_SIZE = 18;
    private static final int NEW_CHAIN = 22, BACK = 18, CLOSE = 26;

    private final List<QuestChain> chains;

    public ChainBrowserGui(class_3222 player) {
        super(player, 3, MiniMessageUtil.parse("<gradient:#ff6e7f:#bfe9ff><b>Chain Manager</b></gradient>"));
        // The registry's chains are copied into a new list once, so `build` and `onSlotClick`
        // index the same order for this menu's lifetime.
        this.chains = new ArrayList<>(CobblemonQuests.get().chains().all());
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Every slot is filled with the same glass filler first. The entries and buttons below
        // overwrite their slots, and empty grid slots keep the filler.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(15).build());

        // This stops at whichever comes first, the end of the list or the 18 grid slots, so only
        // the first 18 chains get an entry.
        for (int i = 0; i < chains.size() && i < GRID_SIZE; i++) {
            QuestChain c = chains.get(i);
            safeSet(GRID_START + i, ItemBuilder.of(c.icon)
                    .mmName(c.displayName)
                    .mmLore(" ")
                    .mmLore("<gray>  ID: <dark_gray>" + c.id + "</dark_gray></gray>")
                    .mmLore("<gray>  Steps: <yellow>" + c.stepCount() + "</yellow></gray>")
                    .mmLore("<gray>  Difficulty: " + c.difficultyTag() + "</gray>")
                    .mmLore("<gray>  Loopable: " + (c.loopable ? "<green>Yes</green>" : "<red>No</red>") + "</gray>")
                    .mmLore(" ")
                    .mmLore("<dark_gray>  Click to edit</dark_gray>")
                    .build());
        }

        safeSet(NEW_CHAIN, ItemBuilder.of(class_1802.field_8137)
                .mmName("<gradient:#a8e063:#56ab2f><b>+ New Chain</b></gradient>")
                .mmLore("<gray>Open the creation wizard.</gray>")
                .glow(true)
                .build());

        safeSet(BACK, GuiButtons.back());
        safeSet(CLOSE, GuiButtons.close());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 type) {
        if (slot == BACK) {
            new AdminMainGui(player).open();
            return;
        }
        if (slot == CLOSE) {
            close();
            return;
        }
        if (slot == NEW_CHAIN) {
            new ChainWizardGui(player).open();
            return;
        }
        // The slot is mapped to a list index, for example slot 5 to `chains.get(5)`. A grid slot
        // past the last chain, such as slot 10 when there are 4 chains, does nothing.
        if (slot >= GRID_START && slot < GRID_START + GRID_SIZE) {
            int idx = slot - GRID_START;
            if (idx < chains.size()) {
                new ChainEditorGui(player, chains.get(idx)).open();
            }
        }
    }
}
