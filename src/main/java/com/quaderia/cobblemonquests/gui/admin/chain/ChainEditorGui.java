/*
 * Edits one quest chain in an admin-only six-row menu by keeping a mutable working copy of its
 * fields. Each click changes one field and calls `refresh`. Nothing is written to the registry or
 * through `ChainPersister` until Save or Duplicate is clicked; Delete acts on the registry after a
 * second click. Adding a step or a reward opens another menu with this editor as the callback, and
 * that callback appends the item and opens a new editor built from the working copy. Back and
 * Close both return to the chain browser and drop unsaved edits.
 */
package com.quaderia.cobblemonquests.gui.admin.chain;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.admin.reward.RewardCategoryGui;
import com.quaderia.cobblemonquests.gui.admin.reward.RewardWizardCallback;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.ChainPersister;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestChain;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Full chain configuration editor.
 *
 * <p>Layout (54 = 6 rows):
 * <pre>
 * r1: 4 = chain preview (icon + name + summary)
 * r2: 10=Difficulty cycle  11=Loopable toggle  13=Icon display
 * r3: 18=Steps label  19-25=step entries  26=Add Step
 * r4: 27=Rewards label  28-33=reward entries  34=Add Reward
 * r5: 37=Move Up  40=Selected step  43=Move Down  44=Remove Step
 * r6: 45=Back  47=Duplicate  48=Delete  50=Save  53=Close
 * </pre>
 */
public final class ChainEditorGui extends BaseGui implements RewardWizardCallback, StepPickerCallback {

    private static final int PREVIEW = 4;
    private static final int DIFFICULTY = 10;
    private static final int LOOPABLE = 11;
    private static final int ICON_DISPLAY = 13;
    private static final int STEPS_LABEL = 18;
    /**
     * Seven step slots means only steps at indices 0 to 6 are drawn or can be selected.
     */
    private static final int[] STEP_SLOTS = {19,20,21,22,23,24,25};
    private static final int ADD_STEP = 26;
    private static final int REWARDS_LABEL = 27;
    /**
     * Six reward slots means only the first six rewards are drawn or can be clicked.
     */
    private static final int[] REWARD_SLOTS = {28,29,30,31,32,33};
    private static final int ADD_REWARD = 34;
    // Step ordering controls (shown when a step is selected)
    private static final int STEP_MOVE_UP = 37;
    private static final int SELECTED_STEP_LABEL = 40;
    private static final int STEP_MOVE_DOWN = 43;
    private static final int REMOVE_STEP = 44;
    // Bottom bar
    private static final int BACK = 45, DUPLICATE = 47, DELETE = 48, SAVE = 50, CLOSE = 53;

    // Mutable working copy
    private final String originalId;
    /**
     * These fields are the working copy that `buildChain` packs back into a `QuestChain`.
     */
    private String displayName;
    private String icon;
    private List<String> description;
    private final List<String> steps = new ArrayList<>();
    private final List<Reward> rewards = new ArrayList<>();
    private boolean loopable;
    private String difficulty;
    // Currently selected step index (-1 = none)
    private int selectedStepIndex = -1;
    /**
     * The first Delete click sets this flag and the second click deletes. A new editor instance
     * always starts with it unarmed.
     */
    private boolean deleteArmed = false;

    public ChainEditorGui(class_3222 player, QuestChain source) {
        super(player, 6, MiniMessageUtil.parse(
                "<gradient:#ff6e7f:#bfe9ff><b>Edit Chain: " + source.id + "</b></gradient>"));
        // The id is never editable here, so Save always writes the chain under this id.
        this.originalId = source.id;
        this.displayName = source.displayName;
        this.icon = source.icon;
        // The description, steps and rewards are copied into the editor's own lists, so reordering
        // or removing items here does not change the source chain's lists.
        this.description = new ArrayList<>(source.description);
        this.steps.addAll(source.steps);
        this.rewards.addAll(source.rewards);
        this.loopable = source.loopable;
        this.difficulty = source.difficulty;
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Every slot gets filler first. Step, reward and ordering slots that are not drawn below
        // then stay filled.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(15).build());

        // Preview
        safeSet(PREVIEW, ItemBuilder.of(icon)
                .mmName(displayName)
                .mmLore(" ")
                .mmLore("<gray>  Steps: <yellow>" + steps.size() + "</yellow></gray>")
                .mmLore("<gray>  Difficulty: " + difficultyTag() + "</gray>")
                .mmLore("<gray>  Loopable: " + (loopable ? "<green>Yes</green>" : "<red>No</red>") + "</gray>")
                .mmLore("<gray>  Rewards: <yellow>" + rewards.size() + "</yellow></gray>")
                .mmLore(" ")
                .glow(true)
                .build());

        // Difficulty
        safeSet(DIFFICULTY, ItemBuilder.of(class_1802.field_8371)
                .mmName("<gold>Difficulty: " + difficultyTag() + "</gold>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>")
                .build());

        // Loopable
        safeSet(LOOPABLE, ItemBuilder.of(loopable ? class_1802.field_8340 : class_1802.field_8636)
                .mmName(loopable ? "<green>Loopable: ON</green>" : "<red>Loopable: OFF</red>")
                .mmLore("<dark_gray>Click to toggle</dark_gray>")
                .glow(loopable)
                .build());

        // Icon
        safeSet(ICON_DISPLAY, ItemBuilder.of(icon)
                .mmName("<aqua>Icon: <yellow>" + icon + "</yellow></aqua>")
                .mmLore("<dark_gray>Click to cycle common icons</dark_gray>")
                .build());

        // Steps header
        safeSet(STEPS_LABEL, ItemBuilder.of(class_1802.field_23983)
                .mmName("<gradient:#ff6e7f:#bfe9ff><b>Steps (" + steps.size() + ")</b></gradient>")
                .mmLore("<gray>Click a step to select it.</gray>")
                .mmLore("<gray>Use arrows below to reorder.</gray>")
                .build());

        // Step slots
        for (int i = 0; i < STEP_SLOTS.length; i++) {
            // Slots beyond the current number of steps are skipped and keep the filler.
            if (i < steps.size()) {
                String qid = steps.get(i);
                // The lookup can return null for an id with no matching quest. The entry then
                // falls back to a paper icon and shows the raw id as its name.
                Quest q = CobblemonQuests.get().quests().get(qid);
                // The selected step is drawn with a green arrow, different lore and a glow, so the
                // admin can see which step the controls below will act on.
                boolean selected = (i == selectedStepIndex);
                ItemBuilder sb = ItemBuilder.of(q != null ? q.icon : "minecraft:paper")
                        .mmName((selected ? "<green>▶ " : "<yellow>") + "Step " + (i + 1) + ": "
                                + (q != null ? q.displayName : qid) + (selected ? "</green>" : "</yellow>"))
                        .mmLore("<dark_gray>" + qid + "</dark_gray>")
                        .mmLore(selected
                                ? "<gold>Selected — use arrows to move</gold>"
                                : "<dark_gray>Click to select</dark_gray>");
                if (selected) sb.glow(true);
                safeSet(STEP_SLOTS[i], sb.build());
            }
        }

        // Add Step
        safeSet(ADD_STEP, ItemBuilder.of(class_1802.field_8137)
                .mmName("<green>+ Add Step</green>")
                .mmLore("<gray>Browse quests to pick one.</gray>")
                .glow(true)
                .build());

        // Step ordering controls (only shown when a step is selected)
        if (selectedStepIndex >= 0 && selectedStepIndex < steps.size()) {
            // The four ordering controls are drawn only while a valid step is selected, which is
            // the same check `onSlotClick` uses before it acts on them.
            safeSet(STEP_MOVE_UP, ItemBuilder.of(class_1802.field_8408)
                    .mmName("<green>▲ Move Up</green>")
                    .build());
            safeSet(SELECTED_STEP_LABEL, ItemBuilder.of(class_1802.field_22420)
                    .mmName("<yellow>Selected: Step " + (selectedStepIndex + 1) + "</yellow>")
                    .build());
            safeSet(STEP_MOVE_DOWN, ItemBuilder.of(class_1802.field_8408)
                    .mmName("<green>▼ Move Down</green>")
                    .build());
            safeSet(REMOVE_STEP, ItemBuilder.of(class_1802.field_8187)
                    .mmName("<red>Remove Step</red>")
                    .build());
        }

        // Rewards header
        safeSet(REWARDS_LABEL, ItemBuilder.of(class_1802.field_8695)
                .mmName("<gold><b>Rewards (" + rewards.size() + ")</b></gold>")
                .mmLore("<gray>Click a reward to remove.</gray>")
                .build());

        // Reward slots
        for (int i = 0; i < REWARD_SLOTS.length; i++) {
            // As with steps, only existing rewards are drawn, and any later reward slots keep the
            // filler.
            if (i < rewards.size()) {
                Reward r = rewards.get(i);
                safeSet(REWARD_SLOTS[i], ItemBuilder.of(class_1802.field_8407)
                        .mmName("<yellow>" + r.summary() + "</yellow>")
                        .mmLore("<dark_gray>Click to remove</dark_gray>")
                        .build());
            }
        }

        // Add Reward
        safeSet(ADD_REWARD, ItemBuilder.of(class_1802.field_8137)
                .mmName("<green>+ Add Reward</green>")
                .glow(true)
                .build());

        // Bottom bar
        safeSet(BACK, GuiButtons.back());
        safeSet(DUPLICATE, GuiButtons.duplicate());
        // While Delete is armed, its slot shows a glowing confirm button instead of the normal
        // delete button.
        safeSet(DELETE, deleteArmed ? ItemBuilder.of(class_1802.field_8626)
                        .mmName("<red><b>CONFIRM DELETE</b></red>").glow(true).build()
                : GuiButtons.delete());
        safeSet(SAVE, GuiButtons.save());
        safeSet(CLOSE, GuiButtons.close());
    }

    private String difficultyTag() {
        // The match ignores case, so "HARD" and "hard" both show as Hard. Any value other than
        // easy, hard or expert is shown as Normal.
        return switch (difficulty.toLowerCase()) {
            case "easy" -> "<green>Easy</green>";
            case "hard" -> "<red>Hard</red>";
            case "expert" -> "<dark_red><b>Expert</b></dark_red>";
            default -> "<yellow>Normal</yellow>";
        };
    }

    /**
     * The steps and rewards are copied into new lists, so later edits in this editor do not alter
     * the chain that was built.
     */
    private QuestChain buildChain() {
        return new QuestChain(originalId, displayName, description, icon,
                new ArrayList<>(steps), new ArrayList<>(rewards),
                loopable, difficulty);
    }

    /**
     * The order of this array sets the cycle order used by the Difficulty button.
     */
    private static final String[] DIFFICULTIES = {"Easy", "Normal", "Hard", "Expert"};

    @Override
    public void onSlotClick(int slot, int button, class_1713 type) {
        // Neither button saves, so any unsaved edits are lost when the browser opens.
        if (slot == BACK || slot == CLOSE) {
            new ChainBrowserGui(player).open();
            return;
        }
        if (slot == DIFFICULTY) {
            // The current difficulty is matched without regard to case, and the next entry wraps
            // around. For example, "hard" sits at index 2 and becomes "Expert"; "Expert" sits at
            // index 3 and becomes index (3+1)%4=0, "Easy". An unrecognised value stays at index 0
            // and becomes "Normal".
            int idx = 0;
            for (int i = 0; i < DIFFICULTIES.length; i++)
                if (DIFFICULTIES[i].equalsIgnoreCase(difficulty)) { idx = i; break; }
            difficulty = DIFFICULTIES[(idx + 1) % DIFFICULTIES.length];
            refresh();
            return;
        }
        if (slot == LOOPABLE) {
            loopable = !loopable;
            refresh();
            return;
        }
        if (slot == ICON_DISPLAY) {
            // The icon cycles through this fixed list. An icon that is not in the list counts as
            // index 0, so it becomes "cobblemon:poke_ball".
            String[] icons = {"minecraft:chain", "cobblemon:poke_ball", "minecraft:book",
                             "minecraft:diamond", "minecraft:map", "cobblemon:master_ball",
                             "minecraft:nether_star"};
            int idx = 0;
            for (int i = 0; i < icons.length; i++)
                if (icons[i].equals(icon)) { idx = i; break; }
            icon = icons[(idx + 1) % icons.length];
            refresh();
            return;
        }
        // Step slot click — select / deselect
        for (int i = 0; i < STEP_SLOTS.length; i++) {
            if (slot == STEP_SLOTS[i] && i < steps.size()) {
                // Clicking the selected step again clears the selection. Clicking any other step
                // selects that step instead.
                selectedStepIndex = (selectedStepIndex == i) ? -1 : i;
                refresh();
                return;
            }
        }
        // Add Step
        if (slot == ADD_STEP) {
            new StepPickerGui(player, this, 0).open();
            return;
        }
        // Step ordering controls
        if (selectedStepIndex >= 0 && selectedStepIndex < steps.size()) {
            // A swap moves the step and the selection moves with it, so the same quest stays
            // highlighted. For example, selected index 2 swaps with 1 and the selection becomes 1.
            // At index 0, the Move Up button falls through and nothing happens.
            if (slot == STEP_MOVE_UP && selectedStepIndex > 0) {
                Collections.swap(steps, selectedStepIndex, selectedStepIndex - 1);
                selectedStepIndex--;
                refresh();
                return;
            }
            // This is the mirror of Move Up. The last step cannot move further down.
            if (slot == STEP_MOVE_DOWN && selectedStepIndex < steps.size() - 1) {
                Collections.swap(steps, selectedStepIndex, selectedStepIndex + 1);
                selectedStepIndex++;
                refresh();
                return;
            }
            if (slot == REMOVE_STEP) {
                // The selection is cleared after removal, because the old index would now point at
                // the next step or past the end of the list.
                steps.remove(selectedStepIndex);
                selectedStepIndex = -1;
                refresh();
                return;
            }
        }
        // Remove reward
        for (int i = 0; i < REWARD_SLOTS.length; i++) {
            // A reward click removes that reward at once, with no confirmation, and later rewards
            // shift one slot to the left.
            if (slot == REWARD_SLOTS[i] && i < rewards.size()) {
                rewards.remove(i);
                refresh();
                return;
            }
        }
        // Add Reward
        if (slot == ADD_REWARD) {
            new RewardCategoryGui(player, this).open();
            return;
        }
        // Duplicate
        if (slot == DUPLICATE) {
            // This finds an unused id in the registry. It tries `<id>_copy` first, then
            // `<id>_copy2`, `<id>_copy3`, and so on. For example, if "x_copy" and "x_copy2" are
            // both taken, the duplicate becomes "x_copy3".
            String newId = originalId + "_copy";
            int n = 2;
            while (CobblemonQuests.get().chains().get(newId) != null) newId = originalId + "_copy" + (n++);
            // The duplicate is built from the working copy, so it includes unsaved edits, while
            // the original chain is left as last saved.
            QuestChain dup = new QuestChain(newId, displayName, description,
                    icon, new ArrayList<>(steps), new ArrayList<>(rewards),
                    loopable, difficulty);
            // The duplicate is added to the registry before the write, so it stays in the registry
            // even when `ChainPersister.save` fails.
            CobblemonQuests.get().chains().put(dup);
            boolean ok = ChainPersister.save(dup);
            AuditLogger.event("ADMIN_DUP_CHAIN", player.method_7334().getName(), originalId, "→" + newId, ok);
            if (!ok) player.method_7353(MiniMessageUtil.parse("<red>Save failed</red>"), false);
            // The editor switches to the new copy, so further edits apply to the duplicate rather
            // than to the original.
            new ChainEditorGui(player, dup).open();
            return;
        }
        // Delete
        if (slot == DELETE) {
            // The first click only arms Delete and redraws the slot as a confirm button.
            if (!deleteArmed) {
                deleteArmed = true;
                refresh();
                return;
            }
            // The chain is removed from the registry and from persistence under its original id.
            // The result of neither call is checked before the success message.
            CobblemonQuests.get().chains().delete(originalId);
            ChainPersister.delete(originalId);
            AuditLogger.event("ADMIN_DEL_CHAIN", player.method_7334().getName(), originalId, "-", true);
            player.method_7353(MiniMessageUtil.parse(
                    "<green>Deleted chain <yellow>" + originalId + "</yellow></green>"), false);
            new ChainBrowserGui(player).open();
            return;
        }
        // Save
        if (slot == SAVE) {
            QuestChain c = buildChain();
            // The registry is updated before the write, so a failed save still leaves the edited
            // chain in memory; only the message and the audit entry reflect the failure.
            CobblemonQuests.get().chains().put(c);
            boolean ok = ChainPersister.save(c);
            AuditLogger.event("ADMIN_EDIT_CHAIN", player.method_7334().getName(), originalId,
                    "saved", ok);
            player.method_7353(MiniMessageUtil.parse(ok
                    ? "<green>Saved chain <yellow>" + originalId + "</yellow></green>"
                    : "<red>Save failed</red>"), false);
            new ChainBrowserGui(player).open();
        }
    }

    // Reward wizard callback
    @Override
    public void onRewardConfirmed(class_3222 viewer, Reward reward) {
        // A new editor is opened from `buildChain`, so unsaved edits carry over, while the step
        // selection and the Delete arming reset.
        rewards.add(reward);
        new ChainEditorGui(player, buildChain()).open();
    }

    @Override
    public void onQuestSelected(class_3222 viewer, String questId) {
        // The picked quest is appended as the last step, and a new editor is opened from the
        // working copy, the same way as for rewards.
        steps.add(questId);
        new ChainEditorGui(player, buildChain()).open();
    }
}
