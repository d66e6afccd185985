/*
 * Lists the configured quest chains as up to nine tiles centered in the top row, each showing
 * difficulty, step count and the player's status: not started, current step, or completed. The
 * chain list is copied once in the constructor, so build and onSlotClick index the same order for
 * as long as this menu lives. Clicking a tile calls startChain when the player has no progress
 * entry or has completed the chain, then opens that chain's detail menu. Back returns to the
 * quests hub.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.quest.QuestChain;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_3222;

/** Lists all configured chains with start/continue buttons. */
public final class ChainsListGui extends BaseGui {
    private static final int BG = 15;
    private static final int BACK = 22;

    private final List<QuestChain> chains;

    public ChainsListGui(class_3222 player) {
        super(player, 3, MiniMessageUtil.parse("<gradient:#ff6e7f:#bfe9ff><b>Quest Chains</b></gradient>"));
        // Chains added after this copy is made appear only when a new instance of the menu is
        // created.
        this.chains = new ArrayList<>(CobblemonQuests.get().chains().all());
    }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        // Top-row slots start at 0. With 4 chains, (9 - 4) / 2 = 2, so the tiles occupy slots 2 to
        // 5.
        int offset = Math.max(0, (9 - chains.size()) / 2);
        for (int i = 0; i < chains.size() && i < 9; i++) {
            QuestChain chain = chains.get(i);
            Integer progress = data.chainProgress.get(chain.id);
            boolean completed = data.completedChains.contains(chain.id);
            boolean started = progress != null;
            // The progress value is capped at the step count and shown one-based, so progress 1 in
            // a 5-step chain reads Step 2/5.
            int step = started ? Math.min(progress, chain.stepCount()) : 0;
            String status;
            if (completed) status = "<green>Completed</green>";
            else if (started) status = "<yellow>Step " + (step + 1) + "/" + chain.stepCount() + "</yellow>";
            else status = "<gray>Not started</gray>";
            safeSet(offset + i, ItemBuilder.of(chain.icon)
                    .mmName(chain.displayName)
                    .mmLore(" ")
                    .mmLore("<gray>  " + chain.difficultyTag() + " · <yellow>" + chain.stepCount() + " steps</yellow></gray>")
                    .mmLore("<gray>  Status: " + status + "</gray>")
                    .mmLore(" ")
                    .mmLore(completed ? "<dark_gray>  Click to review</dark_gray>"
                            : started ? "<dark_gray>  Click to view progress</dark_gray>"
                                      : "<gold>  Click to start!</gold>")
                    .glow(completed)
                    .build());
        }
        safeSet(BACK, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        if (slot == BACK) { new QuestsHubGui(player).open(); return; }
        int offset = Math.max(0, (9 - chains.size()) / 2);
        // This reverses the layout in build: with an offset of 2, slot 3 maps to chain index 1.
        int idx = slot - offset;
        // Only the first 9 chains are shown
        if (idx < 0 || idx >= chains.size() || idx >= 9) return;
        QuestChain chain = chains.get(idx);
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        // Chains already in progress skip startChain and only open their detail view.
        if (!data.chainProgress.containsKey(chain.id) || data.completedChains.contains(chain.id)) {
            CobblemonQuests.get().chainManager().startChain(player, chain.id);
            // Any failure while sending the chat message is ignored, so the detail menu still
            // opens.
            try { player.method_7353(MiniMessageUtil.parse("<green>Started chain: " + chain.displayName + "</green>"), false); }
            catch (Throwable ignored) {}
        }
        new ChainDetailGui(player, chain).open();
    }
}
