/*
 * Pages the configured milestone thresholds across the GUI config's slot list, one item per
 * threshold. Each item shows completion, capped progress and the threshold's rewards. Rows, title,
 * slots, items, text templates and button positions come from guiConfig().milestoneMenu. build and
 * onSlotClick each compute totalPages and the prev, next and back slots the same way, falling back
 * to 18, 25 and 26 when a configured slot is negative, so a drawn button and its click target
 * match.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_3222;

/** Paginated milestone track viewer showing each threshold's progress and rewards. */
public final class MilestoneGui extends BaseGui {

    private final int page;

    /**
     * Opens at page 0.
     */
    public MilestoneGui(class_3222 player) { this(player, 0); }

    public MilestoneGui(class_3222 player, int page) {
        super(player,
                CobblemonQuests.get().guiConfig().milestoneMenu.rows,
                MiniMessageUtil.parse(CobblemonQuests.get().guiConfig().milestoneMenu.title));
        this.page = page;
    }

    @Override protected void build() {
        GuiConfig.MilestoneMenu cfg = CobblemonQuests.get().guiConfig().milestoneMenu;
        fillBackground(cfg.bgColor, cfg.fillerItem);

        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        List<CobblemonQuestsConfig.Milestones.Threshold> thresholds =
                CobblemonQuests.get().config().milestones.thresholds;

        // Page size is the number of configured slots. With 10 thresholds and 7 slots, totalPages
        // is 2, and page 1 starts at index 7 and shows three items. With no thresholds, totalPages
        // is 0 and no next button appears.
        int slotsPerPage = cfg.milestoneSlots.length;
        int startIdx = page * slotsPerPage;
        int totalPages = (thresholds.size() + slotsPerPage - 1) / slotsPerPage;

        for (int i = 0; i < slotsPerPage && startIdx + i < thresholds.size(); i++) {
            CobblemonQuestsConfig.Milestones.Threshold t = thresholds.get(startIdx + i);
            // A threshold counts as complete only when its value is in rewardedMilestones, not
            // when totalCompleted reaches it.
            boolean completed = data.rewardedMilestones.contains(t.at);

            ItemBuilder b = ItemBuilder.of(completed ? cfg.completeItem : cfg.incompleteItem);
            b.mmName(completed
                    ? cfg.completeName.replace("{count}", String.valueOf(t.at))
                    : cfg.incompleteName.replace("{count}", String.valueOf(t.at)));
            b.mmLore(" ");
            // Progress is capped at the target, so 12 completions against a threshold of 10 show
            // 10 of 10.
            b.mmLore(cfg.progressLine.replace("{progress}", String.valueOf(Math.min(data.totalCompleted, t.at)))
                    .replace("{target}", String.valueOf(t.at)));
            if (!t.rewards.isEmpty()) {
                b.mmLore(" ");
                b.mmLore(cfg.rewardsHeader);
                // Reward summaries use the main menu's reward formats, so both menus word rewards
                // the same way.
                GuiConfig.RewardFormats fmt = CobblemonQuests.get().guiConfig().mainMenu.rewardFormats;
                for (Reward r : t.rewards) b.mmLore(cfg.rewardLine.replace("{reward}", r.summary(fmt)));
            }
            if (completed) {
                b.mmLore(" ");
                b.mmLore(cfg.completedText);
                b.glow(true);
            }

            // The i-th item on a page goes to the i-th configured slot.
            safeSet(cfg.milestoneSlots[i], b.build());
        }

        // Pagination buttons
        if (page > 0 && cfg.prevPage.visible) {
            int prevSlot = cfg.prevPage.slot >= 0 ? cfg.prevPage.slot : 18;
            safeSet(prevSlot, renderButton(cfg.prevPage));
        }
        if (page + 1 < totalPages && cfg.nextPage.visible) {
            int nextSlot = cfg.nextPage.slot >= 0 ? cfg.nextPage.slot : 25;
            safeSet(nextSlot, renderButton(cfg.nextPage));
        }
        if (cfg.back.visible) {
            int backSlot = cfg.back.slot >= 0 ? cfg.back.slot : 26;
            safeSet(backSlot, renderButton(cfg.back));
        }

        renderCustomButtons(cfg.customButtons);
    }

    @Override public void onSlotClick(int slot, int button, class_1713 action) {
        GuiConfig.MilestoneMenu cfg = CobblemonQuests.get().guiConfig().milestoneMenu;
        // Custom buttons are checked first, so a custom button placed on a back or page slot takes
        // the click.
        if (handleCustomButtonClick(cfg.customButtons, slot)) return;

        int backSlot = cfg.back.slot >= 0 ? cfg.back.slot : 26;
        // Clicks are matched by slot; of the visible flags, only the back button's is checked here.
        if (cfg.back.visible && slot == backSlot) { new QuestsHubGui(player).open(); return; }

        int totalPages = (CobblemonQuests.get().config().milestones.thresholds.size()
                + cfg.milestoneSlots.length - 1) / cfg.milestoneSlots.length;
        int prevSlot = cfg.prevPage.slot >= 0 ? cfg.prevPage.slot : 18;
        // The page checks keep clicks on these slots inside the valid range when the button isn't
        // drawn. totalPages here comes from the config at click time.
        if (slot == prevSlot && page > 0) { new MilestoneGui(player, page - 1).open(); return; }
        int nextSlot = cfg.nextPage.slot >= 0 ? cfg.nextPage.slot : 25;
        if (slot == nextSlot && page + 1 < totalPages) { new MilestoneGui(player, page + 1).open(); }
    }
}
