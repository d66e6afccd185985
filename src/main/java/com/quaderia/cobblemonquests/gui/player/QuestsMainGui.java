/*
 * Builds the player's quest hub by walking every slot of the shared GuiLayoutConfig and choosing
 * an item from that slot's role, using the player's PlayerQuestData and config as read at build
 * time. onSlotClick looks up the same layout entry to route a click. Quest slots open a
 * QuestDetailGui whose back action opens a fresh hub, and buttons open other menus or claim
 * rewards. onTick rebuilds everything on each tick it receives, so reset timers and counts stay
 * current. The elite quest is the last weekly entry, and only when its definition has type
 * ELITE_WEEKLY.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.CobblemonQuestsConstants;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.admin.AdminMainGui;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTicker;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.gui.layout.GuiLayoutConfig;
import com.quaderia.cobblemonquests.gui.layout.SlotEntry;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestType;
import com.quaderia.cobblemonquests.reward.QuestClaimService;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.quaderia.cobblemonquests.util.PermissionHelper;
import com.quaderia.cobblemonquests.util.TimeUtil;

import java.time.Instant;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * The player's main quest hub. Each slot's content is decided by its role
 * in the {@link GuiLayoutConfig}.
 */
public final class QuestsMainGui extends BaseGui implements GuiTicker.LiveGui {

    /**
     * Glass colour passed to ItemBuilder.glass wherever a slot has nothing to show: fillers
     * without an item, dividers, empty slots, out-of-range quest slots, and buttons that are
     * hidden for this player.
     */
    private static final int BG = 15;

    /**
     * Captured once in the constructor. Both build and onSlotClick index this same object by slot,
     * so click routing matches what was drawn.
     */
    private final GuiLayoutConfig layout;

    public QuestsMainGui(class_3222 player) {
        // The hub always has 6 rows. The title is parsed from config once per instance, so a
        // changed title shows only in hubs opened later.
        super(player, 6, MiniMessageUtil.parse(CobblemonQuests.get().config().gui.title));
        this.layout = CobblemonQuests.get().guiLayout();
    }

    @Override
    protected void build() {
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        // Fetched once per build, so every section of one draw reads the same player data.
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);

        // Slot numbers run from 0 to layout.size() - 1. Roles without a case fall to default and
        // leave their slot as it was.
        for (int slot = 0; slot < layout.size(); slot++) {
            SlotEntry e = layout.get(slot);
            switch (e.role) {
                case BORDER -> safeSet(slot, ItemBuilder.glass(e.color).build());
                // A configured filler item gets a blank name so it shows no item name. Without
                // one, the filler falls back to the background glass.
                case FILLER -> safeSet(slot, e.item != null
                        ? ItemBuilder.of(e.item).mmName(" ").build()
                        : ItemBuilder.glass(BG).build());
                case DIVIDER -> safeSet(slot, ItemBuilder.glass(BG).build());
                case EMPTY -> safeSet(slot, ItemBuilder.glass(BG).build());

                // Label lore is recomputed on every build, so the countdown and the active count
                // track live data.
                case DAILY_LABEL -> safeSet(slot,
                        ItemBuilder.of(class_1802.field_8340)
                                .mmName("<gradient:#a8e063:#56ab2f><b>Daily Quests</b></gradient>")
                                .mmLore("<gray>Reset: <yellow>" + nextDailyDuration() + "</yellow></gray>")
                                .mmLore("<gray>Active: <yellow>" + data.activeDailies.size() + "</yellow></gray>")
                                .build());

                case WEEKLY_LABEL -> safeSet(slot,
                        ItemBuilder.of(class_1802.field_8869)
                                .mmName("<gradient:#56ccf2:#2f80ed><b>Weekly Quests</b></gradient>")
                                .mmLore("<gray>Reset: <yellow>" + nextWeeklyDuration() + "</yellow></gray>")
                                .mmLore("<gray>Active: <yellow>" + data.activeWeeklies.size() + "</yellow></gray>")
                                .build());

                // e.index is a position in the active list. With 2 active dailies, a slot with
                // index 2 or higher shows background glass.
                case DAILY_QUEST -> renderQuestOrFiller(slot, data.activeDailies, e.index, cfg.gui.borderColor);
                case WEEKLY_QUEST -> renderQuestOrFiller(slot, data.activeWeeklies, e.index, cfg.gui.borderColor);

                // Only the last weekly entry is examined. With 4 weeklies whose last one is
                // ELITE_WEEKLY, index 3 is rendered. If the last one is not elite, or its
                // definition is missing, the placeholder is shown instead.
                case ELITE_QUEST -> {
                    List<ActiveQuest> w = data.activeWeeklies;
                    boolean hasElite = !w.isEmpty() && isElite(w.get(w.size() - 1));
                    if (hasElite) {
                        renderQuest(slot, w, w.size() - 1);
                    } else {
                        safeSet(slot,
                                ItemBuilder.of(class_1802.field_8095)
                                        .mmName("<gradient:#ffd700:#ff8c00><b>Elite Weekly</b></gradient>")
                                        .mmLore("<gray>Assigned on weekly reset.</gray>")
                                        .build());
                    }
                }

                case BUTTON_CLOSE -> safeSet(slot, GuiButtons.close());
                case BUTTON_STATS -> safeSet(slot, buildStats(data));
                case BUTTON_CLAIM_ALL -> safeSet(slot, buildClaimAll(data));
                case BUTTON_TIMER -> safeSet(slot, buildTimer());
                case BUTTON_REROLL -> safeSet(slot, buildReroll(data, cfg));
                case BUTTON_HIDDEN -> safeSet(slot, buildHidden(data));
                case BUTTON_REPEATABLE -> safeSet(slot, buildRepeatable(data));
                case BUTTON_ADMIN -> {
                    // The same check runs again in onSlotClick, so hiding the button and refusing
                    // the click follow the same rule.
                    if (PermissionHelper.has(player, CobblemonQuestsConstants.PERM_ADMIN, 3)) {
                        safeSet(slot, ItemBuilder.of(class_1802.field_8857)
                                .mmName("<gradient:#ff7b00:#ffd000><b>Admin Panel</b></gradient>")
                                .mmLore("<dark_gray>Click to open</dark_gray>")
                                .glow(true).build());
                    } else {
                        safeSet(slot, ItemBuilder.glass(BG).build());
                    }
                }
                case BUTTON_VERSION -> safeSet(slot, ItemBuilder.of(class_1802.field_8137)
                        .mmName("<gold>CobblemonQuests v1.7.1</gold>")
                        .mmLore("<dark_gray>by examplecrafter</dark_gray>")
                        .build());
                // Other roles get no item here; the slot keeps whatever it already holds.
                default -> {}
            }
        }
    }

    /**
     * Out-of-range indexes, including negative ones, become background glass before renderQuest is
     * reached.
     */
    private void renderQuestOrFiller(int slot, List<ActiveQuest> list, int index, int borderColor) {
        if (index < 0 || index >= list.size()) {
            safeSet(slot, ItemBuilder.glass(BG).build());
            return;
        }
        renderQuest(slot, list, index);
    }

    /**
     * renderQuest repeats the bounds check because the elite path calls it directly. It then
     * resolves the definition by questId.
     */
    private void renderQuest(int slot, List<ActiveQuest> list, int index) {
        if (index < 0 || index >= list.size()) {
            safeSet(slot, ItemBuilder.glass(BG).build());
            return;
        }
        ActiveQuest a = list.get(index);
        Quest q = CobblemonQuests.get().quests().get(a.questId);
        // An assigned quest whose id no longer resolves shows a red item naming the id, so the
        // slot is not left blank.
        if (q == null) {
            safeSet(slot, ItemBuilder.of(class_1802.field_8077)
                    .mmName("<red>Missing: " + a.questId + "</red>").build());
            return;
        }
        safeSet(slot, QuestItemRenderer.render(q, a));
    }

    /**
     * A definition that cannot be found counts as not elite, so the elite slot falls back to its
     * placeholder.
     */
    private boolean isElite(ActiveQuest a) {
        Quest q = CobblemonQuests.get().quests().get(a.questId);
        return q != null && q.type == QuestType.ELITE_WEEKLY;
    }

    /**
     * Shows streak, completed count and star balance. The button glows only while the streak is
     * above zero.
     */
    private class_1799 buildStats(PlayerQuestData data) {
        return ItemBuilder.of(class_1802.field_8360)
                .mmName("<gradient:#7be0ff:#a18cff><b>Your Stats</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Streak: <gold>" + data.streak + " day(s)</gold></gray>")
                .mmLore("<gray>  Completed: <gold>" + data.totalCompleted + "</gold></gray>")
                .mmLore("<gray>  Stars: <yellow>" + data.starsBalance.toPlainString() + " ★</yellow></gray>")
                .mmLore(" ")
                .mmLore("<dark_gray>  Click for details</dark_gray>")
                .glow(data.streak > 0)
                .build();
    }

    private class_1799 buildClaimAll(PlayerQuestData data) {
        QuestClaimService claims = CobblemonQuests.get().claims();
        // Main and bonus rewards are counted separately. For example, 2 finished mains plus 1
        // finished bonus gives r = 3 in both the name and the lore.
        int r = claims.countReadyMain(data) + claims.countReadyBonus(data);
        if (r > 0) {
            return ItemBuilder.of(class_1802.field_8494)
                    .mmName("<gradient:#ffd700:#ff8c00><b>★ Claim All (" + r + ") ★</b></gradient>")
                    .mmLore(" ")
                    .mmLore("<gray>  Rewards waiting: <yellow>" + r + "</yellow></gray>")
                    .mmLore(" ")
                    .mmLore("<gold>  Click to collect everything</gold>")
                    .glow(true)
                    .build();
        }
        // With nothing ready, the button becomes background glass. Its slot still routes clicks to
        // claimAll in onSlotClick.
        return ItemBuilder.glass(BG).build();
    }

    private class_1799 buildTimer() {
        return ItemBuilder.of(class_1802.field_8557)
                .mmName("<gradient:#ffd97a:#ff9966><b>Reset Timers</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Daily:  <yellow>" + nextDailyDuration() + "</yellow></gray>")
                .mmLore("<gray>  Weekly: <yellow>" + nextWeeklyDuration() + "</yellow></gray>")
                .mmLore(" ")
                .build();
    }

    private class_1799 buildReroll(PlayerQuestData data, CobblemonQuestsConfig cfg) {
        // Clamped at zero. With dailyPerDay 3 and 5 used, the lore reads 0/3 rather than -2/3.
        int dailyLeft = Math.max(0, cfg.reroll.dailyPerDay - data.dailyRerollsUsed);
        int weeklyLeft = Math.max(0, cfg.reroll.weeklyPerWeek - data.weeklyRerollsUsed);
        return ItemBuilder.of(class_1802.field_38746)
                .mmName("<gradient:#a8e063:#56ab2f><b>Reroll</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Daily left: <yellow>" + dailyLeft + "</yellow>"
                        + "<gray>/</gray><yellow>" + cfg.reroll.dailyPerDay + "</yellow></gray>")
                .mmLore("<gray>  Weekly left: <yellow>" + weeklyLeft + "</yellow>"
                        + "<gray>/</gray><yellow>" + cfg.reroll.weeklyPerWeek + "</yellow></gray>")
                .mmLore(" ")
                .mmLore("<dark_gray>  Open a quest, then press Reroll.</dark_gray>")
                .mmLore("<dark_gray>  Resets with the matching rotation.</dark_gray>")
                .build();
    }

    /**
     * Lifetime runs are the sum of the per-quest completion counts. The button only glows once at
     * least one run is recorded.
     */
    private class_1799 buildRepeatable(PlayerQuestData data) {
        int available = data.activeRepeatables.size();
        int lifetime = 0;
        for (int c : data.repeatableCompletions.values()) lifetime += c;
        // The button is hidden whenever no repeatable is active, even if lifetime runs exist. The
        // click side checks the same list.
        if (available == 0) {
            return ItemBuilder.glass(BG).build();
        }
        return ItemBuilder.of(class_1802.field_8251)
                .mmName("<gradient:#56ccf2:#a8e063><b>Repeatable Quests</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Available: <yellow>" + available + "</yellow></gray>")
                .mmLore("<gray>  Lifetime runs: <yellow>" + lifetime + "</yellow></gray>")
                .mmLore(" ")
                .mmLore("<dark_gray>  Click to open</dark_gray>")
                .glow(lifetime > 0)
                .build();
    }

    private class_1799 buildHidden(PlayerQuestData data) {
        // The button is drawn only once a hidden quest has been discovered. The click handler also
        // accepts active hidden quests, so it can open the menu from a background-glass slot.
        if (!data.discoveredHiddenQuests.isEmpty()) {
            return ItemBuilder.of(class_1802.field_8449)
                    .mmName("<gradient:#9d50bb:#6e48aa><b>Hidden Quests</b></gradient>")
                    .mmLore(" ")
                    .mmLore("<gray>  Unlocked: <yellow>" + data.discoveredHiddenQuests.size() + "</yellow></gray>")
                    .mmLore(" ")
                    .mmLore("<dark_gray>  Click to view</dark_gray>")
                    .glow(true)
                    .build();
        }
        return ItemBuilder.glass(BG).build();
    }

    private String nextDailyDuration() {
        // The countdown is measured from the current instant to the reset instant the plugin
        // reports. It is computed again on each build.
        return TimeUtil.prettyDuration(
                java.time.Duration.between(Instant.now(),
                        CobblemonQuests.get().nextDailyResetOrFallback()));
    }

    private String nextWeeklyDuration() {
        return TimeUtil.prettyDuration(
                java.time.Duration.between(Instant.now(),
                        CobblemonQuests.get().nextWeeklyResetOrFallback()));
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // Uses the same layout object as build, so a click maps to the role that was drawn in that
        // slot.
        SlotEntry e = layout.get(slot);
        switch (e.role) {
            case DAILY_QUEST -> {
                PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
                // The list is read again at click time, so an entry that has disappeared since the
                // last draw is ignored instead of opening a stale quest.
                if (e.index < data.activeDailies.size()) {
                    // The back action builds a new hub rather than reopening this instance, so the
                    // hub rebuilds from the current player data.
                    new QuestDetailGui(player, data.activeDailies.get(e.index),
                            () -> new QuestsMainGui(player).open()).open();
                }
            }
            case WEEKLY_QUEST -> {
                PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
                if (e.index < data.activeWeeklies.size()) {
                    new QuestDetailGui(player, data.activeWeeklies.get(e.index),
                            () -> new QuestsMainGui(player).open()).open();
                }
            }
            case ELITE_QUEST -> {
                PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
                List<ActiveQuest> w = data.activeWeeklies;
                // Uses the same elite test as build, so the click opens exactly the quest shown in
                // that slot.
                if (!w.isEmpty() && isElite(w.get(w.size() - 1))) {
                    new QuestDetailGui(player, w.get(w.size() - 1),
                            () -> new QuestsMainGui(player).open()).open();
                }
            }
            case BUTTON_CLOSE -> close();
            case BUTTON_STATS -> new StatsGui(player).open();
            case BUTTON_CLAIM_ALL -> {
                // n is the number of rewards claimed. n == 0 selects the nothing_to_claim message;
                // any other value selects claim_all, with n passed as the argument.
                int n = CobblemonQuests.get().claims().claimAll(player);
                // Any Throwable from the message lookup or the send is swallowed, so the refresh
                // below still runs and the counts redraw.
                try {
                    String key = (n == 0) ? "notification.nothing_to_claim" : "notification.claim_all";
                    player.method_7353(
                            CobblemonQuests.get().config().messages.get(key, n), false);
                } catch (Throwable ignored) {}
                // The redraw drops the claim-all button to background glass once nothing is left
                // to claim.
                refresh();
            }
            case BUTTON_HIDDEN -> {
                PlayerQuestData d = CobblemonQuests.get().playerData().get(player);
                if (!d.discoveredHiddenQuests.isEmpty() || !d.activeHiddens.isEmpty()) {
                    new HiddenQuestsGui(player).open();
                }
            }
            case BUTTON_REPEATABLE -> {
                PlayerQuestData d = CobblemonQuests.get().playerData().get(player);
                if (!d.activeRepeatables.isEmpty()) {
                    new RepeatableQuestsGui(player, () -> new QuestsMainGui(player).open()).open();
                }
            }
            case BUTTON_ADMIN -> {
                // The permission is checked again at click time rather than trusting how the slot
                // was drawn.
                if (PermissionHelper.has(player, CobblemonQuestsConstants.PERM_ADMIN, 3)) {
                    new AdminMainGui(player).open();
                }
            }
            default -> {} // pass-through for FILLER, BORDER, EMPTY, labels, timer, etc.
        }
    }

    @Override
    public void onTick(int counterTicks) {
        // counterTicks is not consulted; every tick does a full rebuild of the layout.
        refresh();
    }
}
