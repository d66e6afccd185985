/*
 * Shows a six-row chest menu that pages through a copy of every loaded quest, 36 per page, with
 * each quest as an item in the top four rows and page controls in the bottom row. Clicking a quest
 * does nothing; the page buttons open a new QuestListGui for the next or previous page, and Back
 * opens AdminMainGui.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/** Read-only, paged browser of every quest in the library. */
public final class QuestListGui extends BaseGui {

    /**
     * Content fills slots 0–35, the top four rows of the 54-slot inventory.
     */
    private static final int PAGE_SIZE  = 36;      // 4 rows of content
    private static final int PREV_SLOT  = 48;
    private static final int NEXT_SLOT  = 50;
    private static final int BACK_SLOT  = 49;

    private final int page;
    private final List<Quest> quests;

    public QuestListGui(class_3222 player, int page) {
        super(player, 6, MiniMessageUtil.parse("<aqua>Quest Library — Page " + (page + 1) + "</aqua>"));
        this.page = page;
        // The list is copied when the menu is built, so each page keeps the order it was opened
        // with.
        this.quests = new ArrayList<>(CobblemonQuests.get().quests().all());
    }

    @Override
    protected void build() {
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        // Fills all of the bottom row (slots 45–53) with glass first, so the control buttons below
        // overwrite slots 48, 49 and 50.
        for (int i = 45; i < 54; i++) safeSet(i, ItemBuilder.glass(cfg.gui.borderColor).build());

        int start = page * PAGE_SIZE;
        // Example: with 80 quests, page 2 gives start 72 and end 80, so only slots 0–7 are filled.
        int end = Math.min(start + PAGE_SIZE, quests.size());
        for (int i = start; i < end; i++) {
            Quest q = quests.get(i);
            safeSet(i - start, QuestItemRenderer.render(q, null));
        }

        if (page > 0) safeSet(PREV_SLOT, ItemBuilder.of(class_1802.field_8107).mmName("<gray>◀ Previous page</gray>").build());
        safeSet(BACK_SLOT, ItemBuilder.of(class_1802.field_8077).mmName("<red>Back</red>").build());
        if (end < quests.size()) safeSet(NEXT_SLOT, ItemBuilder.of(class_1802.field_8107).mmName("<gray>Next page ▶</gray>").build());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        switch (slot) {
            case PREV_SLOT -> { if (page > 0) new QuestListGui(player, page - 1).open(); }
            // This matches build's end < quests.size() test, so a click only works where the Next
            // button is shown.
            case NEXT_SLOT -> { if ((page + 1) * PAGE_SIZE < quests.size()) new QuestListGui(player, page + 1).open(); }
            case BACK_SLOT -> new AdminMainGui(player).open();
            default -> { /* view-only */ }
        }
    }
}
