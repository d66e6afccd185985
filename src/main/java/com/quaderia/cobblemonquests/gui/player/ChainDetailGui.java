/*
 * Renders one quest chain as a three-row menu: each slot is filled with background glass, then up
 * to nine step tiles are centered on the middle row and styled by the player's stored chain
 * progress, with an optional rewards card in the top row and a back button. build and onSlotClick
 * each read the player's progress afresh and compute the centering offset with the same formula,
 * so a clicked slot maps back to its step index only while the two formulas agree. Clicking the
 * current step opens its quest detail view if the player has that quest active, and back returns
 * to the chain list.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestChain;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/** Per-chain detail: row of steps with the current one highlighted. */
public final class ChainDetailGui extends BaseGui {
    private static final int BG = 15;
    private static final int BACK = 22;

    private final QuestChain chain;

    public ChainDetailGui(class_3222 player, QuestChain chain) {
        super(player, 3, MiniMessageUtil.parse(chain.displayName));
        this.chain = chain;
    }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        Integer progress = data.chainProgress.get(chain.id);
        // With no progress entry the chain counts as being on step 0, so its first step shows as
        // the current objective.
        int currentStep = progress != null ? progress : 0;
        boolean completed = data.completedChains.contains(chain.id);

        int count = chain.stepCount();
        // Middle-row slots are 9 to 17. With 3 steps, (9 - 3) / 2 = 3, so the steps land in slots
        // 12, 13 and 14. With 10 steps, (9 - 10) / 2 truncates to 0, giving slot 9, and the loop
        // stops after nine tiles.
        int offset = Math.max(0, (9 - count) / 2) + 9;  // center on middle row
        for (int i = 0; i < count && i < 9; i++) {
            String questId = chain.steps.get(i);
            Quest q = CobblemonQuests.get().quests().get(questId);
            // An unknown quest id still gets a tile, named by the raw id.
            String stepName = q != null ? q.displayName : questId;
            // The completed flag overrides the progress value, so a finished chain shows every
            // step as done even if its progress entry is missing or lower.
            if (completed || i < currentStep) {
                safeSet(offset + i, ItemBuilder.of(class_1802.field_8340)
                        .mmName("<green>Step " + (i + 1) + ": " + stepName + "</green>")
                        .mmLore("<green>  Completed</green>")
                        .glow(true)
                        .build());
            } else if (i == currentStep) {
                // Falls back to a paper icon when the step's quest is not loaded.
                safeSet(offset + i, ItemBuilder.of(q != null ? q.icon : "minecraft:paper")
                        .mmName("<yellow>Step " + (i + 1) + ": " + stepName + "</yellow>")
                        .mmLore(" ")
                        .mmLore("<gold>  Current objective</gold>")
                        .mmLore("<dark_gray>  Click for details</dark_gray>")
                        .glow(true)
                        .build());
            } else {
                // Locked future step
                safeSet(offset + i, ItemBuilder.of(class_1802.field_8636)
                        .mmName("<red>Step " + (i + 1) + ": ???</red>")
                        .mmLore("<gray>  Complete previous steps first</gray>")
                        .build());
            }
        }
        // Chain rewards preview
        if (!chain.rewards.isEmpty()) {
            StringBuilder lore = new StringBuilder();
            lore.append(" ");
            // Reward summaries use the main menu's reward format settings.
            GuiConfig.RewardFormats fmt = CobblemonQuests.get().guiConfig().mainMenu.rewardFormats;
            for (Reward r : chain.rewards) {
                lore.append("\n<gray>  ").append(r.summary(fmt)).append("</gray>");
            }
            safeSet(4, ItemBuilder.of(class_1802.field_8106)
                    .mmName("<gold><b>Chain Rewards</b></gold>")
                    .mmLore(lore.toString().trim())
                    .build());
        }
        safeSet(BACK, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // Back returns before any progress lookup, so it works whatever the chain state is.
        if (slot == BACK) { new ChainsListGui(player).open(); return; }
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        Integer progress = data.chainProgress.get(chain.id);
        int currentStep = progress != null ? progress : 0;
        int count = chain.stepCount();
        // This must stay identical to the offset in build, or clicks resolve to the wrong step.
        int offset = Math.max(0, (9 - count) / 2) + 9;
        // Only the current step's slot opens details, and only when the player has an active quest
        // for that step. A completed chain (progress = step count) has no current step. The detail
        // view's back action opens a fresh copy of this menu.
        if (currentStep < count && slot == offset + currentStep) {
            ActiveQuest active = data.findActive(chain.steps.get(currentStep));
            // If the player has no active quest for the current step, the click does nothing.
            if (active != null) new QuestDetailGui(player, active, () -> new ChainDetailGui(player, chain).open()).open();
        }
    }
}
