/*
 * Runs an admin-only inventory wizard that collects a new quest chain's difficulty, loop flag,
 * ordered step quest IDs and rewards, then registers and saves the chain and opens it in the chain
 * editor. The fields difficulty, loopable, steps and rewards hold all wizard state, and build()
 * draws every slot from them. Settings and removal clicks change one field and call refresh().
 * Step and reward pickers are separate GUIs that receive this instance as their callback. They
 * return their result through onQuestSelected or onRewardConfirmed, which append to the lists and
 * reopen this same wizard, so earlier choices survive the detour.
 */
package com.quaderia.cobblemonquests.gui.admin.chain;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.admin.reward.RewardCategoryGui;
import com.quaderia.cobblemonquests.gui.admin.reward.RewardWizardCallback;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.ChainPersister;
import com.quaderia.cobblemonquests.quest.ChainRegistry;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestChain;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Guided chain creation wizard.
 *
 * SLOT MAP:
 * 4      Preview
 * 10-11  Row 2: Difficulty, Loopable toggles
 * 19-26  Row 3: Steps + Add Step
 * 28-34  Row 4: Rewards + Add Reward
 * 45 = Back, 48 = Cancel, 50 = Create, 53 = Close
 */
public final class ChainWizardGui extends BaseGui
        implements RewardWizardCallback, StepPickerCallback {

    private static final int BG = 15;

    private static final int PREVIEW      = 4;

    // Settings row (row 2)
    private static final int DIFFICULTY   = 10;
    private static final int LOOPABLE     = 11;

    // Steps rows (row 3)
    private static final int[] STEP_SLOTS = { 19, 20, 21, 22, 23, 24, 25 };
    private static final int ADD_STEP     = 26;

    // Rewards row (row 4)
    private static final int[] REWARD_SLOTS = { 28, 29, 30, 31, 32, 33 };
    private static final int ADD_REWARD    = 34;

    // Control row (row 6)
    private static final int BACK       = 45;
    private static final int CANCEL     = 48;
    private static final int CREATE     = 50;
    private static final int CLOSE      = 53;

    private String difficulty = "Normal";
    private boolean loopable  = false;
    private final List<String> steps     = new ArrayList<>();
    private final List<Reward> rewards   = new ArrayList<>();

    private static final String[] DIFFICULTIES = { "Easy", "Normal", "Hard", "Expert" };

    /**
     * Every new wizard starts with one 50-star reward, which the admin can remove like any other
     * reward.
     */
    public ChainWizardGui(class_3222 player) {
        super(player, 6, MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>New Chain Wizard</b></gradient>"));
        // Default reward
        rewards.add(Reward.stars(new BigDecimal("50")));
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Filling every slot first makes step and reward slots past the end of their lists show
        // plain background.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        // ── Preview item ──────────────────────────────────────────────────────
        String genId = nextChainId();
        String name  = "<gradient:#ff6e7f:#bfe9ff>New Chain</gradient>";
        // The ID shown is what nextChainId returns now; creation calls it again, so the saved
        // chain gets this ID only if no chain has claimed it in between.
        safeSet(PREVIEW, ItemBuilder.of(class_1802.field_23983)
                .mmName(name).mmLore(" ")
                .mmLore("<gray>  ID: <yellow>" + genId + "</yellow></gray>")
                .mmLore("<gray>  Steps: <yellow>" + steps.size() + "</yellow></gray>")
                .mmLore("<gray>  Difficulty: " + diffTag() + "</gray>")
                .mmLore("<gray>  Loopable: " + (loopable ? "<green>Yes</green>" : "<red>No</red>") + "</gray>").mmLore(" ")
                .glow(true).build());

        // ── Settings ──────────────────────────────────────────────────────────
        safeSet(DIFFICULTY, ItemBuilder.of(class_1802.field_8371)
                .mmName("<gold>Difficulty: " + diffTag() + "</gold>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());
        safeSet(LOOPABLE, ItemBuilder.of(loopable ? class_1802.field_8340 : class_1802.field_8636)
                .mmName(loopable ? "<green>Loopable: ON</green>" : "<red>Loopable: OFF</red>")
                .mmLore("<dark_gray>Click to toggle</dark_gray>")
                .glow(loopable).build());

        // ── Steps ─────────────────────────────────────────────────────────────
        for (int i = 0; i < STEP_SLOTS.length; i++) {
            if (i < steps.size()) {
                String qid = steps.get(i);
                // A step whose quest ID is not in the quest registry still gets a slot, with a
                // paper icon and the raw ID as its label.
                Quest  q   = CobblemonQuests.get().quests().get(qid);
                safeSet(STEP_SLOTS[i], ItemBuilder.of(q != null ? q.icon : "minecraft:paper")
                        .mmName("<yellow>Step " + (i+1) + ": " + (q != null ? q.displayName : qid) + "</yellow>")
                        .mmLore("<dark_gray>Click to remove</dark_gray>").build());
            }
        }
        safeSet(ADD_STEP, ItemBuilder.of(class_1802.field_8137)
                .mmName("<green>+ Add Step</green>")
                .mmLore("<gray>Pick a quest from your library.</gray>")
                .glow(true).build());

        // ── Rewards ───────────────────────────────────────────────────────────
        for (int i = 0; i < REWARD_SLOTS.length; i++) {
            if (i < rewards.size())
                safeSet(REWARD_SLOTS[i], ItemBuilder.of(class_1802.field_8407)
                        .mmName("<yellow>" + rewards.get(i).summary() + "</yellow>")
                        .mmLore("<dark_gray>Click to remove</dark_gray>").build());
        }
        safeSet(ADD_REWARD, ItemBuilder.of(class_1802.field_8137)
                .mmName("<green>+ Add Reward</green>").glow(true).build());

        // ── Controls ──────────────────────────────────────────────────────────
        safeSet(BACK,    GuiButtons.back());
        safeSet(CANCEL,  GuiButtons.cancel());
        // With no steps this slot shows a placeholder, and onSlotClick separately ignores Create
        // clicks while steps is empty, so the two checks go together.
        safeSet(CREATE,  steps.isEmpty()
                ? ItemBuilder.of(class_1802.field_8298).mmName("<gray>Add at least 1 step</gray>").build()
                : ItemBuilder.of(class_1802.field_8131)
                        .mmName("<gradient:#a8e063:#56ab2f><b>Create Chain</b></gradient>")
                        .mmLore("<gray>Saves to chains/ folder.</gray>")
                        .glow(true).build());
        safeSet(CLOSE,   GuiButtons.close());
    }

    /**
     * Matches case-insensitively; any value outside the four known words renders as Normal.
     */
    private String diffTag() {
        return switch (difficulty.toLowerCase()) {
            case "easy"   -> "<green>Easy</green>";
            case "hard"   -> "<red>Hard</red>";
            case "expert" -> "<dark_red><b>Expert</b></dark_red>";
            default       -> "<yellow>Normal</yellow>";
        };
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // Back, Cancel and Close all go to the chain browser without saving anything collected
        // here.
        if (slot == BACK || slot == CANCEL || slot == CLOSE) {
            new ChainBrowserGui(player).open(); return;
        }

        // Difficulty cycle
        if (slot == DIFFICULTY) {
            // Finds the current entry's index; if none matches, idx stays 0 and the next value is
            // Normal. Example: Expert is index 3, (3 + 1) % 4 = 0, so it wraps to Easy.
            int idx = 0;
            for (int i = 0; i < DIFFICULTIES.length; i++)
                if (DIFFICULTIES[i].equalsIgnoreCase(difficulty)) { idx = i; }
            difficulty = DIFFICULTIES[(idx + 1) % DIFFICULTIES.length];
            refresh(); return;
        }

        // Loopable toggle
        if (slot == LOOPABLE) {
            loopable = !loopable; refresh(); return;
        }

        // Add step
        if (slot == ADD_STEP) {
            // Passes this wizard as the StepPickerCallback; the chosen quest arrives later through
            // onQuestSelected.
            new StepPickerGui(player, this, 0).open(); return;
        }

        // Add reward
        if (slot == ADD_REWARD) {
            new RewardCategoryGui(player, this).open(); return;
        }

        // Remove step
        for (int i = 0; i < STEP_SLOTS.length; i++) {
            // The index check lets clicks on empty step slots fall through; removing shifts later
            // steps one place left, keeping the remaining order.
            if (slot == STEP_SLOTS[i] && i < steps.size()) {
                steps.remove(i); refresh(); return;
            }
        }

        // Remove reward
        for (int i = 0; i < REWARD_SLOTS.length; i++) {
            if (slot == REWARD_SLOTS[i] && i < rewards.size()) {
                rewards.remove(i); refresh(); return;
            }
        }

        // Create
        if (slot == CREATE && !steps.isEmpty()) {
            String id   = nextChainId();
            String name = "<gradient:#ff6e7f:#bfe9ff>New Chain</gradient>";
            // Copies steps and rewards into new lists so the chain does not share this wizard's
            // mutable lists.
            QuestChain chain = new QuestChain(id, name, List.of(), "minecraft:chain",
                    new ArrayList<>(steps), new ArrayList<>(rewards), loopable, difficulty);
            // The chain goes into the registry before saving, so it stays in memory even when save
            // returns false; the audit entry records that result, and the editor opens either way.
            CobblemonQuests.get().chains().put(chain);
            boolean ok = ChainPersister.save(chain);
            AuditLogger.event("ADMIN_NEW_CHAIN", player.method_7334().getName(), id, "via wizard", ok);
            player.method_7353(MiniMessageUtil.parse(ok
                    ? "<green>Created chain <yellow>" + id + "</yellow>. Edit display name in the editor.</green>"
                    : "<red>Save failed</red>"), false);
            new ChainEditorGui(player, chain).open();
        }
    }

    /**
     * Both callbacks append to the end and call open() on this instance; a quest ID added twice
     * becomes two steps.
     */
    @Override public void onRewardConfirmed(class_3222 player, Reward reward) {
        rewards.add(reward); open();
    }

    @Override public void onQuestSelected(class_3222 player, String questId) {
        steps.add(questId); open();
    }

    /**
     * Returns the lowest chain_N, N from 1 to 9999, absent from the registry; with chain_1 and
     * chain_2 taken it returns chain_3. If all are taken it falls back to chain_ plus the current
     * epoch milliseconds.
     */
    private static String nextChainId() {
        ChainRegistry reg = CobblemonQuests.get().chains();
        for (int i = 1; i < 10000; i++) {
            String id = "chain_" + i;
            if (reg.get(id) == null) return id;
        }
        return "chain_" + System.currentTimeMillis();
    }
}
