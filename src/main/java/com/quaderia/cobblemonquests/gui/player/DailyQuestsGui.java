/*
 * Lists the player's active daily quests as quest cards centered in the middle row. A header shows
 * the time left until the next daily reset, and there are back and close buttons. build and
 * onSlotClick compute the same centering offset from the current number of active dailies, so a
 * clicked slot maps back to the same list index. onTick refreshes the menu, keeping the countdown
 * and quest cards current, and clicking a card opens that quest's detail view.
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
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.quaderia.cobblemonquests.util.TimeUtil;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public final class DailyQuestsGui extends BaseGui implements GuiTicker.LiveGui {
    private static final int BG = 15;
    /**
     * These are the middle row's inner seven slots, so at most seven dailies are shown.
     */
    private static final int[] QUEST_ROW = { 10, 11, 12, 13, 14, 15, 16 };  // center row of 3
    private static final int TIMER_SLOT = 4;
    private static final int BACK_SLOT = 18;
    private static final int CLOSE_SLOT = 26;

    public DailyQuestsGui(class_3222 player) {
        super(player, 3, MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>Daily Quests</b></gradient>"));
    }

    @Override
    protected void build() {
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        List<ActiveQuest> quests = data.activeDailies;
        int count = quests.size();
        // With 3 dailies, (7 - 3) / 2 = 2, so the cards use QUEST_ROW[2..4], which are slots 12,
        // 13 and 14.
        int offset = Math.max(0, (QUEST_ROW.length - count) / 2);
        for (int i = 0; i < count && i < QUEST_ROW.length; i++) {
            ActiveQuest active = quests.get(i);
            Quest q = CobblemonQuests.get().quests().get(active.questId);
            // A daily whose quest id is not loaded is skipped. Its slot stays background glass,
            // and later cards keep their positions because the index still advances.
            if (q == null) continue;
            safeSet(QUEST_ROW[offset + i], QuestItemRenderer.render(q, active));
        }
        // Daily timer header
        safeSet(TIMER_SLOT, ItemBuilder.of(class_1802.field_8557)
                .mmName("<gradient:#a8e063:#56ab2f><b>Daily Reset</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  Resets in: <yellow>" + TimeUtil.prettyDuration(
                        Duration.between(Instant.now(),
                                CobblemonQuests.get().nextDailyResetOrFallback())) + "</yellow></gray>")
                .mmLore(" ").build());
        // Back and close sit in the bottom-left and bottom-right corners of the three rows.
        safeSet(BACK_SLOT, GuiButtons.back());
        safeSet(CLOSE_SLOT, GuiButtons.close());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        if (slot == BACK_SLOT) { new QuestsHubGui(player).open(); return; }
        if (slot == CLOSE_SLOT) { close(); return; }
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        int count = data.activeDailies.size();
        // This must match the offset in build so a slot resolves to the card that was drawn there.
        int offset = Math.max(0, (QUEST_ROW.length - count) / 2);
        for (int i = 0; i < count && i < QUEST_ROW.length; i++) {
            if (slot == QUEST_ROW[offset + i]) {
                // The index i is the position in activeDailies, not in QUEST_ROW.
                new QuestDetailGui(player, data.activeDailies.get(i)).open();
                return;
            }
        }
    }

    @Override public void onTick(int counterTicks) { refresh(); }
}
