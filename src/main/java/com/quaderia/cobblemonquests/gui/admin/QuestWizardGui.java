/*
 * Lets an admin assemble a new quest from in-memory selector state, redraws the whole 6-row
 * inventory after every change, and on create registers and saves the quest. Clicks land in
 * onSlotClick, which changes one field and calls refresh(); build() then rebuilds every slot,
 * including a preview made by buildPreview() from the same fields. Adding a reward opens
 * RewardCategoryGui with this object as its callback, and onRewardConfirmed appends the result and
 * reopens this wizard. The selectors, target and reward list live only in this instance until
 * Create is clicked, so nothing is persisted before that.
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
import com.quaderia.cobblemonquests.quest.HiddenTriggers;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestCategory;
import com.quaderia.cobblemonquests.quest.QuestObjective;
import com.quaderia.cobblemonquests.quest.QuestObjectiveType;
import com.quaderia.cobblemonquests.quest.QuestPersister;
import com.quaderia.cobblemonquests.quest.QuestRarity;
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
 * 6-row quest creator that builds a quest from a few cycling selectors,
 * a target count and a reward list, saves it, and then opens it in the
 * full editor for fine-tuning.
 */
public final class QuestWizardGui extends BaseGui implements RewardWizardCallback {

    // ── Slots ──
    private static final int PREVIEW_SLOT    = 4;
    /**
     * The selectors, the target stepper and its label sit side by side in the third row, slots 19
     * to 25.
     */
    private static final int TYPE_SLOT       = 19;
    private static final int CATEGORY_SLOT   = 20;
    private static final int RARITY_SLOT     = 21;
    private static final int OBJECTIVE_SLOT  = 22;
    private static final int TARGET_DEC      = 23;
    private static final int TARGET_LABEL    = 24;
    private static final int TARGET_INC      = 25;

    private static final int REWARDS_LABEL   = 28;
    /**
     * Six display slots, so build() draws at most the first six rewards; click handling maps slot
     * REWARD_SLOTS[i] to list index i.
     */
    private static final int[] REWARD_SLOTS  = {29, 30, 31, 32, 33, 34};
    private static final int ADD_REWARD_SLOT = 35;

    /**
     * These four slots fall in the bottom row (45 to 53), which build() first fills with border
     * glass before placing the buttons over it.
     */
    private static final int CREATE_SLOT     = 50;
    private static final int CANCEL_SLOT     = 48;
    private static final int BACK_SLOT       = 45;
    private static final int CLOSE_SLOT      = 53;

    // ── State ──
    private QuestType type = QuestType.DAILY;
    /**
     * Category, rarity and objective advance in enum declaration order, so these defaults are only
     * starting points in each cycle.
     */
    private QuestCategory category = QuestCategory.CATCHING;
    private QuestRarity rarity = QuestRarity.COMMON;
    private QuestObjectiveType objectiveType = QuestObjectiveType.CATCH_POKEMON;
    /**
     * Kept between 1 and 100_000 by the stepper handlers.
     */
    private int target = 5;
    /**
     * Order matters: a click on the i-th reward slot removes the i-th element.
     */
    private final List<Reward> rewards = new ArrayList<>();

    /**
     * Two rewards are added up front, so the list starts with size 2 and both show in the first
     * two reward slots.
     */
    public QuestWizardGui(class_3222 player) {
        super(player, 6, MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>New Quest Wizard</b></gradient>"));
        // Start with two default rewards; the admin can remove them or add more.
        this.rewards.add(Reward.stars(new BigDecimal("10")));
        this.rewards.add(Reward.pokedollars(new BigDecimal("250")));
    }

    /**
     * Marks the wizard as admin-only through the BaseGui hook.
     */
    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Top and bottom rows get border glass first; later safeSet calls overwrite the slots that
        // hold the preview and buttons.
        for (int i = 0; i < 9; i++) safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());
        for (int i = 45; i < 54; i++) safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        // The preview is rebuilt from the current fields on every build, so it always matches the
        // selectors.
        safeSet(PREVIEW_SLOT, QuestItemRenderer.render(buildPreview(), null));

        safeSet(TYPE_SLOT, ItemBuilder.of(class_1802.field_8407)
                .mmName("<gold>Type: <yellow>" + type.id() + "</yellow></gold>")
                .mmLore("<gray>daily | weekly | elite_weekly | hidden | repeatable</gray>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());

        safeSet(CATEGORY_SLOT, ItemBuilder.of(class_1802.field_8407)
                .mmName("<aqua>Category: <yellow>" + category.id() + "</yellow></aqua>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());

        safeSet(RARITY_SLOT, ItemBuilder.of(class_1802.field_8407)
                .mmName(GuiTheme.rarityLabel(rarity))
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());

        safeSet(OBJECTIVE_SLOT, ItemBuilder.of(class_1802.field_22420)
                .mmName("<gold>Objective: <yellow>" + objectiveType.id() + "</yellow></gold>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>").build());

        // The ±1 labels are fixed; the ±10 step is decided in onSlotClick from the click action.
        safeSet(TARGET_DEC, GuiButtons.dec("1"));
        safeSet(TARGET_LABEL, ItemBuilder.of(class_1802.field_27070)
                .mmName("<gold>Target: <yellow>" + target + "</yellow></gold>")
                .mmLore("<gray>Shift-click ± for ±10</gray>").build());
        safeSet(TARGET_INC, GuiButtons.inc("1"));

        safeSet(REWARDS_LABEL, ItemBuilder.of(GuiTheme.ICON_PRICE)
                .mmName("<gold>Rewards (" + rewards.size() + ")</gold>")
                .mmLore("<gray>Click a reward to remove it.</gray>").build());
        // Slots with no matching reward get filler glass so a removed reward leaves no stale icon
        // behind.
        for (int i = 0; i < REWARD_SLOTS.length; i++) {
            if (i < rewards.size()) {
                Reward r = rewards.get(i);
                safeSet(REWARD_SLOTS[i], ItemBuilder.of(class_1802.field_8407)
                        .mmName("<yellow>" + r.summary() + "</yellow>")
                        .mmLore("<dark_gray>Click to remove</dark_gray>").build());
            } else {
                safeSet(REWARD_SLOTS[i], ItemBuilder.glass(8).build());
            }
        }
        safeSet(ADD_REWARD_SLOT, ItemBuilder.of(GuiTheme.ICON_NEW)
                .mmName("<green>+ Add reward</green>").build());

        safeSet(BACK_SLOT, GuiButtons.back());
        safeSet(CANCEL_SLOT, GuiButtons.cancel());
        safeSet(CREATE_SLOT, ItemBuilder.of(GuiTheme.ICON_SAVE)
                .mmName("<gradient:#a8e063:#56ab2f><b>Create Quest</b></gradient>")
                .mmLore("<gray>Saves to quests/&lt;id&gt;.conf</gray>")
                .glow(true).build());
        safeSet(CLOSE_SLOT, GuiButtons.close());
    }

    /**
     * Creates a Quest from the current state with a fresh id, a single objective with empty
     * filters and a copy of the reward list, so later edits to rewards do not reach an already
     * built quest. Called both for the preview and for the quest that gets saved.
     */
    private Quest buildPreview() {
        QuestObjective obj = new QuestObjective(objectiveType, target, QuestObjective.Filters.EMPTY);
        String name = "<gradient:#a8e063:#56ab2f>New Quest</gradient>";
        return new Quest(
                nextWizardId(), type, category, rarity, name,
                List.of("<gray>" + describeObjective() + "</gray>"),
                guessIcon(),
                obj,
                null,
                new ArrayList<>(rewards),
                HiddenTriggers.EMPTY,
                false);
    }

    /**
     * The switch lists every objective type this wizard can show; the target is placed into a
     * fixed English sentence, e.g. WIN_BATTLE with target 5 gives "Win 5 battles.".
     */
    private String describeObjective() {
        return switch (objectiveType) {
            case CATCH_POKEMON       -> "Catch " + target + " Pokémon.";
            case WIN_BATTLE          -> "Win " + target + " battles.";
            case LEVEL_UP            -> "Level up a Pokémon " + target + " times.";
            case GAIN_LEVELS         -> "Gain " + target + " levels total.";
            case EVOLVE_POKEMON      -> "Evolve " + target + " Pokémon.";
            case USE_CANDY           -> "Use " + target + " Rare Candies.";
            case USE_POKEBALL        -> "Throw " + target + " Poké Balls.";
            case VISIT_BIOME         -> "Visit " + target + " biomes.";
            case VISIT_DIMENSION     -> "Visit " + target + " dimensions.";
            case COMPLETE_POKEHUNT   -> "Complete " + target + " PokeHunts.";
            case COMPLETE_RAID       -> "Complete " + target + " raids.";
            case HATCH_EGG           -> "Hatch " + target + " eggs.";
            case DEFEAT_WILD         -> "Defeat " + target + " wild Pokémon.";
            case CATCH_SHINY         -> "Catch " + target + " shiny Pokémon.";
            case CATCH_LEGENDARY     -> "Catch " + target + " legendary Pokémon.";
        };
    }

    /**
     * Picks an item id string from the objective type; several types share an icon, such as
     * CATCH_POKEMON and USE_POKEBALL.
     */
    private String guessIcon() {
        return switch (objectiveType) {
            case CATCH_POKEMON, USE_POKEBALL -> "cobblemon:poke_ball";
            case WIN_BATTLE                  -> "minecraft:iron_sword";
            case LEVEL_UP, GAIN_LEVELS       -> "minecraft:experience_bottle";
            case EVOLVE_POKEMON              -> "cobblemon:rare_candy";
            case USE_CANDY                   -> "cobblemon:rare_candy";
            case VISIT_BIOME                 -> "minecraft:compass";
            case VISIT_DIMENSION             -> "minecraft:end_portal_frame";
            case COMPLETE_POKEHUNT           -> "minecraft:filled_map";
            case COMPLETE_RAID               -> "minecraft:totem_of_undying";
            case HATCH_EGG                   -> "minecraft:turtle_egg";
            case DEFEAT_WILD                 -> "minecraft:stone_sword";
            case CATCH_SHINY                 -> "minecraft:prismarine_shard";
            case CATCH_LEGENDARY             -> "cobblemon:master_ball";
        };
    }

    /**
     * Scans wizard_1 up to wizard_9999 and returns the first id the registry has no quest for,
     * e.g. wizard_3 when 1 and 2 exist. Since nothing is registered until Create, repeated calls
     * give the same id.
     */
    private static String nextWizardId() {
        var reg = CobblemonQuests.get().quests();
        for (int i = 1; i < 10000; i++) {
            String id = "wizard_" + i;
            if (reg.get(id) == null) return id;
        }
        // Used only when all 9999 numbered ids are taken.
        return "wizard_" + System.currentTimeMillis();
    }

    // ── RewardWizardCallback ──
    @Override
    public void onRewardConfirmed(class_3222 p, Reward r) {
        // Appends the confirmed reward and reopens this same instance, so every earlier selection
        // is kept.
        rewards.add(r);
        open();
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // Navigation buttons leave the wizard at once and discard all unsaved state.
        if (slot == BACK_SLOT)   { new AdminMainGui(player).open(); return; }
        if (slot == CANCEL_SLOT) { new QuestBrowserGui(player).open(); return; }
        if (slot == CLOSE_SLOT)  { close(); return; }

        // Cycle dropdowns
        if (slot == TYPE_SLOT) {
            // Type uses its own explicit order rather than ordinal; if the current type is not in
            // the array, idx stays 0 and the next pick is WEEKLY.
            int idx = 0;
            QuestType[] cycle = new QuestType[]{
                    QuestType.DAILY, QuestType.WEEKLY, QuestType.ELITE_WEEKLY,
                    QuestType.HIDDEN, QuestType.REPEATABLE };
            for (int i = 0; i < cycle.length; i++) if (cycle[i] == type) { idx = i; break; }
            // Wraps around: from REPEATABLE (index 4) the next is (4 + 1) % 5 = 0, i.e. DAILY.
            type = cycle[(idx + 1) % cycle.length];
            refresh();
            return;
        }
        if (slot == CATEGORY_SLOT) {
            // Advances by ordinal and wraps to the first constant after the last; rarity and
            // objective use the same rule.
            category = QuestCategory.values()[(category.ordinal() + 1) % QuestCategory.values().length];
            refresh();
            return;
        }
        if (slot == RARITY_SLOT) {
            rarity = QuestRarity.values()[(rarity.ordinal() + 1) % QuestRarity.values().length];
            refresh();
            return;
        }
        if (slot == OBJECTIVE_SLOT) {
            objectiveType = QuestObjectiveType.values()[(objectiveType.ordinal() + 1) % QuestObjectiveType.values().length];
            refresh();
            return;
        }
        if (slot == TARGET_DEC) {
            // A click whose action equals that one action value steps by 10, any other click by 1.
            int d = (action == class_1713.field_7794) ? 10 : 1;
            // Floor of 1: from 5, a step of 10 gives max(1, -5) = 1.
            target = Math.max(1, target - d);
            refresh();
            return;
        }
        if (slot == TARGET_INC) {
            int d = (action == class_1713.field_7794) ? 10 : 1;
            // Ceiling of 100_000: from 99_995, a step of 10 gives 100_000.
            target = Math.min(100_000, target + d);
            refresh();
            return;
        }

        // Rewards
        if (slot == ADD_REWARD_SLOT) {
            new RewardCategoryGui(player, this).open();
            return;
        }
        // A click on an empty reward slot (index at or past the list size) matches nothing here
        // and falls through.
        for (int i = 0; i < REWARD_SLOTS.length; i++) {
            if (slot == REWARD_SLOTS[i] && i < rewards.size()) {
                // Later rewards shift down one index, and the refresh redraws them one slot to the
                // left.
                rewards.remove(i);
                refresh();
                return;
            }
        }

        if (slot == CREATE_SLOT) {
            // A fresh build assigns the id at creation time from nextWizardId().
            Quest preview = buildPreview();
            // Persist into both registry and disk.
            CobblemonQuests.get().quests().put(preview);
            // The quest is put into the registry before saving, so it stays registered even when
            // save returns false; ok only drives the audit entry and the chat message.
            boolean ok = QuestPersister.save(preview);
            // Only for repeatable quests, and only when a server is present, syncRepeatables runs
            // for each player in the server's list so the new quest is picked up without waiting.
            if (preview.type == QuestType.REPEATABLE) {
                if (CobblemonQuests.get().server() != null) {
                    for (class_3222 p : CobblemonQuests.get().server().method_3760().method_14571()) {
                        // A failure for one player is swallowed so the loop goes on to the rest.
                        try { CobblemonQuests.get().assigner().syncRepeatables(p.method_5667()); } catch (Throwable ignored) {}
                    }
                }
            }
            // Recorded whether or not the save succeeded, with the outcome passed as the last
            // argument.
            AuditLogger.event("ADMIN_NEW_QUEST", player.method_7334().getName(),
                    preview.id, "via wizard", ok);
            // Message errors are ignored so the hand-off to QuestEditorGui below still happens;
            // the editor opens with the quest even after a failed save.
            try {
                player.method_7353(MiniMessageUtil.parse(ok
                        ? "<green>Created quest <yellow>" + preview.id + "</yellow>. Edit display name in the .conf file.</green>"
                        : "<red>Save failed — check log</red>"), false);
            } catch (Throwable ignored) {}
            // Hand off to the full editor for further fine-tuning.
            new QuestEditorGui(player, preview).open();
        }
    }
}
