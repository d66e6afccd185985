/*
 * Runs an admin-only four-row wizard that builds a single quest from cycled settings, a clamped
 * target count and a reward list, saves it, and passes its ID to a StepPickerCallback as a new
 * chain step. buildPreview() turns the current fields into a Quest with a generated ID,
 * description and icon. build() renders that quest in the preview slot, and the Create click calls
 * buildPreview() again and registers that result. Reward picking goes to RewardCategoryGui with
 * this instance as callback and comes back through onRewardConfirmed, which appends the reward and
 * reopens this wizard.
 */
package com.quaderia.cobblemonquests.gui.admin.chain;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.admin.reward.RewardCategoryGui;
import com.quaderia.cobblemonquests.gui.admin.reward.RewardWizardCallback;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.HiddenTriggers;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestCategory;
import com.quaderia.cobblemonquests.quest.QuestObjective;
import com.quaderia.cobblemonquests.quest.QuestObjectiveType;
import com.quaderia.cobblemonquests.quest.QuestPersister;
import com.quaderia.cobblemonquests.quest.QuestRarity;
import com.quaderia.cobblemonquests.quest.QuestRegistry;
import com.quaderia.cobblemonquests.quest.QuestType;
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
 * Simplified quest wizard used while building a chain.
 * After creating a quest it hands it to the chain callback as a new step.
 *
 * Shows: type, category, rarity, objective type, target count, up to 5 rewards.
 * Auto-generates quest ID, description and icon based on objective.
 */
public final class InlineQuestWizard extends BaseGui implements RewardWizardCallback {

    private static final int BG = 15;

    private static final int PREVIEW    = 4;
    private static final int TYPE_SLOT  = 10;
    private static final int CATEGORY_SLOT = 11;
    private static final int RARITY_SLOT   = 12;
    private static final int OBJECTIVE_SLOT = 13;
    private static final int TARGET_DEC    = 14;
    private static final int TARGET_LABEL  = 15;
    private static final int TARGET_INC    = 16;
    /**
     * Five reward slots; rewards added past the fifth are still put on the quest but get no
     * button.
     */
    private static final int[] REWARD_SLOTS = { 19, 20, 21, 22, 23 };
    private static final int ADD_REWARD    = 24;
    private static final int CREATE        = 31;
    private static final int CANCEL        = 27;
    private static final int CLOSE         = 35;

    /**
     * Receives the new quest's ID after Create; Cancel and Close never call it.
     */
    private final StepPickerCallback chainCallback;

    private QuestType          type          = QuestType.NORMAL;
    private QuestCategory      category      = QuestCategory.CATCHING;
    private QuestRarity        rarity        = QuestRarity.COMMON;
    private QuestObjectiveType objectiveType = QuestObjectiveType.CATCH_POKEMON;
    /**
     * Kept between 1 and 100000 by the minus and plus clicks.
     */
    private int                target        = 5;
    private final List<Reward> rewards       = new ArrayList<>();

    /**
     * Starts with one 10-star reward, removable like any other.
     */
    public InlineQuestWizard(class_3222 player, StepPickerCallback chainCallback) {
        super(player, 4, MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>Quick Quest (for chain)</b></gradient>"));
        this.chainCallback = chainCallback;
        rewards.add(Reward.stars(new BigDecimal("10")));
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Fill background glass
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        // Preview
        Quest preview = buildPreview();
        safeSet(PREVIEW, QuestItemRenderer.render(preview, null));

        // Type, category, rarity
        safeSet(TYPE_SLOT, ItemBuilder.of(class_1802.field_8407)
                .mmName("<gold>Type: <yellow>" + type.id() + "</yellow></gold>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());
        safeSet(CATEGORY_SLOT, ItemBuilder.of(class_1802.field_8407)
                .mmName("<aqua>Category: <yellow>" + category.id() + "</yellow></aqua>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());
        safeSet(RARITY_SLOT, ItemBuilder.of(class_1802.field_8407)
                .mmName(GuiTheme.rarityLabel(rarity))
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());

        // Objective type
        safeSet(OBJECTIVE_SLOT, ItemBuilder.of(class_1802.field_22420)
                .mmName("<gold>Objective: <yellow>" + objectiveType.id() + "</yellow></gold>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());

        // Target ±
        safeSet(TARGET_DEC, ItemBuilder.of(class_1802.field_8264).mmName("<red>-1</red>")
                .mmLore("<gray>Shift = -10</gray>").build());
        safeSet(TARGET_LABEL, ItemBuilder.of(class_1802.field_27070)
                .mmName("<gold>Target: <yellow>" + target + "</yellow></gold>").build());
        safeSet(TARGET_INC, ItemBuilder.of(class_1802.field_8408).mmName("<green>+1</green>")
                .mmLore("<gray>Shift = +10</gray>").build());

        // Rewards
        for (int i = 0; i < REWARD_SLOTS.length; i++) {
            if (i < rewards.size())
                safeSet(REWARD_SLOTS[i], ItemBuilder.of(class_1802.field_8407)
                        .mmName("<yellow>" + rewards.get(i).summary() + "</yellow>")
                        .mmLore("<dark_gray>Click to remove</dark_gray>").build());
        }
        safeSet(ADD_REWARD, ItemBuilder.of(class_1802.field_8137).mmName("<green>+ Reward</green>").glow(true).build());

        // Actions
        safeSet(CANCEL, GuiButtons.cancel());
        safeSet(CREATE, ItemBuilder.of(class_1802.field_8131)
                .mmName("<gradient:#a8e063:#56ab2f><b>Create & Add to Chain</b></gradient>")
                .mmLore("<gray>Saves quest + adds as step</gray>").glow(true).build());
        safeSet(CLOSE, GuiButtons.close());
    }

    /**
     * Calls nextId() each time and writes the description as the objective ID, a multiplication
     * sign and the target, e.g. "<objective id> × 5" for target 5. The rewards are copied into a
     * new list, so the quest does not share this wizard's list.
     */
    private Quest buildPreview() {
        String id = nextId();
        var obj = new QuestObjective(objectiveType, target, QuestObjective.Filters.EMPTY);
        return new Quest(id, type, category, rarity,
                "<gradient:#a8e063:#56ab2f>New Quest</gradient>",
                List.of("<gray>" + objectiveType.id() + " × " + target + "</gray>"),
                guessIcon(), obj, null, new ArrayList<>(rewards),
                HiddenTriggers.EMPTY, false);
    }

    private String guessIcon() {
        // A switch expression over an enum with no default must name every QuestObjectiveType
        // constant, so adding a constant without a case here fails compilation.
        return switch (objectiveType) {
            case CATCH_POKEMON, CATCH_SHINY, CATCH_LEGENDARY -> "cobblemon:poke_ball";
            case WIN_BATTLE, DEFEAT_WILD -> "minecraft:iron_sword";
            case LEVEL_UP, GAIN_LEVELS -> "minecraft:experience_bottle";
            case EVOLVE_POKEMON, USE_CANDY -> "cobblemon:rare_candy";
            case USE_POKEBALL -> "cobblemon:poke_ball";
            case VISIT_BIOME -> "minecraft:compass";
            case VISIT_DIMENSION -> "minecraft:end_portal_frame";
            case COMPLETE_POKEHUNT -> "minecraft:filled_map";
            case COMPLETE_RAID -> "minecraft:totem_of_undying";
            case HATCH_EGG -> "minecraft:turtle_egg";
        };
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // The shift flag only changes the step size of the two target buttons.
        boolean shift = action == class_1713.field_7794;

        // Closes without building a quest or notifying chainCallback.
        if (slot == CANCEL || slot == CLOSE) { this.close(); return; }

        // Each cycle moves to the next enum constant by ordinal and wraps from the last constant
        // back to the first.
        if (slot == TYPE_SLOT) { type = QuestType.values()[(type.ordinal()+1) % QuestType.values().length]; refresh(); return; }
        if (slot == CATEGORY_SLOT) { category = QuestCategory.values()[(category.ordinal()+1) % QuestCategory.values().length]; refresh(); return; }
        if (slot == RARITY_SLOT)  { rarity = QuestRarity.values()[(rarity.ordinal()+1) % QuestRarity.values().length]; refresh(); return; }
        if (slot == OBJECTIVE_SLOT) {
            var vals = QuestObjectiveType.values();
            objectiveType = vals[(objectiveType.ordinal()+1) % vals.length]; refresh(); return;
        }
        // Clamps at 1: from 5, a shift-click gives max(1, 5 - 10) = 1 and a plain click gives 4.
        if (slot == TARGET_DEC) { target = Math.max(1, target - (shift ? 10 : 1)); refresh(); return; }
        // Clamps at 100000: from 99995, a shift-click gives min(100000, 100005) = 100000.
        if (slot == TARGET_INC) { target = Math.min(100000, target + (shift ? 10 : 1)); refresh(); return; }
        if (slot == ADD_REWARD) { new RewardCategoryGui(player, this).open(); return; }

        for (int i = 0; i < REWARD_SLOTS.length; i++) {
            // Clicks on empty reward slots fall through via the index check; removal shifts later
            // rewards one place left.
            if (slot == REWARD_SLOTS[i] && i < rewards.size()) { rewards.remove(i); refresh(); return; }
        }

        if (slot == CREATE) {
            // Builds a new Quest rather than reusing the preview, so its ID comes from a fresh
            // nextId() call.
            Quest quest = buildPreview();
            // The quest is registered before saving, and the audit entry passes a constant true
            // regardless of the save call.
            CobblemonQuests.get().quests().put(quest);
            QuestPersister.save(quest);
            AuditLogger.event("ADMIN_INLINE_QUEST", player.method_7334().getName(), quest.id, "chain-step", true);
            // Any Throwable from sending the chat message is swallowed so the callback below still
            // runs.
            try { player.method_7353(MiniMessageUtil.parse("<green>Created + added: <yellow>" + quest.id + "</yellow></green>"), false); } catch (Throwable ignored) {}
            // Hands the new ID to the chain callback; when that is ChainWizardGui, it appends the
            // step and reopens that wizard.
            chainCallback.onQuestSelected(player, quest.id);
        }
    }

    /**
     * Appends the reward and reopens this same instance, keeping every other setting.
     */
    @Override public void onRewardConfirmed(class_3222 player, Reward reward) {
        rewards.add(reward);
        open();
    }

    /**
     * Returns the lowest quest_N, N from 1 to 9999, absent from the quest registry; with quest_1
     * taken and quest_2 free it returns quest_2. Otherwise it falls back to quest_ plus the
     * current epoch milliseconds.
     */
    private static String nextId() {
        QuestRegistry reg = CobblemonQuests.get().quests();
        for (int i = 1; i < 10000; i++) {
            if (reg.get("quest_" + i) == null) return "quest_" + i;
        }
        return "quest_" + System.currentTimeMillis();
    }
}
