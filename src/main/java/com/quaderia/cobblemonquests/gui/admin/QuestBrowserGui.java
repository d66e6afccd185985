/*
 * Admin-only paged view over every quest in the registry. Each build() re-reads the registry,
 * drops quests that fail the type, rarity or category filters kept in fields, orders the rest by
 * the current SortMode, and lays out one 27-quest page in slots 18–44. Two control rows sit above
 * the page and a nav row sits below it. onSlotClick changes those filter, sort and page fields and
 * calls refresh(); every filter change resets the page to 0. Grid clicks recompute the same
 * filtered list to map a slot back to its quest and open QuestEditorGui on it.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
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
 * <h2>QuestBrowserGui — admin View</h2>
 * Lists every quest in the registry with filters + sort + pagination.
 * Supports click-to-edit (opens {@link QuestEditorGui}) and a "+ New Quest"
 * button that opens the wizard.
 *
 * <p>Layout (6 rows = 54 slots):
 * <pre>
 *  row 0:  type tabs + rarity label + sort
 *  row 1:  rarity filters + category filter + clear filters + new quest
 *  rows 2–4: 27 items per page
 *  row 5: nav bar (back/prev/page/next/close)
 * </pre>
 */
public final class QuestBrowserGui extends BaseGui {

    /**
     * Three full rows of nine slots.
     */
    private static final int PAGE_SIZE = 27; // rows 2-4 exactly
    /**
     * First slot of row 2, so the grid covers slots 18–44 and never reaches the nav row at 45.
     */
    private static final int GRID_START = 18;

    // Filter tabs
    private static final int TAB_ALL = 1;
    private static final int TAB_DAILY = 2;
    private static final int TAB_WEEKLY = 3;
    private static final int TAB_ELITE = 4;
    private static final int TAB_HIDDEN = 5;
    private static final int TAB_REPEATABLE = 6;
    private static final int FILTER_RARITY = 7;
    private static final int SORT_BUTTON = 8;
    /**
     * Rarity filter buttons take slots 9–12 of row 1, below the label at FILTER_RARITY.
     */
    private static final int FILTER_COMMON = 9;
    private static final int FILTER_RARE = 10;
    private static final int FILTER_EPIC = 11;
    private static final int FILTER_LEGENDARY = 12;
    private static final int FILTER_CATEGORY = 14;
    private static final int CLEAR_FILTERS = 16;
    private static final int NEW_QUEST = 17;

    /**
     * Nav row slots 45–53; the slots not named here keep the border glass laid down in build().
     */
    private static final int BACK = 45;
    private static final int PREV = 46;
    private static final int PAGE_INFO = 49;
    private static final int NEXT = 52;
    private static final int CLOSE = 53;

    /**
     * Cycled by the sort button; label is the text shown on that button.
     */
    public enum SortMode {
        ID_ASC("ID ↑"),
        RARITY_DESC("Rarity ↓"),
        CATEGORY("Category"),
        TYPE("Type"),
        COMPLETIONS("Completions ↓");
        public final String label;

        SortMode(String l) {
            this.label = l;
        }

        /**
         * Wraps from the last mode back to the first, e.g. COMPLETIONS (ordinal 4) gives (4 + 1) %
         * 5 = 0, which is ID_ASC.
         */
        public SortMode next() {
            var v = values();
            return v[(ordinal() + 1) % v.length];
        }
    }

    /**
     * A null filter means that attribute is not filtered; the non-null filters combine, so a quest
     * must match all of them.
     */
    private QuestType typeFilter;
    private QuestRarity rarityFilter;
    private QuestCategory categoryFilter;
    private SortMode sortMode = SortMode.RARITY_DESC;
    /**
     * Zero-based; the page label shows page + 1.
     */
    private int page = 0;

    public QuestBrowserGui(class_3222 player) {
        super(player, 6, MiniMessageUtil.parse(
                "<gradient:#ff7b00:#ffd000><b>Quest Browser</b></gradient>"));
    }

    @Override
    protected boolean requiresAdmin() {
        return true;
    }

    @Override
    protected void build() {
        // Row 0: tabs + sort + filter
        for (int i = 0; i < 9; i++)
            safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());
        // Pre-fills the nav row with border glass so nav slots without a button still show the
        // border.
        for (int i = 45; i < 54; i++)
            safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        // A tab glows when it matches typeFilter; "All" is the active tab exactly when no type
        // filter is set.
        safeSet(TAB_ALL, GuiButtons.tab("All", typeFilter == null));
        safeSet(TAB_DAILY, GuiButtons.tab("Daily", typeFilter == QuestType.DAILY));
        safeSet(TAB_WEEKLY, GuiButtons.tab("Weekly", typeFilter == QuestType.WEEKLY));
        safeSet(TAB_ELITE, GuiButtons.tab("Elite", typeFilter == QuestType.ELITE_WEEKLY));
        safeSet(TAB_HIDDEN, GuiButtons.tab("Hidden", typeFilter == QuestType.HIDDEN));
        safeSet(TAB_REPEATABLE, GuiButtons.tab("Repeat", typeFilter == QuestType.REPEATABLE));

        safeSet(SORT_BUTTON, GuiButtons.sort(sortMode.label));

        safeSet(FILTER_RARITY, ItemBuilder.of(GuiTheme.ICON_FILTER)
                .mmName("<gold>Rarity</gold>")
                .mmLore("<gray>Use the buttons below.</gray>").build());
        safeSet(FILTER_COMMON, GuiButtons.filter("Common", rarityFilter == QuestRarity.COMMON));
        safeSet(FILTER_RARE, GuiButtons.filter("Rare", rarityFilter == QuestRarity.RARE));
        safeSet(FILTER_EPIC, GuiButtons.filter("Epic", rarityFilter == QuestRarity.EPIC));
        safeSet(FILTER_LEGENDARY, GuiButtons.filter("Legendary", rarityFilter == QuestRarity.LEGENDARY));
        // Category label shows the enum name in lower case, or "All" when no category filter is
        // set.
        safeSet(FILTER_CATEGORY, ItemBuilder.of(GuiTheme.ICON_FILTER)
                .mmName(categoryFilter == null ? "<gray>Category: <yellow>All</yellow></gray>"
                        : "<aqua>Category: <yellow>" + categoryFilter.name().toLowerCase() + "</yellow></aqua>")
                .mmLore("<gray>Click to cycle</gray>")
                .glow(categoryFilter != null).build());
        safeSet(CLEAR_FILTERS, ItemBuilder.of(class_1802.field_8077)
                .mmName("<red>Clear filters</red>").build());
        safeSet(NEW_QUEST, GuiButtons.newQuest());

        // Items
        List<Quest> filtered = filteredAndSorted();
        // Window into the filtered list, e.g. page 2 with 60 quests gives startIdx 54 and endIdx
        // min(81, 60) = 60.
        int startIdx = page * PAGE_SIZE;
        int endIdx = Math.min(startIdx + PAGE_SIZE, filtered.size());
        for (int i = startIdx; i < endIdx; i++) {
            Quest q = filtered.get(i);
            // Maps list index to grid slot, e.g. index 30 on page 1 goes to 18 + (30 - 27) = 21.
            int slot = GRID_START + (i - startIdx);
            safeSet(slot, QuestItemRenderer.render(q, null));
        }
        // Overwrites every grid slot past the last quest, so a page holding 5 quests fills slots
        // 23–44 with glass instead of leaving earlier items there.
        for (int i = endIdx - startIdx; i < PAGE_SIZE; i++) {
            safeSet(GRID_START + i, ItemBuilder.glass(8).build());
        }

        // Nav
        safeSet(BACK, GuiButtons.back());
        // Previous-page button appears only after the first page.
        if (page > 0)
            safeSet(PREV, GuiButtons.prevPage(page));
        else
            safeSet(PREV, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        // Ceiling division, floored at 1 so an empty list reads "Page 1/1"; 28 quests give (28 +
        // 26) / 27 = 2 pages.
        int totalPages = Math.max(1, (filtered.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        safeSet(PAGE_INFO, ItemBuilder.of(class_1802.field_8407)
                .mmName("<gold>Page <yellow>" + (page + 1)
                        + "</yellow><dark_gray>/</dark_gray><yellow>" + totalPages + "</yellow></gold>")
                .mmLore("<gray>Total: <yellow>" + filtered.size() + "</yellow> quest(s)</gray>")
                .build());

        // Next-page button appears only when quests remain after this page's last index.
        if (endIdx < filtered.size())
            safeSet(NEXT, GuiButtons.nextPage(page));
        else
            safeSet(NEXT, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());
        safeSet(CLOSE, GuiButtons.close());
    }

    /**
     * Copies the registry's quests into a new list, so the removals and the sort below work on
     * this copy.
     */
    private List<Quest> filteredAndSorted() {
        List<Quest> all = new ArrayList<>(CobblemonQuests.get().quests().all());
        // Each removeIf keeps every quest when its filter is null.
        all.removeIf(q -> typeFilter != null && q.type != typeFilter);
        all.removeIf(q -> rarityFilter != null && q.rarity != rarityFilter);
        all.removeIf(q -> categoryFilter != null && q.category != categoryFilter);

        Comparator<Quest> comp;
        switch (sortMode) {
            case ID_ASC -> comp = Comparator.comparing(q -> q.id);
            // Negating the ordinal puts the highest-ordinal rarity first; ties fall back to id so
            // the order stays the same across rebuilds.
            case RARITY_DESC -> comp = Comparator
                    .comparingInt((Quest q) -> -q.rarity.ordinal())
                    .thenComparing(q -> q.id);
            // Orders by the enum's name alphabetically, not by its declaration order.
            case CATEGORY -> comp = Comparator
                    .comparing((Quest q) -> q.category.name())
                    .thenComparing(q -> q.id);
            case TYPE -> comp = Comparator
                    .comparing((Quest q) -> q.type.name())
                    .thenComparing(q -> q.id);
            // Completion counts are computed inside the comparator, so each comparison walks all
            // loaded player data again.
            case COMPLETIONS -> comp = Comparator
                    .comparingInt((Quest q) -> -globalCompletions(q.id))
                    .thenComparing(q -> q.id);
            // Every SortMode is handled above; the default branch lets the compiler see comp as
            // always assigned.
            default -> throw new IllegalStateException();
        }
        all.sort(comp);
        return all;
    }

    /**
     * Sums completedAllTime counts for questId over players in the loaded() map only; players with
     * no entry add nothing.
     */
    private int globalCompletions(String questId) {
        int total = 0;
        for (var e : CobblemonQuests.get().playerData().loaded().entrySet()) {
            Integer n = e.getValue().completedAllTime.get(questId);
            if (n != null)
                total += n;
        }
        return total;
    }

    /**
     * Named control slots return early. Any other slot is checked against the grid, and slots
     * matching neither do nothing. button and action are not read.
     */
    @Override
    public void onSlotClick(int slot, int button, net.minecraft.class_1713 action) {
        switch (slot) {
            // Every type tab resets the page to 0, since the filtered list can get shorter.
            case TAB_ALL -> {
                typeFilter = null;
                page = 0;
                refresh();
                return;
            }
            case TAB_DAILY -> {
                typeFilter = QuestType.DAILY;
                page = 0;
                refresh();
                return;
            }
            case TAB_WEEKLY -> {
                typeFilter = QuestType.WEEKLY;
                page = 0;
                refresh();
                return;
            }
            case TAB_ELITE -> {
                typeFilter = QuestType.ELITE_WEEKLY;
                page = 0;
                refresh();
                return;
            }
            case TAB_HIDDEN -> {
                typeFilter = QuestType.HIDDEN;
                page = 0;
                refresh();
                return;
            }
            case TAB_REPEATABLE -> {
                typeFilter = QuestType.REPEATABLE;
                page = 0;
                refresh();
                return;
            }
            // Changing the sort keeps the current page, because the list size stays the same.
            case SORT_BUTTON -> {
                sortMode = sortMode.next();
                refresh();
                return;
            }
            case FILTER_COMMON -> {
                toggleRarity(QuestRarity.COMMON);
                return;
            }
            case FILTER_RARE -> {
                toggleRarity(QuestRarity.RARE);
                return;
            }
            case FILTER_EPIC -> {
                toggleRarity(QuestRarity.EPIC);
                return;
            }
            case FILTER_LEGENDARY -> {
                toggleRarity(QuestRarity.LEGENDARY);
                return;
            }
            case FILTER_CATEGORY -> {
                cycleCategory();
                return;
            }
            // Clears all three filters but keeps the sort mode.
            case CLEAR_FILTERS -> {
                typeFilter = null;
                rarityFilter = null;
                categoryFilter = null;
                page = 0;
                refresh();
                return;
            }
            case NEW_QUEST -> {
                new QuestWizardGui(player).open();
                return;
            }
            case CLOSE -> {
                close();
                return;
            }
            case BACK -> {
                new AdminMainGui(player).open();
                return;
            }
            // Same condition build() uses to show the button, so clicking the glass on page 0 does
            // nothing.
            case PREV -> {
                if (page > 0) {
                    page--;
                    refresh();
                }
                return;
            }
            case NEXT -> {
                // Only advance when a further page exists
                if ((page + 1) * PAGE_SIZE < filteredAndSorted().size()) {
                    // Example: with 54 quests on page 1, (1 + 1) * 27 = 54 is not below 54, so the
                    // page stays at 1.
                    page++;
                    refresh();
                }
                return;
            }
        }
        // Grid click
        if (slot >= GRID_START && slot < GRID_START + PAGE_SIZE) {
            // Example: slot 20 on page 1 gives 27 + 2 = 29.
            int idx = page * PAGE_SIZE + (slot - GRID_START);
            List<Quest> filtered = filteredAndSorted();
            // Clicks on filler glass past the end of the list open nothing.
            if (idx < filtered.size()) {
                new QuestEditorGui(player, filtered.get(idx)).open();
            }
        }
    }

    /**
     * Only one rarity can be active: clicking the active one clears it, and clicking another
     * replaces it.
     */
    private void toggleRarity(QuestRarity r) {
        rarityFilter = (rarityFilter == r) ? null : r;
        page = 0;
        refresh();
    }

    /**
     * Steps through none, first category, …, last category, then back to none, so N categories
     * give N + 1 states.
     */
    private void cycleCategory() {
        if (categoryFilter == null)
            categoryFilter = QuestCategory.values()[0];
        else {
            int i = categoryFilter.ordinal() + 1;
            categoryFilter = i >= QuestCategory.values().length ? null : QuestCategory.values()[i];
        }
        page = 0;
        refresh();
    }
}
