/*
 * Lists the entries of class_7923.field_41178 as clickable icons in a six-row admin menu,
 * optionally narrowed by one of four tab filters, and passes the clicked entry's id to
 * RewardQuantityGui. The constructor builds and sorts the filtered list once. build then draws the
 * tabs in the top row, a 36-slot grid for the current page and navigation in the bottom row. Page
 * changes and tab clicks open a new instance carrying the page and filter, so the list is built
 * again each time, and a tab click always restarts at page 0.
 */
package com.quaderia.cobblemonquests.gui.admin.reward;

import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.reward.RewardType;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Paginated item browser that shows vanilla + modded items.
 */
public final class RewardItemBrowserGui extends BaseGui {

    /**
     * The grid covers slots 9 through 44, the four full rows between the tab row and the bottom
     * row.
     */
    private static final int GRID_START = 9;
    private static final int GRID_SIZE = 36;
    /**
     * Bottom-row slots 47, 48, 50, 51 and 53 are never assigned here, so they keep the border
     * glass.
     */
    private static final int BACK_SLOT = 45, PREV_SLOT = 46, PAGE_SLOT = 49, NEXT_SLOT = 52;
    /**
     * Tab constants equal their slot indices in the top row, so slots 5 through 8 are only glass
     * and their clicks match no branch in onSlotClick.
     */
    private static final int TAB_ALL = 0, TAB_COBBLEMON = 1, TAB_BALLS = 2, TAB_CANDIES = 3, TAB_VANILLA = 4;

    private final RewardWizardCallback callback;
    private final int page;
    /**
     * Null means no filtering. Otherwise it is one of cobblemon, balls, candies or vanilla; any
     * other string falls to the default case in buildFilteredList and matches every entry.
     */
    private String filter;
    private List<ItemEntry> items;

    public RewardItemBrowserGui(class_3222 player, RewardWizardCallback callback, int page) {
        this(player, callback, page, null);
    }

    public RewardItemBrowserGui(class_3222 player, RewardWizardCallback callback, int page, String filter) {
        super(player, 6, MiniMessageUtil.parse("<gradient:#56ccf2:#2f80ed><b>Select Item</b></gradient>"));
        this.callback = callback;
        this.page = page;
        this.filter = filter;
        // The list is fixed for this instance, so build and onSlotClick index the same entries.
        this.items = buildFilteredList();
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override
    protected void build() {
        // Tabs
        for (int i = 0; i < 9; i++) safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());
        // The tab whose filter equals the current one is drawn as selected; All is selected only
        // when filter is null.
        safeSet(TAB_ALL, GuiButtons.tab("All", filter == null));
        safeSet(TAB_COBBLEMON, GuiButtons.tab("Cobblemon", "cobblemon".equals(filter)));
        safeSet(TAB_BALLS, GuiButtons.tab("Balls", "balls".equals(filter)));
        safeSet(TAB_CANDIES, GuiButtons.tab("Candies", "candies".equals(filter)));
        safeSet(TAB_VANILLA, GuiButtons.tab("Vanilla", "vanilla".equals(filter)));

        // Bottom row
        for (int i = 45; i < 54; i++) safeSet(i, ItemBuilder.glass(GuiTheme.BORDER_ADMIN).build());

        // Item grid
        int start = page * GRID_SIZE;
        // Example: page 2 with 80 items gives start 72 and end 80, so eight icons fill slots 9 to
        // 16.
        int end = Math.min(start + GRID_SIZE, items.size());
        for (int i = start; i < end; i++) {
            ItemEntry e = items.get(i);
            class_1799 stack = new class_1799(e.item, 1);
            safeSet(GRID_START + (i - start), ItemBuilder.of(stack)
                .mmLore("<dark_gray>" + e.id + "</dark_gray>")
                .mmLore("<gray>Click to select</gray>").build());
        }
        // Empty slots
        for (int i = end - start; i < GRID_SIZE; i++) {
            // Runs from the count already drawn up to 36, so a short or empty page still fills
            // every grid slot; in the example above it covers slots 17 to 44.
            safeSet(GRID_START + i, ItemBuilder.glass(8).build());
        }

        // Ceiling division with a floor of 1: 80 items give (80 + 35) / 36 = 3 pages, and an empty
        // list still reads Page 1/1.
        int totalPages = Math.max(1, (items.size() + GRID_SIZE - 1) / GRID_SIZE);
        safeSet(BACK_SLOT, GuiButtons.back());
        if (page > 0) safeSet(PREV_SLOT, GuiButtons.prevPage(page));
        safeSet(PAGE_SLOT, ItemBuilder.of(class_1802.field_8407)
            .mmName("<gold>Page " + (page + 1) + "/" + totalPages + "</gold>")
            .mmLore("<gray>Total: " + items.size() + " items</gray>").build());
        // Next is drawn only when entries remain past this page; with 80 items on page 2, end
        // equals the size and the slot stays glass.
        if (end < items.size()) safeSet(NEXT_SLOT, GuiButtons.nextPage(page));
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        if (slot == BACK_SLOT) { new RewardCategoryGui(player, callback).open(); return; }
        // The page > 0 guard mirrors the drawing of Prev, so the glass in that slot on page 0 does
        // nothing.
        if (slot == PREV_SLOT && page > 0) {
            new RewardItemBrowserGui(player, callback, page - 1, filter).open();
            return;
        }
        // Same bound as the one that draws Next, so a click on the glass there is ignored.
        if (slot == NEXT_SLOT && (page + 1) * GRID_SIZE < items.size()) {
            new RewardItemBrowserGui(player, callback, page + 1, filter).open();
            return;
        }
        if (slot == TAB_ALL) { newFiltered(null); return; }
        if (slot == TAB_COBBLEMON) { newFiltered("cobblemon"); return; }
        if (slot == TAB_BALLS) { newFiltered("balls"); return; }
        if (slot == TAB_CANDIES) { newFiltered("candies"); return; }
        if (slot == TAB_VANILLA) { newFiltered("vanilla"); return; }

        if (slot >= GRID_START && slot < GRID_START + GRID_SIZE) {
            // Maps the slot back to a list index: page 1, slot 12 gives 36 + 3 = 39. Indices past
            // the end belong to glass padding and are skipped.
            int index = page * GRID_SIZE + (slot - GRID_START);
            if (index < items.size()) {
                // The key is null, so the quantity screen builds an ITEM reward from this id.
                new RewardQuantityGui(player, callback, RewardType.ITEM, items.get(index).id, null).open();
            }
        }
    }

    private void newFiltered(String f) {
        new RewardItemBrowserGui(player, callback, 0, f).open();
    }

    private List<ItemEntry> buildFilteredList() {
        List<ItemEntry> out = new ArrayList<>();
        for (var entry : class_7923.field_41178.method_29722()) {
            var id = entry.getKey().method_29177();
            var item = entry.getValue();
            // Entries whose value is class_1802.field_8162 are left out of every tab.
            if (item == class_1802.field_8162) continue;
            String ns = id.method_12836(), path = id.method_12832();
            String fullId = id.toString();
            // Matching uses only the id's namespace and path. Balls excludes paths containing
            // slime, and candies accepts any path containing candy.
            boolean match = switch (filter == null ? "all" : filter) {
                case "cobblemon" -> ns.equals("cobblemon");
                case "balls" -> path.contains("ball") && !path.contains("slime");
                case "candies" -> (path.contains("candy") || path.contains("rare_candy") || path.contains("exp_candy"));
                case "vanilla" -> ns.equals("minecraft");
                default -> true;
            };
            if (match) out.add(new ItemEntry(fullId, item));
        }
        // Sorting by the full namespace:path string keeps page contents the same between instances
        // and keeps each namespace contiguous.
        out.sort((a, b) -> a.id.compareTo(b.id));
        return out;
    }

    /**
     * Pairs the id string, shown in lore and passed on when clicked, with the value used to draw
     * the icon.
     */
    record ItemEntry(String id, class_1792 item) {}
}
