/*
 * Shows the community goal manager's active goal with its progress, time, contributors and status,
 * and offers stop, reset, boost and edit actions on it. build reads all state from
 * CommunityGoalManager on every call and draws a reduced screen when no goal is active. As a
 * GuiTicker.LiveGui, it calls refresh on each tick, so the numbers follow changes made elsewhere.
 * Stopping takes two clicks: the first sets stopArmed and redraws the button, the second
 * deactivates the goal. That flag is the only state kept in the instance; the progress line shows,
 * for example, 250/1000 as 25.0% complete.
 */
package com.quaderia.cobblemonquests.gui.admin.serverquest;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.community.CommunityGoal;
import com.quaderia.cobblemonquests.community.CommunityGoalManager;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTicker;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Single-page control center for the currently-active server quest.
 * Shows progress, contributors, and actions: stop, reset, boost, edit.
 */
public final class ActiveGoalGui extends BaseGui implements GuiTicker.LiveGui {
    private static final int BG = 15;
    private static final int GOAL_SLOT = 4;
    private static final int PROGRESS_SLOT = 10;
    private static final int TIME_SLOT = 12;
    private static final int CONTRIBUTORS_SLOT = 14;
    private static final int STATUS_SLOT = 16;
    private static final int STOP = 19;
    private static final int RESET = 21;
    private static final int BOOST = 23;
    private static final int EDIT = 25;
    private static final int BACK = 27;
    private static final int CLOSE = 35;

    /**
     * Tick refreshes leave this flag alone; only a STOP click changes it.
     */
    private boolean stopArmed = false;

    public ActiveGoalGui(class_3222 player) {
        super(player, 4, MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>Active Server Quest</b></gradient>"));
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Background comes first. Without a goal, only the header, Back and Close are drawn over
        // it.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        CommunityGoalManager mgr = CobblemonQuests.get().communityGoals();
        CommunityGoal goal = mgr.activeGoal();

        // Returning early here means every later line can read goal fields without a null check.
        if (goal == null) {
            safeSet(GOAL_SLOT, ItemBuilder.of(class_1802.field_8507)
                .mmName("<gray>No active server quest</gray>")
                .mmLore("<dark_gray>Activate one from the browser.</dark_gray>").build());
            safeSet(BACK, GuiButtons.back());
            safeSet(CLOSE, GuiButtons.close());
            return;
        }

        // Goal header
        safeSet(GOAL_SLOT, ItemBuilder.of(goal.icon)
            .mmName(goal.displayName)
            .mmLore("<gray>  " + goal.typeLabel() + " · target: " + goal.target + "</gray>")
            .mmLore(QuestItemRenderer.progressBar(mgr.progress(), goal.target))
            .glow(!mgr.isCompleted()).build());

        // Progress
        safeSet(PROGRESS_SLOT, ItemBuilder.of(class_1802.field_22420)
            .mmName("<gold>Progress: <yellow>" + mgr.progress() + "/" + goal.target + "</yellow></gold>")
            .mmLore("<gray>  " + String.format("%.1f", (float) mgr.progress() / goal.target * 100) + "% complete</gray>")
            .build());

        // Time
        safeSet(TIME_SLOT, ItemBuilder.of(class_1802.field_8557)
            .mmName("<gold>Time: <yellow>" + mgr.timeRemaining() + "</yellow></gold>")
            .mmLore("<gray>  Duration: " + goal.durationLabel() + "</gray>")
            .build());

        // Contributors
        int totalContribs = mgr.contributions().values().stream().mapToInt(Integer::intValue).sum();
        // Contributors counts map entries, while the total sums their values: contributions {A: 3,
        // B: 5} show 2 contributors and 8 in total.
        safeSet(CONTRIBUTORS_SLOT, ItemBuilder.of(class_1802.field_8575)
            .mmName("<gold>Contributors: <yellow>" + mgr.contributions().size() + "</yellow></gold>")
            .mmLore("<gray>  Total contributions: " + totalContribs + "</gray>")
            .build());

        // Status
        safeSet(STATUS_SLOT, ItemBuilder.of(mgr.isCompleted() ? class_1802.field_8340 : class_1802.field_8095)
            .mmName(mgr.isCompleted() ? "<green><b>COMPLETED</b></green>" : "<yellow><b>IN PROGRESS</b></yellow>")
            .glow(mgr.isCompleted()).build());

        // Stop
        safeSet(STOP, stopArmed
            ? ItemBuilder.of(class_1802.field_8626).mmName("<red><b>CONFIRM STOP</b></red>")
                .mmLore("<gray>Click again to deactivate.</gray>").glow(true).build()
            : ItemBuilder.of(class_1802.field_8636).mmName("<red><b>Stop Goal</b></red>")
                .mmLore("<gray>Deactivate the active server quest.</gray>")
                .mmLore("<gray>Progress and contributions are cleared.</gray>").build());

        // Reset
        safeSet(RESET, ItemBuilder.of(class_1802.field_8492)
            .mmName("<gold><b>Reset Progress</b></gold>")
            .mmLore("<gray>Set progress to 0, keep goal active.</gray>").build());

        // Boost
        if (mgr.isCompleted()) {
            // A completed goal shows this placeholder instead of the boost button, just as the
            // header stops glowing and the status starts to.
            safeSet(BOOST, ItemBuilder.of(class_1802.field_8298).mmName("<gray>Goal completed</gray>").build());
        } else {
            // The lore matches onSlotClick: 500 per click, or 5000 with the shift action.
            safeSet(BOOST, ItemBuilder.of(class_1802.field_8408)
                .mmName("<green><b>+500 Progress</b></green>")
                .mmLore("<gray>Shift = +5000</gray>").build());
        }

        // Edit
        safeSet(EDIT, ItemBuilder.of(class_1802.field_8674)
            .mmName("<aqua><b>Edit Goal</b></aqua>")
            .mmLore("<gray>Open the server quest editor.</gray>").build());

        safeSet(BACK, GuiButtons.back());
        safeSet(CLOSE, GuiButtons.close());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        CommunityGoalManager mgr = CobblemonQuests.get().communityGoals();
        // Shift means the click action equals class_1713.field_7794; only BOOST reads it.
        boolean shift = action == class_1713.field_7794;

        switch (slot) {
            case STOP -> {
                // The first click only arms the button and redraws it as a confirm button; the
                // goal is not touched.
                if (!stopArmed) { stopArmed = true; refresh(); return; }
                // The second click deactivates through the manager, tells the player and redraws.
                // It then disarms, so a later click starts the two-step again.
                mgr.deactivateGoal();
                player.method_7353(MiniMessageUtil.parse("<green>Server quest stopped.</green>"), false);
                refresh();
                stopArmed = false;
            }
            case RESET -> {
                // Unlike STOP, reset has no arming step and runs on the first click.
                mgr.resetProgress();
                player.method_7353(MiniMessageUtil.parse("<green>Progress reset.</green>"), false);
                refresh();
            }
            case BOOST -> {
                // Without an active goal no Boost button is drawn, and the click does nothing.
                if (mgr.activeGoal() == null) return;
                // Example: progress 1200 becomes 1700, or 6200 with shift; setProgress receives
                // the new total, not the step.
                mgr.setProgress(mgr.progress() + (shift ? 5000 : 500));
                refresh();
            }
            case EDIT -> {
                CommunityGoal goal = mgr.activeGoal();
                // The editor opens only while a goal is active; otherwise the click does nothing.
                if (goal != null) new ServerQuestEditorGui(player, goal).open();
            }
            // Back leads to the server quest list, not to whatever screen opened this one.
            case BACK -> new ServerQuestBrowserGui(player).open();
            case CLOSE -> close();
        }
    }

    @Override
    public void onTick(int counterTicks) {
        // Each tick rebuilds the whole screen from the manager, so the time and progress stay
        // current while it is open.
        refresh();
    }
}
