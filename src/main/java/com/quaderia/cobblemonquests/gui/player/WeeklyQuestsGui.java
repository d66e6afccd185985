/*
 * Weekly quests panel: the player's elite weekly in a featured slot, the other weeklies centered
 * in a seven-slot row, and a countdown to the next weekly reset. build and onSlotClick each split
 * activeWeeklies into elite and regular lists using the quest registry. The click side repeats the
 * same centering math so a slot maps back to the quest drawn there. onTick refreshes, so progress
 * and the countdown stay current.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTicker;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestType;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.quaderia.cobblemonquests.util.TimeUtil;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Weekly quests: a featured Elite Weekly on top, regular weeklies filling the middle row.
 */
public final class WeeklyQuestsGui extends BaseGui implements GuiTicker.LiveGui {

    private static final int BG = 15;
    /**
     * Seven slots for regular weeklies; active regulars beyond seven are neither drawn nor
     * clickable.
     */
    private static final int[] QUEST_ROW = {10, 11, 12, 13, 14, 15, 16};
    private static final int ELITE_SLOT = 4;
    private static final int TIMER_SLOT = 22;
    private static final int BACK_SLOT = 18;
    private static final int CLOSE_SLOT = 26;

    public WeeklyQuestsGui(class_3222 player) {
        super(player, 3, MiniMessageUtil.parse("<gradient:#56ccf2:#2f80ed><b>Weekly Quests</b></gradient>"));
    }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);

        ActiveQuest elite = null;
        List<ActiveQuest> regulars = new ArrayList<>();
        // Each quest id is looked up in the registry. An id that resolves to an elite weekly
        // becomes the featured quest, and any other resolving id joins the regular row.
        for (ActiveQuest a : data.activeWeeklies) {
            Quest q = CobblemonQuests.get().quests().get(a.questId);
            if (q != null && q.type == QuestType.ELITE_WEEKLY) elite = a;
            // Quests that no longer resolve are left out, as onSlotClick leaves them out.
            else if (q != null) regulars.add(a);
        }

        if (elite != null) {
            Quest q = CobblemonQuests.get().quests().get(elite.questId);
            if (q != null) safeSet(ELITE_SLOT, QuestItemRenderer.render(q, elite));
        } else {
            safeSet(ELITE_SLOT, ItemBuilder.of(class_1802.field_8095)
                    .mmName("<gradient:#ffd700:#ff8c00><b>Elite Weekly</b></gradient>")
                    .mmLore(" ")
                    .mmLore("<gray>  Assigned on weekly reset</gray>")
                    .mmLore(" ")
                    .build());
        }

        // Center the regular weeklies under the elite.
        int count = regulars.size();
        // Centers the row by halving the free slots with integer division. Three regulars give
        // offset (7-3)/2 = 2 and are drawn in slots 12 to 14; four give offset 1, slots 11 to 14.
        // Eight give (7-8)/2 = 0 and nine give -1, which is clamped to 0, so only the first seven
        // are drawn.
        int offset = Math.max(0, (QUEST_ROW.length - count) / 2);
        for (int i = 0; i < count && i < QUEST_ROW.length; i++) {
            ActiveQuest a = regulars.get(i);
            Quest q = CobblemonQuests.get().quests().get(a.questId);
            if (q != null) safeSet(QUEST_ROW[offset + i], QuestItemRenderer.render(q, a));
        }

        // The countdown is computed from the current time at each build, so it advances only when
        // the panel is rebuilt.
        safeSet(TIMER_SLOT, ItemBuilder.of(class_1802.field_8557)
                .mmName("<gradient:#56ccf2:#2f80ed><b>Weekly Reset</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Resets in: <yellow>"
                        + TimeUtil.prettyDuration(Duration.between(Instant.now(), CobblemonQuests.get().nextWeeklyResetOrFallback()))
                        + "</yellow></gray>")
                .mmLore(" ")
                .build());

        safeSet(BACK_SLOT, GuiButtons.back());
        safeSet(CLOSE_SLOT, GuiButtons.close());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // Navigation slots are checked first and return, so they never fall through to the quest
        // lookups.
        if (slot == BACK_SLOT) { new QuestsHubGui(player).open(); return; }
        if (slot == CLOSE_SLOT) { close(); return; }
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);

        // The elite slot opens the detail view for the first elite found. The detail view's back
        // action reopens a fresh weekly panel.
        if (slot == ELITE_SLOT) {
            for (ActiveQuest a : data.activeWeeklies) {
                Quest q = CobblemonQuests.get().quests().get(a.questId);
                if (q != null && q.type == QuestType.ELITE_WEEKLY) {
                    new QuestDetailGui(player, a, () -> new WeeklyQuestsGui(player).open()).open();
                    return;
                }
            }
            return;
        }
        // Rebuild the regular-weekly list so a click resolves to the quest shown in that slot.
        List<ActiveQuest> regulars = new ArrayList<>();
        for (ActiveQuest a : data.activeWeeklies) {
            Quest q = CobblemonQuests.get().quests().get(a.questId);
            if (q != null && q.type != QuestType.ELITE_WEEKLY) regulars.add(a);
        }
        int count = regulars.size();
        // Uses the same offset formula as build. If the list changed between drawing and the
        // click, the slot resolves against the current list.
        int offset = Math.max(0, (QUEST_ROW.length - count) / 2);
        for (int i = 0; i < count && i < QUEST_ROW.length; i++) {
            if (slot == QUEST_ROW[offset + i]) {
                new QuestDetailGui(player, regulars.get(i), () -> new WeeklyQuestsGui(player).open()).open();
                return;
            }
        }
    }

    @Override
    public void onTick(int counterTicks) { refresh(); }
}
