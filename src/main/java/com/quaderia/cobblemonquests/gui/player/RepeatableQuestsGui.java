/*
 * Pages through the player's active repeatable quests, with slots and buttons taken from the
 * repeatable menu section of GuiConfig. The constructor syncs the player's repeatables through the
 * assigner. build draws one page and records in slotLinks the ActiveQuest behind each quest-slot
 * position, with null where nothing can be opened. onSlotClick resolves clicks with those links
 * and the same default slot numbers that build uses. page survives refreshes and is clamped inside
 * build, so page clicks can push it out of range and the next build pulls it back.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiTicker;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Paginated browser for repeatable quests, laid out by
 * {@link GuiConfig.RepeatableMenu}.
 */
public final class RepeatableQuestsGui extends BaseGui implements GuiTicker.LiveGui {

    /**
     * May be null; the back button then opens a new QuestsMainGui instead.
     */
    private final Runnable backAction;
    private int page = 0;
    /**
     * Entry i belongs to cfg.questSlots[i] and is rebuilt on every build. It must be filled in
     * questSlots order so that onSlotClick's index i finds the right quest.
     */
    private final List<ActiveQuest> slotLinks = new ArrayList<>();

    public RepeatableQuestsGui(class_3222 player, Runnable backAction) {
        super(player,
                CobblemonQuests.get().guiConfig().repeatableMenu.rows,
                MiniMessageUtil.parse(CobblemonQuests.get().guiConfig().repeatableMenu.title));
        this.backAction = backAction;
        // Runs once per menu instance. Page turns and tick refreshes do not sync again.
        CobblemonQuests.get().assigner().syncRepeatables(player.method_5667());
    }

    public RepeatableQuestsGui(class_3222 player) {
        this(player, null);
    }

    @Override
    protected void build() {
        GuiConfig.RepeatableMenu cfg = CobblemonQuests.get().guiConfig().repeatableMenu;
        fillBackground(cfg.bgColor, cfg.fillerItem);
        slotLinks.clear();

        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        // Working copy, so the size used for paging and the indexes used below agree throughout
        // one build.
        List<ActiveQuest> all = new ArrayList<>(data.activeRepeatables);

        // If cfg.maxPerPage is larger than the configured quest slots,
        // cap it rather than overflowing the grid.
        int slotBudget = Math.min(cfg.maxPerPage, cfg.questSlots.length);
        // With 7 quests and a budget of 3, ceil(7/3) gives 3 pages. With no quests there is still
        // 1 page.
        int pageCount = Math.max(1, (int) Math.ceil((double) all.size() / slotBudget));
        // Pulls page back into range after prev/next clicks or a shrinking list. For example, page
        // 3 with 3 pages becomes 2, and -1 becomes 0.
        if (page >= pageCount) page = pageCount - 1;
        if (page < 0) page = 0;
        // Page 1 with a budget of 3 covers entries 3 to 5 (start 3, end 6).
        int start = page * slotBudget;
        int end = Math.min(start + slotBudget, all.size());

        if (cfg.header.visible) {
            // A negative configured slot means use the built-in default; every button below
            // follows the same rule.
            int slot = cfg.header.slot >= 0 ? cfg.header.slot : 4;
            // Lifetime runs are summed over all repeatable completions.
            int lifetime = 0;
            for (int c : data.repeatableCompletions.values()) lifetime += c;
            safeSet(slot, renderButton(cfg.header,
                    "{available}", String.valueOf(all.size()),
                    "{lifetime_runs}", String.valueOf(lifetime)));
        }

        if (all.isEmpty() && cfg.emptyState.visible) {
            int slot = cfg.emptyState.slot >= 0 ? cfg.emptyState.slot : 31;
            safeSet(slot, renderButton(cfg.emptyState));
        }

        // Each position on the page gets one slotLinks entry. Positions past end get null and keep
        // the background from fillBackground.
        for (int i = 0; i < slotBudget; i++) {
            int dataIndex = start + i;
            if (i >= cfg.questSlots.length) break;
            int slot = cfg.questSlots[i];
            if (dataIndex >= end) {
                slotLinks.add(null);
                continue;
            }
            ActiveQuest active = all.get(dataIndex);
            Quest q = CobblemonQuests.get().quests().get(active.questId);
            // An unknown quest id shows the configured missing item with {quest_id} substituted.
            // Its null link makes clicks on it do nothing.
            if (q == null) {
                class_1799 missing = ItemBuilder.of(cfg.missingQuest.item)
                        .mmName(cfg.missingQuest.name.replace("{quest_id}", active.questId))
                        .build();
                safeSet(slot, missing);
                slotLinks.add(null);
                continue;
            }
            safeSet(slot, QuestItemRenderer.render(q, active));
            slotLinks.add(active);
        }

        // Page nav.
        if (pageCount > 1) {
            // Navigation buttons are drawn only when there is more than one page.
            if (cfg.prevPage.visible) {
                int s = cfg.prevPage.slot >= 0 ? cfg.prevPage.slot : 48;
                safeSet(s, renderButton(cfg.prevPage));
            }
            if (cfg.nextPage.visible) {
                int s = cfg.nextPage.slot >= 0 ? cfg.nextPage.slot : 50;
                safeSet(s, renderButton(cfg.nextPage));
            }
            if (cfg.pageInfo.visible) {
                int s = cfg.pageInfo.slot >= 0 ? cfg.pageInfo.slot : 49;
                safeSet(s, renderButton(cfg.pageInfo,
                        "{page}", String.valueOf(page + 1),
                        "{pages}", String.valueOf(pageCount)));
            }
        }

        // Claim All
        int ready = countReady(data);
        // The claim-all button appears only while at least one reward is ready.
        if (ready > 0 && cfg.claimAll.visible) {
            int s = cfg.claimAll.slot >= 0 ? cfg.claimAll.slot : 46;
            safeSet(s, renderButton(cfg.claimAll, "{ready}", String.valueOf(ready)));
        }

        if (cfg.back.visible) {
            int s = cfg.back.slot >= 0 ? cfg.back.slot : 45;
            safeSet(s, renderButton(cfg.back));
        }
        if (cfg.close.visible) {
            int s = cfg.close.slot >= 0 ? cfg.close.slot : 53;
            safeSet(s, renderButton(cfg.close));
        }

        // Page-level custom buttons.
        renderCustomButtons(cfg.customButtons);
    }

    /**
     * Main and bonus rewards are counted separately. One quest with both parts completed and
     * unclaimed counts as 2.
     */
    private int countReady(PlayerQuestData data) {
        int c = 0;
        for (ActiveQuest a : data.activeRepeatables) {
            if (a.mainCompleted && !a.mainClaimed) c++;
            if (a.hasBonus() && a.bonusCompleted && !a.bonusClaimed) c++;
        }
        return c;
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        GuiConfig.RepeatableMenu cfg = CobblemonQuests.get().guiConfig().repeatableMenu;
        // Custom buttons are checked first, so they take priority over built-in buttons that share
        // a slot number.
        if (handleCustomButtonClick(cfg.customButtons, slot)) return;

        // These defaults must match those in build, or clicks would miss the drawn buttons.
        int backSlot = cfg.back.slot >= 0 ? cfg.back.slot : 45;
        int closeSlot = cfg.close.slot >= 0 ? cfg.close.slot : 53;
        int prevSlot = cfg.prevPage.slot >= 0 ? cfg.prevPage.slot : 48;
        int nextSlot = cfg.nextPage.slot >= 0 ? cfg.nextPage.slot : 50;
        int claimAllSlot = cfg.claimAll.slot >= 0 ? cfg.claimAll.slot : 46;

        // Only the back button requires visibility. Close, prev, next and claim-all react to their
        // slot even when not drawn; build clamps any page change.
        if (cfg.back.visible && slot == backSlot) {
            if (backAction != null) backAction.run();
            else new QuestsMainGui(player).open();
            return;
        }
        if (slot == closeSlot) {
            close();
            return;
        }
        if (slot == prevSlot) {
            page--;
            refresh();
            return;
        }
        if (slot == nextSlot) {
            page++;
            refresh();
            return;
        }
        if (slot == claimAllSlot) {
            // The claimed count is not used here. The refresh recomputes countReady and hides the
            // button once nothing is ready.
            CobblemonQuests.get().claims().claimAll(player);
            refresh();
            return;
        }

        // Resolve quest-slot click via the links stored during build.
        int slotBudget = Math.min(cfg.maxPerPage, cfg.questSlots.length);
        // Finds the position whose configured slot was clicked and uses the link stored by the
        // last build.
        for (int i = 0; i < slotBudget && i < cfg.questSlots.length; i++) {
            if (slot == cfg.questSlots[i] && i < slotLinks.size()) {
                ActiveQuest a = slotLinks.get(i);
                if (a != null) {
                    new QuestDetailGui(player, a,
                            () -> new RepeatableQuestsGui(player, backAction).open()).open();
                }
                return;
            }
        }
    }

    @Override
    public void onTick(int counterTicks) {
        // Every tick rebuilds the page. page is kept, while slotLinks is refilled from current
        // data.
        refresh();
    }
}
