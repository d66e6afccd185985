/*
 * Stats panel laid out entirely from the stats menu config: rows, title, background, and each
 * button's visibility, slot and glow, plus any custom buttons. build fills the button templates
 * with the player's streak, completed count, number of milestones reached and stars balance.
 * onSlotClick resolves the back slot with the same fallback, so clicks match what was drawn.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class StatsGui extends BaseGui {
    public StatsGui(class_3222 player) {
        super(player, CobblemonQuests.get().guiConfig().statsMenu.rows,
                MiniMessageUtil.parse(CobblemonQuests.get().guiConfig().statsMenu.title));
    }

    @Override
    protected void build() {
        GuiConfig.StatsMenu scfg = CobblemonQuests.get().guiConfig().statsMenu;
        fillBackground(scfg.bgColor, scfg.fillerItem);

        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);

        if (scfg.streak.visible) {
            // A negative configured slot means the default is used. The defaults are 11, 13, 15
            // and 22 for streak, milestone, stars and back.
            int streakSlot = scfg.streak.slot >= 0 ? scfg.streak.slot : 11;
            class_1799 streakStack = renderButton(scfg.streak, "{streak}", String.valueOf(data.streak));
            // A configured glow is switched off while the streak is zero or negative, so only an
            // active streak glows.
            if (scfg.streak.glow && data.streak <= 0) {
                streakStack = renderButtonGlowOverride(scfg.streak, false, "{streak}", String.valueOf(data.streak));
            }
            safeSet(streakSlot, streakStack);
        }

        if (scfg.milestone.visible) {
            int milestoneSlot = scfg.milestone.slot >= 0 ? scfg.milestone.slot : 13;
            safeSet(milestoneSlot, renderButton(scfg.milestone,
                    "{total_completed}", String.valueOf(data.totalCompleted),
                    "{milestones_hit}", String.valueOf(data.rewardedMilestones.size())));
        }

        if (scfg.stars.visible) {
            int starsSlot = scfg.stars.slot >= 0 ? scfg.stars.slot : 15;
            safeSet(starsSlot, renderButton(scfg.stars,
                    "{balance}", data.starsBalance.toPlainString()));
        }

        if (scfg.back.visible) {
            int backSlot = scfg.back.slot >= 0 ? scfg.back.slot : 22;
            safeSet(backSlot, renderButton(scfg.back));
        }

        renderCustomButtons(scfg.customButtons);
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        GuiConfig.StatsMenu scfg = CobblemonQuests.get().guiConfig().statsMenu;
        // Custom buttons take priority; a handled click stops here, before the back check.
        if (handleCustomButtonClick(scfg.customButtons, slot)) return;

        // The config is read again on each click, so the back slot follows the current settings,
        // with the same fallback of 22 used in build.
        int backSlot = scfg.back.slot >= 0 ? scfg.back.slot : 22;
        if (scfg.back.visible && slot == backSlot) new QuestsHubGui(player).open();
    }
}
