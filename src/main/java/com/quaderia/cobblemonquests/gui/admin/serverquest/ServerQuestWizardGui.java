/*
 * Builds a brand-new community goal in one screen, starting from defaults and two seeded rewards.
 * Clicks change this object's fields and call refresh() to redraw. Reward picks go out to the
 * reward category screen and come back through onRewardConfirmed into the list chosen by addingTo.
 * That reopens this same instance, so the draft survives the round trip. Nothing is stored until
 * Create takes the first free id, registers and persists the goal, logs it and opens the editor on
 * it.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Server Quest Creation Wizard — a single GUI with all options visible.
 * <p>
 * Flow: set objective type, target, duration, add rewards, add top-3 bonuses,
 * then click CREATE. No intermediate "save" step.
 */
public final class ServerQuestWizardGui extends BaseGui implements RewardWizardCallback {

    /**
     * As in the editor, BG is a glass argument rather than a slot index, so it does not clash with
     * DURATION_LABEL.
     */
    private static final int BG = 15, PREVIEW = 4;
    private static final int OBJECTIVE = 10, TARGET_DEC = 11, TARGET_LABEL = 12, TARGET_INC = 13;
    private static final int DURATION_DEC = 14, DURATION_LABEL = 15, DURATION_INC = 16;
    private static final int REWARDS_LABEL = 19, REWARD_SLOTS[] = {20, 21, 22}, ADD_REWARD = 23;
    private static final int TOP_LABEL = 24, ADD_TOP = 25;
    private static final int CREATE = 31, BACK = 27, CLOSE = 35;

    /**
     * A new draft defaults to catch_pokemon, a target of 1000 and one day.
     */
    private QuestObjectiveType objectiveType = QuestObjectiveType.CATCH_POKEMON;
    private int target = 1000;
    private long durationMinutes = 1440; // 24h
    private final List<Reward> rewards = new ArrayList<>();
    private final List<Reward> top1 = new ArrayList<>();
    private final List<Reward> top2 = new ArrayList<>();
    private final List<Reward> top3 = new ArrayList<>();
    /**
     * The add-reward and top-bonus clicks set this before the category screen opens, and
     * onRewardConfirmed reads it.
     */
    private int addingTo = 0; // 0=main, 1=#1, 2=#2, 3=#3

    /**
     * Must stay ascending, because cycleDuration takes the first entry at or above the current
     * value.
     */
    private static final long[] DURATION_PRESETS = {60, 180, 360, 720, 1440, 2880, 4320, 7200, 10080};

    public ServerQuestWizardGui(class_3222 player) {
        super(player, 4, MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>New Server Quest</b></gradient>"));
        // The main reward can later be removed through its slot. The seeded #1 bonus has no remove
        // button on this screen.
        rewards.add(Reward.stars(new BigDecimal("100")));
        top1.add(Reward.stars(new BigDecimal("300")));
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Background fill comes first, so empty reward slots show filler after each refresh.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        // Preview
        safeSet(PREVIEW, ItemBuilder.of(class_1802.field_8204)
                .mmName("<gradient:#a8e063:#56ab2f><b>Server Quest Preview</b></gradient>")
                .mmLore("<gray>  Type: <yellow>" + objectiveType.id() + "</yellow></gray>")
                .mmLore("<gray>  Target: <yellow>" + target + "</yellow></gray>")
                .mmLore("<gray>  Duration: <yellow>" + formatDuration() + "</yellow></gray>")
                .mmLore("<gray>  Rewards: <yellow>" + rewards.size() + "</yellow></gray>")
                .glow(true).build());

        // Objective cycle button
        safeSet(OBJECTIVE, ItemBuilder.of(class_1802.field_22420)
                .mmName("<gold>Type: <yellow>" + objectiveType.id() + "</yellow></gold>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());

        // Target
        safeSet(TARGET_DEC, ItemBuilder.of(class_1802.field_8264).mmName("<red>-100</red>").mmLore("<gray>Shift = -1000</gray>").build());
        safeSet(TARGET_LABEL, ItemBuilder.of(class_1802.field_8107).mmName("<gold>Target: <yellow>" + target + "</yellow></gold>").build());
        safeSet(TARGET_INC, ItemBuilder.of(class_1802.field_8408).mmName("<green>+100</green>").mmLore("<gray>Shift = +1000</gray>").build());

        // Duration
        safeSet(DURATION_DEC, ItemBuilder.of(class_1802.field_8264).mmName("<red>Shorter</red>").build());
        safeSet(DURATION_LABEL, ItemBuilder.of(class_1802.field_8557).mmName("<gold>Duration: <yellow>" + formatDuration() + "</yellow></gold>").build());
        safeSet(DURATION_INC, ItemBuilder.of(class_1802.field_8408).mmName("<green>Longer</green>").build());

        // Rewards
        safeSet(REWARDS_LABEL, ItemBuilder.of(class_1802.field_8106).mmName("<gold>Rewards (" + rewards.size() + ")</gold>").build());
        // At most three main rewards are drawn, and any extras appear only in the label's count.
        for (int i = 0; i < REWARD_SLOTS.length && i < rewards.size(); i++) {
            safeSet(REWARD_SLOTS[i], ItemBuilder.of(class_1802.field_8407)
                    .mmName("<yellow>" + rewards.get(i).summary() + "</yellow>")
                    .mmLore("<dark_gray>Click to remove</dark_gray>").build());
        }
        safeSet(ADD_REWARD, ItemBuilder.of(class_1802.field_8137).mmName("<green>+ Add Reward</green>").glow(true).build());

        // Top 3
        safeSet(TOP_LABEL, ItemBuilder.of(class_1802.field_8494)
                .mmName("<gradient:#ffd700:#ff8c00><b>Top 3 Bonus</b></gradient>")
                .mmLore("<gray>  #1: " + top1.size() + " reward(s)</gray>")
                .mmLore("<gray>  #2: " + top2.size() + " reward(s)</gray>")
                .mmLore("<gray>  #3: " + top3.size() + " reward(s)</gray>")
                .mmLore("<dark_gray>  Click to add #1 bonus</dark_gray>")
                .mmLore("<dark_gray>  Shift = #2, Right = #3</dark_gray>").build());
        safeSet(ADD_TOP, ItemBuilder.of(class_1802.field_8695).mmName("<gold>+ Add Top Bonus</gold>").build());

        // Actions
        safeSet(CREATE, target > 0 ? ItemBuilder.of(class_1802.field_8131)
                .mmName("<gradient:#a8e063:#56ab2f><b>Create</b></gradient>").glow(true).build()
                : ItemBuilder.of(class_1802.field_8298).mmName("<gray>Set target first</gray>").build());
        safeSet(BACK, GuiButtons.back());
        safeSet(CLOSE, GuiButtons.close());
    }

    /**
     * Same formatting as the editor: 4320 gives "3d 0h" and 180 gives "3h".
     */
    private String formatDuration() {
        if (durationMinutes <= 0) return "No limit";
        if (durationMinutes < 60) return durationMinutes + "m";
        if (durationMinutes < 1440) return (durationMinutes / 60) + "h";
        return (durationMinutes / 1440) + "d " + (durationMinutes % 1440) / 60 + "h";
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        boolean shift = action == class_1713.field_7794;
        // Back returns to the browser and Close shuts the screen; either way the draft is lost,
        // since nothing is stored before Create.
        if (slot == BACK) { new ServerQuestBrowserGui(player).open(); return; }
        if (slot == CLOSE) { close(); return; }

        if (slot == OBJECTIVE) {
            var v = QuestObjectiveType.values();
            // Advances to the next objective type and wraps from the last back to the first.
            objectiveType = v[(objectiveType.ordinal() + 1) % v.length];
            refresh(); return;
        }
        // Steps by 100, or 1000 with shift, and never goes below 1: 1000 minus a shift step gives
        // max(1, 0) = 1.
        if (slot == TARGET_DEC) { target = Math.max(1, target - (shift ? 1000 : 100)); refresh(); return; }
        // Capped at 1,000,000.
        if (slot == TARGET_INC) { target = Math.min(1000000, target + (shift ? 1000 : 100)); refresh(); return; }
        if (slot == DURATION_DEC) { cycleDuration(-1); refresh(); return; }
        if (slot == DURATION_INC) { cycleDuration(1); refresh(); return; }

        // 0 sends the returned reward to the main list.
        if (slot == ADD_REWARD) { addingTo = 0; new RewardCategoryGui(player, this).open(); return; }
        if (slot == ADD_TOP || slot == TOP_LABEL) {
            // Right-click = #3, Shift = #2, default = #1
            addingTo = (button == 1) ? 3 : (shift ? 2 : 1);
            new RewardCategoryGui(player, this).open();
            return;
        }

        // Remove a reward
        for (int i = 0; i < REWARD_SLOTS.length && i < rewards.size(); i++) {
            if (slot == REWARD_SLOTS[i]) { rewards.remove(i); refresh(); return; }
        }

        if (slot == CREATE && target > 0) {
            // The id is chosen at click time against the live registry, so it is free when the
            // goal is registered just below.
            String id = nextId();
            // Display name, empty description and icon are fixed here; only type, target, rewards
            // and duration come from the screen. Each list is copied so the goal does not share
            // this draft's lists.
            CommunityGoal goal = new CommunityGoal(id,
                    "<gradient:#a8e063:#56ab2f><b>Server Quest</b></gradient>",
                    List.of(), "minecraft:filled_map",
                    objectiveType, target,
                    new ArrayList<>(rewards), new ArrayList<>(top1), new ArrayList<>(top2), new ArrayList<>(top3),
                    durationMinutes);
            // Registers a copy of the current map with the new goal added, using an anonymous
            // LinkedHashMap subclass whose initializer block does the put.
            CobblemonQuests.get().communityGoals().registerGoals(new LinkedHashMap<String, CommunityGoal>(CobblemonQuests.get().communityGoals().allGoals()) {{ put(id, goal); }});
            CommunityGoalPersister.save(goal);
            AuditLogger.event("ADMIN_NEW_SERVERQUEST", player.method_7334().getName(), id, "-", true);
            player.method_7353(MiniMessageUtil.parse("<green>Created server quest <yellow>" + id + "</yellow></green>"), false);
            // Opens the editor on the new goal, so any later change goes through the editor's save
            // path.
            new ServerQuestEditorGui(player, goal).open();
        }
    }

    /**
     * Finds the first preset at or above the current duration, steps one place and clamps. From
     * 1440, Longer gives 2880. From 10080, the last index, Longer stays at 10080.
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
        // Adds the reward to the list chosen by addingTo, then reopens this same instance rather
        // than building a new one, so every field and earlier reward survives.
        switch (addingTo) {
            case 1 -> top1.add(r);
            case 2 -> top2.add(r);
            case 3 -> top3.add(r);
            default -> rewards.add(r);
        }
        open(); // Refresh
    }

    /**
     * Returns the first unused server_quest_N for N from 1 to 9999: with server_quest_1 and
     * server_quest_2 taken it returns server_quest_3. Only if every one of those is taken does it
     * fall back to the current time in milliseconds as the suffix.
     */
    private static String nextId() {
        Map<String, CommunityGoal> goals = CobblemonQuests.get().communityGoals().allGoals();
        for (int i = 1; i < 10000; i++) { String id = "server_quest_" + i; if (!goals.containsKey(id)) return id; }
        return "server_quest_" + System.currentTimeMillis();
    }
}
