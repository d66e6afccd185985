/*
 * Admin-only editor for one quest. It copies the quest's fields into working state, lets clicks
 * change type, category, rarity, target, the repeatable flag and the reward list, and rebuilds a
 * Quest from that state through buildQuest() for both the preview and Save. The registry and
 * QuestPersister are only written on Save, Duplicate or the second Delete click; Back and Cancel
 * open the browser without writing. "+ Add reward" passes this editor to RewardCategoryGui as its
 * RewardWizardCallback, and onRewardConfirmed appends the reward and opens a fresh editor built
 * from the current state.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.admin.reward.RewardCategoryGui;
import com.quaderia.cobblemonquests.gui.admin.reward.RewardWizardCallback;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.BonusObjective;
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
import com.quaderia.cobblemonquests.reward.RewardType;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * <h2>QuestEditorGui</h2>
 * Admin-only editor for a single quest.
 *
 * <p>Editable fields:
 * <ul>
 *   <li>Type / category / rarity — click to cycle.</li>
 *   <li>Target value — inc/dec buttons (hold shift for ±10).</li>
 *   <li>Rewards — click to remove, "+ Add" to add from category picker.</li>
 *   <li>Repeatable — toggle.</li>
 *   <li>Duplicate / Delete / Save.</li>
 * </ul>
 *
 * <p>Fields NOT editable in GUI:
 * display name / description / icon / objective type and filters / bonus / hidden triggers.
 */
public final class QuestEditorGui extends BaseGui implements RewardWizardCallback {

    /**
     * Preview sits in the top border row and replaces the glass there.
     */
    private static final int PREVIEW_SLOT = 4;

    // Editable fields
    private static final int TYPE_SLOT = 19;
    private static final int CATEGORY_SLOT = 20;
    private static final int RARITY_SLOT = 21;
    private static final int TARGET_DEC = 22;
    private static final int TARGET_LABEL = 23;
    private static final int TARGET_INC = 24;
    private static final int REPEATABLE_SLOT = 25;

    // Rewards row
    private static final int REWARDS_LABEL = 28;
    /**
     * Only six rewards are shown and removable here; rewards past the sixth stay in the list and
     * are still written by buildQuest().
     */
    private static final int[] REWARD_SLOTS = { 29, 30, 31, 32, 33, 34 };
    private static final int ADD_REWARD_SLOT = 35;

    /**
     * Bottom-row actions; their slots overwrite the border glass set in build().
     */
    private static final int DUPLICATE_SLOT = 47;
    private static final int DELETE_SLOT = 48;
    private static final int SAVE_SLOT = 50;
    private static final int BACK_SLOT = 45;

    private static final int CANCEL_SLOT = 51;
    private static final int CLOSE_SLOT = 53;

    /**
     * Save, Delete and the audit entries all use this id, so the id cannot be changed from this
     * screen.
     */
    private final String originalId;
    private QuestType type;
    private QuestCategory category;
    private QuestRarity rarity;
    private int target;
    private boolean repeatable;
    /**
     * Own copy of the quest's reward list, so removals here do not alter the list of the Quest
     * passed in.
     */
    private final List<Reward> rewards;
    private final String displayName;
    private final List<String> description;
    private final String icon;
    private final QuestObjectiveType objectiveType;
    private final QuestObjective.Filters filters;
    private final BonusObjective bonus;
    private final HiddenTriggers hiddenTriggers;
    /**
     * Two-step delete flag. The first Delete click sets it, and it stays set on this instance
     * through other edits until a second Delete click. The editor instances opened by Duplicate or
     * onRewardConfirmed start with it false.
     */
    private boolean deleteArmed = false;

    public QuestEditorGui(class_3222 player, Quest q) {
        super(player, 6, MiniMessageUtil.parse("<gradient:#ff7b00:#ffd000><b>Edit: " + q.id + "</b></gradient>"));
        this.originalId = q.id;
        this.type = q.type;
        this.category = q.category;
        this.rarity = q.rarity;
        this.target = q.objective.target;
        this.repeatable = q.repeatable;
        this.rewards = new ArrayList<>(q.rewards);
        this.displayName = q.displayName;
        this.description = q.description;
        this.icon = q.icon;
        this.objectiveType = q.objective.type;
        this.filters = q.objective.filters;
        this.bonus = q.bonus;
        this.hiddenTriggers = q.hiddenTriggers;
    }

    @Override
    protected boolean requiresAdmin() {
        return true;
    }

    @Override
    protected void build() {
        for (int i = 0; i < 9; i++)
            safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());
        for (int i = 45; i < 54; i++)
            safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        // Rebuilt on every build, so the preview shows unsaved edits.
        Quest preview = buildQuest();
        safeSet(PREVIEW_SLOT, QuestItemRenderer.render(preview, null));

        // Type
        safeSet(TYPE_SLOT, ItemBuilder.of(class_1802.field_8407)
                .mmName("<gold>Type: <yellow>" + type.id() + "</yellow></gold>")
                .mmLore("<gray>Click to cycle</gray>").build());

        // Category
        safeSet(CATEGORY_SLOT, ItemBuilder.of(class_1802.field_8407)
                .mmName("<aqua>Category: <yellow>" + category.id() + "</yellow></aqua>")
                .mmLore("<gray>Click to cycle</gray>").build());

        // Rarity
        safeSet(RARITY_SLOT, ItemBuilder.of(class_1802.field_8407)
                .mmName(GuiTheme.rarityLabel(rarity))
                .mmLore("<gray>Click to cycle</gray>").build());

        // Target
        safeSet(TARGET_DEC, GuiButtons.dec("1"));
        safeSet(TARGET_LABEL, ItemBuilder.of(class_1802.field_22420)
                .mmName("<gold>Target: <yellow>" + target + "</yellow></gold>")
                .mmLore("<gray>Shift-click ± for ±10</gray>").build());
        safeSet(TARGET_INC, GuiButtons.inc("1"));

        // Repeatable
        safeSet(REPEATABLE_SLOT, ItemBuilder.of(class_1802.field_8725)
                .mmName(repeatable ? "<green>Repeatable: ON</green>" : "<red>Repeatable: OFF</red>")
                .mmLore("<gray>For hidden quests only.</gray>")
                .glow(repeatable).build());

        // Rewards
        safeSet(REWARDS_LABEL, ItemBuilder.of(GuiTheme.ICON_PRICE)
                .mmName("<gold>Rewards (" + rewards.size() + ")</gold>")
                .mmLore("<gray>Click a reward to remove it.</gray>").build());
        // Fills all six reward slots, with glass for any index past the end of the list.
        for (int i = 0; i < REWARD_SLOTS.length; i++) {
            if (i < rewards.size()) {
                Reward r = rewards.get(i);
                safeSet(REWARD_SLOTS[i],
                        ItemBuilder.of(iconForRewardType(r.type))
                                .mmName("<yellow>" + r.summary() + "</yellow>")
                                .mmLore("<dark_gray>Click to remove</dark_gray>")
                                .build());
            } else {
                safeSet(REWARD_SLOTS[i], ItemBuilder.glass(8).build());
            }
        }
        safeSet(ADD_REWARD_SLOT, ItemBuilder.of(GuiTheme.ICON_NEW)
                .mmName("<green>+ Add reward</green>")
                .mmLore("<gray>Cycles through preset rewards.</gray>").build());

        safeSet(BACK_SLOT, GuiButtons.back());
        safeSet(DUPLICATE_SLOT, GuiButtons.duplicate());
        // The armed state swaps in a glowing confirmation item in place of the normal delete
        // button.
        safeSet(DELETE_SLOT, deleteArmed ? ItemBuilder.of(GuiTheme.ICON_DELETE)
                .mmName("<red><b>CONFIRM DELETE</b></red>")
                .mmLore("<gray>Click again to delete permanently.</gray>")
                .glow(true).build() : GuiButtons.delete());
        safeSet(SAVE_SLOT, GuiButtons.save());
        safeSet(CANCEL_SLOT, GuiButtons.cancel());
        safeSet(CLOSE_SLOT, GuiButtons.close());
    }

    /**
     * Creates a new objective from the editable target and the unchanged objective type and
     * filters. It passes a copy of rewards, so the returned Quest does not share the editor's
     * list.
     */
    private Quest buildQuest() {
        QuestObjective newObj = new QuestObjective(objectiveType, target, filters);
        return new Quest(
                originalId, type, category, rarity,
                displayName, description, icon,
                newObj, bonus,
                new ArrayList<>(rewards),
                hiddenTriggers, repeatable);
    }

    /**
     * Switch expression over an enum without default, so a new RewardType constant stops
     * compilation until it is mapped here.
     */
    private static class_1792 iconForRewardType(RewardType t) {
        return switch (t) {
            case POKEDOLLARS -> class_1802.field_8695;
            case STARS -> class_1802.field_8137;
            case ITEM -> class_1802.field_8106;
            case CRATE_KEY -> class_1802.field_8366;
            case COMMAND -> class_1802.field_8866;
        };
    }

    @Override
    public void onSlotClick(int slot, int button, net.minecraft.class_1713 action) {
        // Back and Cancel behave the same: they drop every unsaved edit and return to the browser.
        if (slot == BACK_SLOT) {
            new QuestBrowserGui(player).open();
            return;
        }
        if (slot == CLOSE_SLOT) {
            close();
            return;
        }
        if (slot == CANCEL_SLOT) {
            new QuestBrowserGui(player).open();
            return;
        }

        if (slot == TYPE_SLOT) {
            // Fixed cycle order. If type is not in this array, idx stays 0 and the next type is
            // WEEKLY.
            QuestType[] cycle = { QuestType.DAILY, QuestType.WEEKLY, QuestType.ELITE_WEEKLY,
                    QuestType.HIDDEN, QuestType.REPEATABLE };
            int idx = 0;
            for (int i = 0; i < cycle.length; i++)
                if (cycle[i] == type) {
                    idx = i;
                    break;
                }
            type = cycle[(idx + 1) % cycle.length];
            refresh();
            return;
        }
        if (slot == CATEGORY_SLOT) {
            QuestCategory[] v = QuestCategory.values();
            // Wraps from the last constant back to the first.
            category = v[(category.ordinal() + 1) % v.length];
            refresh();
            return;
        }
        if (slot == RARITY_SLOT) {
            QuestRarity[] v = QuestRarity.values();
            rarity = v[(rarity.ordinal() + 1) % v.length];
            refresh();
            return;
        }
        if (slot == TARGET_DEC) {
            // The step is 10 when the click action equals field_7794, otherwise 1; the result is
            // clamped at 1, so a target of 5 minus 10 becomes 1.
            int delta = action == net.minecraft.class_1713.field_7794 ? 10 : 1;
            target = Math.max(1, target - delta);
            refresh();
            return;
        }
        if (slot == TARGET_INC) {
            int delta = action == net.minecraft.class_1713.field_7794 ? 10 : 1;
            // Upper clamp, e.g. 99995 + 10 becomes 100000.
            target = Math.min(100_000, target + delta);
            refresh();
            return;
        }
        if (slot == REPEATABLE_SLOT) {
            repeatable = !repeatable;
            refresh();
            return;
        }

        if (slot == ADD_REWARD_SLOT) {
            new RewardCategoryGui(player, this).open();
            return;
        }
        // Reward slot i maps to list index i. Clicks on filler slots (i >= size) fall through, and
        // removing an entry shifts later rewards one slot left.
        for (int i = 0; i < REWARD_SLOTS.length; i++) {
            if (slot == REWARD_SLOTS[i] && i < rewards.size()) {
                rewards.remove(i);
                refresh();
                return;
            }
        }

        // Copies the current edited state, not the stored quest, under a new id. The copy is put
        // in the registry, saved and logged, then opened in a new editor; the original id is left
        // unchanged.
        if (slot == DUPLICATE_SLOT) {
            String newId = uniqueDupId(originalId);
            QuestObjective obj = new QuestObjective(objectiveType, target, filters);
            Quest dup = new Quest(
                    newId, type, category, rarity, displayName, description, icon,
                    obj, bonus, new ArrayList<>(rewards), hiddenTriggers, repeatable);
            CobblemonQuests.get().quests().put(dup);
            QuestPersister.save(dup);
            AuditLogger.event("ADMIN_DUP_QUEST", player.method_7334().getName(), originalId, "→" + newId, true);
            new QuestEditorGui(player, dup).open();
            return;
        }
        // The first click only arms the button and returns.
        if (slot == DELETE_SLOT) {
            if (!deleteArmed) {
                deleteArmed = true;
                refresh();
                return;
            }
            // Removes the quest from the registry and from persistence by originalId, logs it,
            // then returns to the browser.
            CobblemonQuests.get().quests().delete(originalId);
            QuestPersister.delete(originalId);
            AuditLogger.event("ADMIN_DEL_QUEST", player.method_7334().getName(), originalId, "-", true);
            // Any failure sending the chat message is ignored, so the browser still opens.
            try {
                player.method_7353(MiniMessageUtil.parse(
                        "<green>Deleted quest <yellow>" + originalId + "</yellow></green>"), false);
            } catch (Throwable ignored) {
            }
            new QuestBrowserGui(player).open();
            return;
        }
        // The rebuilt quest goes into the registry before saving, so the registry holds the edits
        // even when save returns false. The ok result feeds both the audit entry and the chat
        // message.
        if (slot == SAVE_SLOT) {
            Quest q = buildQuest();
            CobblemonQuests.get().quests().put(q);
            boolean ok = QuestPersister.save(q);
            AuditLogger.event("ADMIN_EDIT_QUEST", player.method_7334().getName(), originalId, "saved", ok);
            try {
                player.method_7353(MiniMessageUtil.parse(ok
                        ? "<green>Saved <yellow>" + originalId + "</yellow></green>"
                        : "<red>Save failed — check log</red>"), false);
            } catch (Throwable ignored) {
            }
            new QuestBrowserGui(player).open();
        }
    }

    @Override
    public void onRewardConfirmed(class_3222 clicker, Reward reward) {
        // Appends the reward, then opens a new editor from the current state, so unsaved edits
        // carry over and the delete arm resets.
        rewards.add(reward);
        new QuestEditorGui(player, buildQuest()).open();
    }

    /**
     * Tries base + "_copy", then "_copy3", "_copy4" and so on; "q1" gives "q1_copy" first and
     * "q1_copy3" if that is taken. The loop stops once i reaches 1000, which returns base +
     * "_copy999" whether or not that id is free.
     */
    private static String uniqueDupId(String base) {
        QuestRegistry reg = CobblemonQuests.get().quests();
        int i = 2;
        String candidate;
        do {
            candidate = base + "_copy" + (i == 2 ? "" : i);
            i++;
        } while (reg.get(candidate) != null && i < 1000);
        return candidate;
    }
}
