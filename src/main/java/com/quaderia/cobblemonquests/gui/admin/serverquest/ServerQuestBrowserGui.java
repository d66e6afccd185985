/*
 * Lists the server quests from the manager as cards in the top two rows and lets an admin activate
 * a goal, open its editor, create a new one or manage the active one. The goal list is copied once
 * in the constructor, so card slots match list indices for the life of this screen. build reads
 * the active goal again on every call. Activation changes the manager's active goal and refreshes
 * in place, while the other buttons open other screens.
 */
package com.quaderia.cobblemonquests.gui.admin.serverquest;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.community.CommunityGoal;
import com.quaderia.cobblemonquests.community.CommunityGoalManager;
import com.quaderia.cobblemonquests.gui.admin.AdminMainGui;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Admin Server Quest Manager — browser listing all server quests.
 * Click a card to edit/activate. Create new button. Shows manage panel for active goal.
 */
public final class ServerQuestBrowserGui extends BaseGui {
    private static final int BG = 15;
    /**
     * The bottom row holds Back at 18, Manage at 20, New at 22 and Close at 26; the other slots
     * keep the background.
     */
    private static final int MANAGE_ACTIVE = 20;
    private static final int NEW = 22;
    private static final int BACK = 18;
    private static final int CLOSE = 26;

    private final List<CommunityGoal> goals;

    public ServerQuestBrowserGui(class_3222 player) {
        super(player, 3, MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>Server Quest Manager</b></gradient>"));
        // Order follows the manager map's iteration. Goals added later show up only after this
        // screen is opened again.
        this.goals = new ArrayList<>(CobblemonQuests.get().communityGoals().allGoals().values());
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        CommunityGoalManager mgr = CobblemonQuests.get().communityGoals();
        CommunityGoal active = mgr.activeGoal();

        // Goal cards in the top two rows
        for (int i = 0; i < goals.size() && i < 18; i++) {
            CommunityGoal g = goals.get(i);
            // The active goal is matched by id, so a card is marked active whenever its id equals
            // the manager's active goal id.
            boolean isActive = active != null && active.id.equals(g.id);
            safeSet(i, ItemBuilder.of(g.icon)
                .mmName((isActive ? "<green>▶ " : "") + g.displayName)
                .mmLore(" ")
                .mmLore("<gray>  Type: <yellow>" + g.typeLabel() + "</yellow></gray>")
                .mmLore("<gray>  Target: <yellow>" + g.target + "</yellow></gray>")
                .mmLore("<gray>  Duration: " + g.durationLabel() + "</gray>")
                .mmLore(isActive ? "<green>  Currently active (" + mgr.progress() + "/" + g.target + ")</green>" : "")
                .mmLore(" ")
                .mmLore(isActive ? "<dark_gray>  Click to edit</dark_gray>" : "<gold>  Left = activate · Right = edit</gold>")
                .glow(isActive).build());
        }

        // Manage active goal slot
        if (mgr.activeGoal() != null) {
            // Drawn only while a goal is active; otherwise this slot keeps the background glass.
            safeSet(MANAGE_ACTIVE, ItemBuilder.of(class_1802.field_8530)
                .mmName("<gradient:#ff7b00:#ffd000><b>Manage Active</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Stop, reset, boost, edit</gray>")
                .mmLore("<gray>  the running server quest.</gray>")
                .mmLore(" ")
                .glow(true).build());
        }

        // New goal button
        safeSet(NEW, ItemBuilder.of(class_1802.field_8137)
            .mmName("<gradient:#a8e063:#56ab2f><b>+ New Server Quest</b></gradient>")
            .glow(true).build());

        safeSet(BACK, GuiButtons.back());
        safeSet(CLOSE, GuiButtons.close());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        if (slot == BACK) { new AdminMainGui(player).open(); return; }
        if (slot == CLOSE) { close(); return; }
        if (slot == NEW) { new ServerQuestWizardGui(player).open(); return; }
        // Opens ActiveGoalGui, which draws its own no-goal screen when nothing is active.
        if (slot == MANAGE_ACTIVE) { new ActiveGoalGui(player).open(); return; }

        // Same 18-card limit as build, and the slot must fall within the list, so clicks on empty
        // top-row glass are ignored.
        if (slot >= 0 && slot < goals.size() && slot < 18) {
            CommunityGoal g = goals.get(slot);
            // A button value of 1, or the action that ActiveGoalGui treats as shift, opens the
            // editor, as any click on the active goal's card does. Any other click activates the
            // goal.
            CommunityGoal active = CobblemonQuests.get().communityGoals().activeGoal();
            if (button == 1 || action == class_1713.field_7794 || (active != null && active.id.equals(g.id))) {
                // Right-click = edit
                new ServerQuestEditorGui(player, g).open();
            } else {
                // Left-click = activate
                CobblemonQuests.get().communityGoals().setActiveGoal(g.id);
                // The player gets a chat message naming the goal just activated.
                player.method_7353(MiniMessageUtil.parse("<green>Activated: " + g.displayName + "</green>"), false);
                // Refresh redraws the cards, so the new goal gets the ▶ marker and glow and the
                // previous one loses them.
                refresh();
            }
        }
    }
}
