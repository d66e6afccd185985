/*
 * Lets an admin change one existing community goal in a single chest-style screen. The constructor
 * copies the goal into this object's own fields and lists. build() draws those fields into slots.
 * onSlotClick changes a field and calls refresh() to redraw, or opens the reward category screen,
 * which hands the chosen reward back through onRewardConfirmed. addingTo must be set before that
 * screen opens, because it decides which list gets the reward. Edits stay in this object until
 * Save or Activate rebuild the goal under its original id, re-register the whole goal map and
 * persist the goal.
 */
package com.quaderia.cobblemonquests.gui.admin.serverquest;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.community.CommunityGoal;
import com.quaderia.cobblemonquests.community.CommunityGoalPersister;
import com.quaderia.cobblemonquests.gui.admin.reward.RewardCategoryGui;
import com.quaderia.cobblemonquests.gui.admin.reward.RewardWizardCallback;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.QuestObjectiveType;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public final class ServerQuestEditorGui extends BaseGui implements RewardWizardCallback {

    /**
     * BG is passed to ItemBuilder.glass and is not a slot index, so sharing the value 15 with
     * DURATION_LABEL causes no clash.
     */
    private static final int BG = 15, PREVIEW = 4;
    private static final int OBJECTIVE = 10, TARGET_DEC = 11, TARGET_LABEL = 12, TARGET_INC = 13;
    private static final int DURATION_DEC = 14, DURATION_LABEL = 15, DURATION_INC = 16;
    /**
     * There are only three reward slots, so a goal with more main rewards shows the first three
     * and counts the rest only in the label.
     */
    private static final int REWARDS_LABEL = 19, REWARD_SLOTS[] = {20, 21, 22}, ADD_REWARD = 23;
    private static final int TOP_LABEL = 24, ADD_TOP = 25;
    private static final int ACTIVATE = 28, RESET = 29, DELETE = 33, SAVE = 31, BACK = 27, CLOSE = 35;

    /**
     * Save, Activate and Delete all key on this id, which never changes, so every save overwrites
     * the same registry entry.
     */
    private final String originalId;
    private QuestObjectiveType objectiveType;
    private int target;
    private long durationMinutes;
    private final String displayName;
    private final List<String> description;
    private final String icon;
    private final List<Reward> rewards = new ArrayList<>();
    private final List<Reward> top1 = new ArrayList<>();
    private final List<Reward> top2 = new ArrayList<>();
    private final List<Reward> top3 = new ArrayList<>();
    /**
     * The add-reward and top-bonus clicks set this just before the category screen opens, and
     * onRewardConfirmed reads it; any value other than 1 to 3 sends the reward to the main list.
     */
    private int addingTo = 0; // 0=main, 1=#1, 2=#2, 3=#3
    /**
     * The first Delete click sets this and redraws the button as CONFIRM. Nothing in this instance
     * clears it, but every reopened editor is a new instance that starts disarmed.
     */
    private boolean deleteArmed = false;
    /**
     * Values are in minutes, from 1h up to 7d, in ascending order, which cycleDuration relies on
     * when it looks for the current position.
     */
    private static final long[] DURATION_PRESETS = {60, 180, 360, 720, 1440, 2880, 4320, 7200, 10080};

    public ServerQuestEditorGui(class_3222 player, CommunityGoal goal) {
        super(player, 4, MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>Edit: " + goal.id + "</b></gradient>"));
        this.originalId = goal.id;
        // A goal whose type did not load edits as catch_pokemon, the type its file is saved with.
        this.objectiveType = goal.type != null ? goal.type : QuestObjectiveType.CATCH_POKEMON;
        this.target = goal.target;
        this.durationMinutes = goal.durationMinutes;
        this.displayName = goal.displayName;
        // The description and reward lists are copied into this screen's own lists, so clicks here
        // never touch the loaded goal's lists.
        this.description = new ArrayList<>(goal.description);
        this.icon = goal.icon;
        this.rewards.addAll(goal.rewards);
        this.top1.addAll(goal.top1Rewards);
        this.top2.addAll(goal.top2Rewards);
        this.top3.addAll(goal.top3Rewards);
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Every slot is first filled with the background pane, so slots the code below skips, such
        // as empty reward slots, show filler instead of a stale item from the last draw.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        // Preview
        safeSet(PREVIEW, ItemBuilder.of(icon).mmName(displayName)
                .mmLore("<gray>  " + objectiveType.id() + " · " + target + " · " + formatDuration() + "</gray>")
                .glow(true).build());

        // Objective cycle
        safeSet(OBJECTIVE, ItemBuilder.of(class_1802.field_22420)
                .mmName("<gold>Type: <yellow>" + objectiveType.id() + "</yellow></gold>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());

        // Target
        safeSet(TARGET_DEC, ItemBuilder.of(class_1802.field_8264).mmName("<red>-100</red>").build());
        safeSet(TARGET_LABEL, ItemBuilder.of(class_1802.field_8107).mmName("<gold>Target: <yellow>" + target + "</yellow></gold>").build());
        safeSet(TARGET_INC, ItemBuilder.of(class_1802.field_8408).mmName("<green>+100</green>").build());

        // Duration
        safeSet(DURATION_DEC, ItemBuilder.of(class_1802.field_8264).mmName("<red>Shorter</red>").build());
        safeSet(DURATION_LABEL, ItemBuilder.of(class_1802.field_8557).mmName("<gold>Duration: <yellow>" + formatDuration() + "</yellow></gold>").build());
        safeSet(DURATION_INC, ItemBuilder.of(class_1802.field_8408).mmName("<green>Longer</green>").build());

        // Rewards
        safeSet(REWARDS_LABEL, ItemBuilder.of(class_1802.field_8106).mmName("<gold>Rewards (" + rewards.size() + ")</gold>").build());
        // The loop is bounded by both the slot array and the list size, so with no rewards the
        // background panes stay in place.
        for (int i = 0; i < REWARD_SLOTS.length && i < rewards.size(); i++) {
            safeSet(REWARD_SLOTS[i], ItemBuilder.of(class_1802.field_8407)
                    .mmName("<yellow>" + rewards.get(i).summary() + "</yellow>")
                    .mmLore("<dark_gray>Click to remove</dark_gray>").build());
        }
        safeSet(ADD_REWARD, ItemBuilder.of(class_1802.field_8137).mmName("<green>+ Reward</green>").glow(true).build());

        // Top 3
        safeSet(TOP_LABEL, ItemBuilder.of(class_1802.field_8494)
                .mmName("<gold>Top 3 (#1:" + top1.size() + " #2:" + top2.size() + " #3:" + top3.size() + ")</gold>")
                .mmLore("<dark_gray>Click=add#1, Shift=#2, Right=#3</dark_gray>").build());
        safeSet(ADD_TOP, ItemBuilder.of(class_1802.field_8695).mmName("<gold>+ Top Bonus</gold>").build());

        // Actions
        safeSet(ACTIVATE, ItemBuilder.of(class_1802.field_8131).mmName("<green><b>Activate Now</b></green>").glow(true).build());
        safeSet(RESET, ItemBuilder.of(class_1802.field_8492).mmName("<gold>Reset Progress</gold>").build());
        safeSet(DELETE, deleteArmed
                ? ItemBuilder.of(class_1802.field_8626).mmName("<red><b>CONFIRM</b></red>").glow(true).build()
                : GuiButtons.delete());

        // Nav
        safeSet(SAVE, GuiButtons.save());
        safeSet(BACK, GuiButtons.back());
        safeSet(CLOSE, GuiButtons.close());
    }

    /**
     * Picks the coarsest readable unit. Zero or less reads "No limit", under 60 is whole minutes,
     * and under a day is whole hours. Anything longer is days plus leftover hours: 2970 gives
     * 2970/1440 = 2 and (2970 % 1440)/60 = 1, so "2d 1h", while 90 truncates to "1h".
     */
    private String formatDuration() {
        if (durationMinutes <= 0) return "No limit";
        if (durationMinutes < 60) return durationMinutes + "m";
        if (durationMinutes < 1440) return (durationMinutes / 60) + "h";
        return (durationMinutes / 1440) + "d " + (durationMinutes % 1440) / 60 + "h";
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // Shift comes from the click action, while a right-click is recognised separately by
        // button == 1.
        boolean shift = action == class_1713.field_7794;
        // Back and Close both return to the browser without saving, so any edits held only in this
        // instance are dropped.
        if (slot == BACK || slot == CLOSE) { new ServerQuestBrowserGui(player).open(); return; }

        if (slot == OBJECTIVE) {
            var v = QuestObjectiveType.values();
            // Moves to the next enum constant, and the modulo wraps the last type back to the
            // first.
            objectiveType = v[(objectiveType.ordinal() + 1) % v.length];
            refresh(); return;
        }
        // Steps by 100, or 1000 with shift, and never goes below 1: 150 minus a shift step gives
        // max(1, -850) = 1.
        if (slot == TARGET_DEC) { target = Math.max(1, target - (shift ? 1000 : 100)); refresh(); return; }
        // The cap is 1,000,000, so 999,500 plus a shift step gives 1,000,000.
        if (slot == TARGET_INC) { target = Math.min(1000000, target + (shift ? 1000 : 100)); refresh(); return; }
        if (slot == DURATION_DEC) { cycleDuration(-1); refresh(); return; }
        if (slot == DURATION_INC) { cycleDuration(1); refresh(); return; }

        if (slot == ADD_REWARD) { addingTo = 0; new RewardCategoryGui(player, this).open(); return; }
        if (slot == ADD_TOP || slot == TOP_LABEL) {
            // button 1 is checked before shift, so a shift right-click still targets #3 and only a
            // plain click targets #1.
            addingTo = (button == 1) ? 3 : (shift ? 2 : 1);
            new RewardCategoryGui(player, this).open(); return;
        }

        // A position in REWARD_SLOTS is the same as the list index. After a removal the later
        // rewards shift down and are redrawn one slot earlier.
        for (int i = 0; i < REWARD_SLOTS.length && i < rewards.size(); i++) {
            if (slot == REWARD_SLOTS[i]) { rewards.remove(i); refresh(); return; }
        }

        // Saves first so the goal being activated carries the current edits, then marks it active
        // by its original id.
        if (slot == ACTIVATE) { saveGoal(); CobblemonQuests.get().communityGoals().setActiveGoal(originalId); player.method_7353(MiniMessageUtil.parse("<green>Activated!</green>"), false); refresh(); return; }
        // Resets progress without saving and without naming a goal, and does not redraw the
        // screen.
        if (slot == RESET) { CobblemonQuests.get().communityGoals().resetProgress(); player.method_7353(MiniMessageUtil.parse("<green>Progress reset.</green>"), false); return; }

        if (slot == DELETE) {
            if (!deleteArmed) { deleteArmed = true; refresh(); return; }
            // Edits a copy of the registry map and registers the whole map again, then deletes the
            // stored goal and logs it before going back to the browser.
            LinkedHashMap<String, CommunityGoal> goals = new LinkedHashMap<>(CobblemonQuests.get().communityGoals().allGoals());
            goals.remove(originalId);
            CobblemonQuests.get().communityGoals().registerGoals(goals);
            CommunityGoalPersister.delete(originalId);
            AuditLogger.event("ADMIN_DEL_SERVERQUEST", player.method_7334().getName(), originalId, "-", true);
            new ServerQuestBrowserGui(player).open();
            return;
        }

        // Unlike Activate, Save does not change which goal is active.
        if (slot == SAVE) {
            saveGoal();
            player.method_7353(MiniMessageUtil.parse("<green>Saved.</green>"), false);
            new ServerQuestBrowserGui(player).open();
        }
    }

    /**
     * Copies each reward list into the new goal, so later clicks on this screen cannot change the
     * registered goal. Putting under the existing key keeps the goal's place in the LinkedHashMap
     * order. The registry then receives the whole map, the single goal is persisted, and the edit
     * is logged.
     */
    private void saveGoal() {
        CommunityGoal goal = new CommunityGoal(originalId, displayName, description, icon,
                objectiveType, target,
                new ArrayList<>(rewards), new ArrayList<>(top1), new ArrayList<>(top2), new ArrayList<>(top3),
                durationMinutes);
        LinkedHashMap<String, CommunityGoal> goals = new LinkedHashMap<>(CobblemonQuests.get().communityGoals().allGoals());
        goals.put(originalId, goal);
        CobblemonQuests.get().communityGoals().registerGoals(goals);
        CommunityGoalPersister.save(goal);
        AuditLogger.event("ADMIN_EDIT_SERVERQUEST", player.method_7334().getName(), originalId, "saved", true);
    }

    /**
     * Finds the first preset at or above the current duration, steps one place and clamps to the
     * array ends. For 1440 that is index 4, so Longer gives 2880 and Shorter gives 720. A duration
     * of 0 also lands on index 0, so Longer gives 180 and Shorter gives 60.
     */
    private void cycleDuration(int dir) {
        int idx = 0;
        for (int i = 0; i < DURATION_PRESETS.length; i++) {
            if (DURATION_PRESETS[i] >= durationMinutes) { idx = i; break; }
        }
        idx = Math.max(0, Math.min(DURATION_PRESETS.length - 1, idx + dir));
        durationMinutes = DURATION_PRESETS[idx];
    }

    @Override
    public void onRewardConfirmed(class_3222 p, Reward r) {
        switch (addingTo) {
            case 1 -> top1.add(r);
            case 2 -> top2.add(r);
            case 3 -> top3.add(r);
            default -> rewards.add(r);
        }
        CommunityGoal rebuilt = new CommunityGoal(originalId, displayName, description, icon, objectiveType, target,
                new ArrayList<>(rewards), new ArrayList<>(top1), new ArrayList<>(top2), new ArrayList<>(top3), durationMinutes);
        new ServerQuestEditorGui(player, rebuilt).open();
    }
}
