/*
 * Shows the server-wide community goal on a single center card, with its objective label, current
 * progress against the target, a progress bar, a completion line and reward summaries, or a
 * placeholder when no goal is active. As a live GUI, onTick calls refresh on each tick it
 * receives, so the card keeps up with progress while the menu is open. Only the back button
 * responds to clicks, and it returns to the quests hub.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.community.CommunityGoal;
import com.quaderia.cobblemonquests.community.CommunityGoalManager;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTicker;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public final class CommunityGoalGui extends BaseGui implements GuiTicker.LiveGui {
    private static final int BG = 15;
    /**
     * Slot 13 is row 1, column 4 of the 27-slot grid, the exact center.
     */
    private static final int GOAL_SLOT = 13;
    private static final int BACK = 22;

    public CommunityGoalGui(class_3222 player) {
        super(player, 3, MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>Community Goal</b></gradient>"));
    }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());
        CommunityGoalManager mgr = CobblemonQuests.get().communityGoals();
        CommunityGoal goal = mgr.activeGoal();
        // With no active goal, the manager's progress and completion state are never read.
        if (goal == null) {
            safeSet(GOAL_SLOT, ItemBuilder.of(class_1802.field_8507)
                    .mmName("<gray>No active community goal</gray>")
                    .build());
        } else {
            ItemBuilder b = ItemBuilder.of(class_1802.field_8204)
                    .mmName(goal.displayName)
                    .mmLore(" ")
                    .mmLore("<gray>  Objective: <yellow>" + goal.typeLabel() + "</yellow></gray>")
                    .mmLore("<gray>  Progress: <yellow>" + mgr.progress() + "</yellow><dark_gray>/</dark_gray><yellow>" + goal.target + "</yellow></gray>")
                    .mmLore(QuestItemRenderer.progressBar(mgr.progress(), goal.target))
                    .mmLore(" ");
            // The completion line and the card's glow both depend on isCompleted, so they always
            // match.
            if (mgr.isCompleted()) b.mmLore("<green>  Completed!</green>");
            if (!goal.rewards.isEmpty()) {
                // Rewards are listed only when the goal defines any, using the same reward formats
                // as the main menu.
                b.mmLore("<gold>  Rewards (for everyone):</gold>");
                GuiConfig.RewardFormats fmt = CobblemonQuests.get().guiConfig().mainMenu.rewardFormats;
                for (Reward r : goal.rewards) {
                    b.mmLore("<gray>  • " + r.summary(fmt) + "</gray>");
                }
            }
            safeSet(GOAL_SLOT, b.glow(mgr.isCompleted()).build());
        }
        safeSet(BACK, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // Back is the only handled slot, and every other click is ignored.
        if (slot == BACK) new QuestsHubGui(player).open();
    }

    @Override
    public void onTick(int counterTicks) { refresh(); }
}
