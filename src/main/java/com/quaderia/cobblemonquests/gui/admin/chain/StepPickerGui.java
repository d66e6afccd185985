/*
 * Lets an admin pick one existing quest as a chain step from a six-row inventory screen. build
 * redraws the whole screen from the type, rarity and category filters, the sort mode and the page
 * index, and gets its quest list from filteredAndSorted. onSlotClick changes that state and then
 * calls refresh. Clicks on grid cells recompute the same list, so the clicked index maps back to
 * the quest drawn in that cell. A picked quest goes to the caller's StepPickerCallback, and the
 * inline wizard receives that same callback; this screen does not close itself on selection.
 */
package com.quaderia.cobblemonquests.gui.admin.chain;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestCategory;
import com.quaderia.cobblemonquests.quest.QuestRarity;
import com.quaderia.cobblemonquests.quest.QuestType;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Step picker with filter tabs and paginated display.
 * Clicking a quest fires a callback with the selected quest ID.
 * The create button opens the inline quest wizard.
 */
public final class StepPickerGui extends BaseGui {

    /**
     * Passed to ItemBuilder.glass for the background pane that fills every slot before the buttons
     * are drawn.
     */
    private static final int BG = 15;

    /**
     * Row 0 layout: type tabs occupy slots 0 to 4, slots 5 and 6 keep the background pane, sort is
     * at 7 and create at 8.
     */
    private static final int TAB_ALL = 0;
    private static final int TAB_DAILY = 1;
    private static final int TAB_WEEKLY = 2;
    private static final int TAB_NORMAL = 3;
    private static final int TAB_HIDDEN = 4;
    private static final int SORT_BTN = 7;
    private static final int CREATE_BTN = 8;

    /**
     * Row 1 layout: rarity filters in slots 9 to 12, category cycle at 14, clear at 16 and the
     * result counter at 17; slots 13 and 15 stay as background.
     */
    private static final int F_COMMON = 9;
    private static final int F_RARE = 10;
    private static final int F_EPIC = 11;
    private static final int F_LEGENDARY = 12;
    private static final int F_CATEGORY = 14;
    private static final int F_CLEAR = 16;
    private static final int F_COUNT = 17;

    /**
     * The quest grid covers rows 2 to 4, slots 18 through 44, so one page holds 27 quests.
     */
    private static final int GRID_START = 18;
    private static final int GRID_SIZE = 27;

    /**
     * Footer slot numbers come from BaseGui so this screen lines up with the shared footer
     * buttons.
     */
    private static final int BACK = FOOTER_BACK;
    private static final int PREV = FOOTER_PREV;
    private static final int PAGE_INFO = FOOTER_INFO;
    private static final int NEXT = FOOTER_NEXT;
    private static final int CLOSE = FOOTER_CLOSE;

    private final StepPickerCallback callback;
    /**
     * Zero-based page index; it is reset to 0 whenever a filter changes but kept when only the
     * sort mode changes.
     */
    private int page;

    /**
     * A null filter means no restriction on that field; set filters combine with AND in
     * filteredAndSorted.
     */
    private QuestType typeFilter;
    private QuestRarity rarityFilter;
    private QuestCategory categoryFilter;

    private enum SortMode {
        ID("ID"), RARITY("Rarity"), CATEGORY("Category"), TYPE("Type");

        final String label;

        SortMode(String l) {
            this.label = l;
        }

        /**
         * Cycles in declaration order and wraps, so TYPE goes back to ID.
         */
        SortMode next() {
            var v = values();
            return v[(ordinal() + 1) % v.length];
        }
    }

    /**
     * Starts sorted by rarity, highest ordinal first.
     */
    private SortMode sortMode = SortMode.RARITY;

    public StepPickerGui(class_3222 player,
                         StepPickerCallback callback, int page) {
        super(player, 6,
                MiniMessageUtil.parse(
                        "<gradient:#56ccf2:#2f80ed><b>Pick a Quest Step</b></gradient>"));
        this.callback = callback;
        this.page = page;
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Every slot gets the background first, so slots not overwritten below, such as empty grid
        // cells or a hidden prev or next button, show the pane instead of items left from the
        // previous build.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        // Type tabs
        safeSet(TAB_ALL, GuiButtons.tab("All", typeFilter == null));
        safeSet(TAB_DAILY, GuiButtons.tab("Daily", typeFilter == QuestType.DAILY));
        safeSet(TAB_WEEKLY, GuiButtons.tab("Weekly", typeFilter == QuestType.WEEKLY));
        safeSet(TAB_NORMAL, GuiButtons.tab("Normal", typeFilter == QuestType.NORMAL));
        safeSet(TAB_HIDDEN, GuiButtons.tab("Hidden", typeFilter == QuestType.HIDDEN));
        safeSet(SORT_BTN, GuiButtons.sort(sortMode.label));

        // Create new quest button
        safeSet(CREATE_BTN, ItemBuilder.of(class_1802.field_8137)
                .mmName("<gradient:#a8e063:#56ab2f><b>+ Create Quest</b></gradient>")
                .mmLore("<gray>Create a new quest inline.</gray>")
                .mmLore("<gray>Auto-added as step on save.</gray>")
                .glow(true).build());

        // Filters row 2
        safeSet(F_COMMON, GuiButtons.filter("Common", rarityFilter == QuestRarity.COMMON));
        safeSet(F_RARE, GuiButtons.filter("Rare", rarityFilter == QuestRarity.RARE));
        safeSet(F_EPIC, GuiButtons.filter("Epic", rarityFilter == QuestRarity.EPIC));
        safeSet(F_LEGENDARY, GuiButtons.filter("Legendary", rarityFilter == QuestRarity.LEGENDARY));
        // Shows the active category's enum name in lower case, and glows only while a category
        // filter is set.
        safeSet(F_CATEGORY, ItemBuilder.of(GuiTheme.ICON_FILTER)
                .mmName(categoryFilter == null
                        ? "<gray>Category: All</gray>"
                        : "<aqua>Category: " + categoryFilter.name().toLowerCase() + "</aqua>")
                .mmLore("<dark_gray>Click to cycle</dark_gray>")
                .glow(categoryFilter != null).build());
        safeSet(F_CLEAR, ItemBuilder.of(class_1802.field_8077)
                .mmName("<red>Clear filters</red>").build());

        // Quest grid
        List<Quest> filtered = filteredAndSorted();
        // Counts the filtered total across all pages, not just the quests visible on this page.
        safeSet(F_COUNT, ItemBuilder.of(class_1802.field_8407)
                .mmName("<gray>" + filtered.size() + " quest(s)</gray>").build());

        // Slice for this page: with 60 quests, page 2 gives start 54 and end 60, filling only six
        // grid cells. A page past the end makes end fall below start, so nothing is drawn.
        int start = page * GRID_SIZE;
        int end = Math.min(start + GRID_SIZE, filtered.size());
        for (int i = start; i < end; i++) {
            Quest q = filtered.get(i);
            // Grid position is the offset within the page, so list index start plus k lands in
            // slot 18 plus k.
            safeSet(GRID_START + (i - start), ItemBuilder.of(q.icon)
                    .mmName(q.displayName)
                    .mmLore("<dark_gray>" + q.id + "</dark_gray>")
                    .mmLore("<gray>" + q.type.id() + " · " + q.category.id()
                            + " · " + GuiTheme.rarityLabel(q.rarity) + "</gray>")
                    .mmLore(" ")
                    .mmLore("<gold>Click to add as step</gold>")
                    .build());
        }

        // Ceiling division with a floor of one: 0 quests shows 1 page, 27 shows 1, 28 shows 2.
        int totalPages = Math.max(1, (filtered.size() + GRID_SIZE - 1) / GRID_SIZE);
        safeSet(BACK, GuiButtons.back());
        // Prev and next are drawn only when there is somewhere to go; next appears when quests
        // remain after this page's end index.
        if (page > 0) safeSet(PREV, GuiButtons.prevPage(page));
        safeSet(PAGE_INFO, ItemBuilder.of(class_1802.field_8407)
                .mmName("<gold>Page " + (page + 1) + "/" + totalPages + "</gold>").build());
        if (end < filtered.size()) safeSet(NEXT, GuiButtons.nextPage(page));
        safeSet(CLOSE, GuiButtons.close());
    }

    private List<Quest> filteredAndSorted() {
        // Copied into a new ArrayList so the removals and sort below change this copy, not the
        // collection the quest registry returned.
        List<Quest> all = new ArrayList<>(CobblemonQuests.get().quests().all());
        // REPEATABLE quests are dropped before any filter, so no tab or filter can make them
        // appear here.
        all.removeIf(q -> q.type == QuestType.REPEATABLE);
        all.removeIf(q -> typeFilter != null && q.type != typeFilter);
        all.removeIf(q -> rarityFilter != null && q.rarity != rarityFilter);
        all.removeIf(q -> categoryFilter != null && q.category != categoryFilter);
        Comparator<Quest> cmp = switch (sortMode) {
            case ID -> Comparator.comparing(q -> q.id);
            // Negating the ordinal puts the highest rarity first; ties fall back to quest id so
            // equal rarities keep a fixed order between builds, which the click-to-index mapping
            // relies on.
            case RARITY -> Comparator.<Quest>comparingInt(q -> -q.rarity.ordinal()).thenComparing(q -> q.id);
            // Category and type sort by enum constant name alphabetically, not by declaration
            // order.
            case CATEGORY -> Comparator.comparing((Quest q) -> q.category.name()).thenComparing(q -> q.id);
            case TYPE -> Comparator.comparing((Quest q) -> q.type.name()).thenComparing(q -> q.id);
        };
        all.sort(cmp);
        return all;
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // Back and close both just close the screen.
        if (slot == BACK || slot == CLOSE) { close(); return; }
        if (slot == PREV && page > 0) { page--; refresh(); return; }
        if (slot == NEXT) {
            // Only advance when a further page exists
            if ((page + 1) * GRID_SIZE < filteredAndSorted().size()) { page++; refresh(); }
            return;
        }

        // All clears the type filter; the other tabs toggle, so clicking an already active tab
        // also returns to all types.
        if (slot == TAB_ALL) { typeFilter = null; page = 0; refresh(); return; }
        if (slot == TAB_DAILY) { toggleType(QuestType.DAILY); return; }
        if (slot == TAB_WEEKLY) { toggleType(QuestType.WEEKLY); return; }
        if (slot == TAB_NORMAL) { toggleType(QuestType.NORMAL); return; }
        if (slot == TAB_HIDDEN) { toggleType(QuestType.HIDDEN); return; }

        if (slot == F_COMMON) { toggleRarity(QuestRarity.COMMON); return; }
        if (slot == F_RARE) { toggleRarity(QuestRarity.RARE); return; }
        if (slot == F_EPIC) { toggleRarity(QuestRarity.EPIC); return; }
        if (slot == F_LEGENDARY) { toggleRarity(QuestRarity.LEGENDARY); return; }

        if (slot == F_CATEGORY) { cycleCategory(); return; }
        if (slot == F_CLEAR) {
            typeFilter = null; rarityFilter = null; categoryFilter = null;
            page = 0; refresh(); return;
        }
        // Changing the sort keeps the current page and filters.
        if (slot == SORT_BTN) { sortMode = sortMode.next(); refresh(); return; }

        // Create new quest inline
        if (slot == CREATE_BTN) {
            // The wizard gets the same callback that grid clicks use.
            new InlineQuestWizard(player, callback).open();
            return;
        }

        // Quest selected — fire callback
        if (slot >= GRID_START && slot < GRID_START + GRID_SIZE) {
            // Maps the slot back to a list index with the same page arithmetic as build, e.g. page
            // 1 and slot 20 give 27 + 2 = 29.
            int idx = page * GRID_SIZE + (slot - GRID_START);
            List<Quest> filtered = filteredAndSorted();
            // Empty grid cells on a short last page map past the list end and are ignored.
            if (idx < filtered.size()) {
                Quest selected = filtered.get(idx);
                // Only the quest id is handed over; the callback decides what screen follows.
                callback.onQuestSelected(player, selected.id);
            }
        }
    }

    private void toggleType(QuestType t) {
        // Page resets to 0 because the old page may lie beyond the end of the newly filtered list.
        typeFilter = (typeFilter == t) ? null : t; page = 0; refresh();
    }

    private void toggleRarity(QuestRarity r) {
        rarityFilter = (rarityFilter == r) ? null : r; page = 0; refresh();
    }

    private void cycleCategory() {
        // Cycles from null through each QuestCategory in declaration order, then back to null
        // after the last constant.
        if (categoryFilter == null) categoryFilter = QuestCategory.values()[0];
        else {
            int next = categoryFilter.ordinal() + 1;
            categoryFilter = (next >= QuestCategory.values().length) ? null
                    : QuestCategory.values()[next];
        }
        page = 0; refresh();
    }
}
