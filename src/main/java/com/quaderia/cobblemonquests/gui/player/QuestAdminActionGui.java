/*
 * Gives admins a one-row panel of actions on a single ActiveQuest: force-complete it, reset its
 * progress, open its detail view, or go back. The ActiveQuest passed in is changed in place. Every
 * button except details ends by opening QuestsHubGui.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.CobblemonQuestsConstants;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.quaderia.cobblemonquests.util.PermissionHelper;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Admin-only action panel. Lets admins force-complete a quest, reset progress, or view its details.
 * Permission-protected.
 */
public final class QuestAdminActionGui extends BaseGui {

    /**
     * Slot indexes in the single row, shared by build and onSlotClick.
     */
    private static final int COMPLETE = 2;
    private static final int RESET = 4;
    private static final int DETAILS = 6;
    private static final int BACK = 8;

    private final ActiveQuest active;

    public QuestAdminActionGui(class_3222 player, ActiveQuest active) {
        super(player, 1, MiniMessageUtil.parse("<gradient:#ff7b00:#ffd000><b>Admin Actions</b></gradient>"));
        this.active = active;
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override protected void build() {
        // Background
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(15).build());

        safeSet(COMPLETE, ItemBuilder.of(class_1802.field_8687)
                .mmName("<green><b>Complete Quest</b></green>")
                .mmLore("<gray>Force-complete this quest</gray>")
                .mmLore("<gray>and grant rewards.</gray>")
                .glow(true).build());

        safeSet(RESET, ItemBuilder.of(class_1802.field_8264)
                .mmName("<red><b>Reset Progress</b></red>")
                .mmLore("<gray>Reset progress to 0.</gray>")
                .build());

        safeSet(DETAILS, ItemBuilder.of(class_1802.field_8360)
                .mmName("<aqua><b>View Details</b></aqua>")
                .mmLore("<gray>Open the quest detail view.</gray>")
                .build());

        safeSet(BACK, ItemBuilder.of(class_1802.field_8107).mmName("<gray>« Back</gray>").build());
    }

    @Override public void onSlotClick(int slot, int button, class_1713 action) {
        // Permission is checked again on every click, not only when the panel opens. A player who
        // lacks it is closed out before any slot is handled.
        if (!PermissionHelper.has(player, CobblemonQuestsConstants.PERM_ADMIN, 3)) {
            close();
            return;
        }
        switch (slot) {
            case COMPLETE -> {
                // The guard keeps a quest already marked complete from being claimed again. In
                // that case the click just returns to the hub.
                if (!active.mainCompleted) {
                    // Progress and the completed flag are set before claimMain, so the claim sees
                    // a finished quest.
                    active.mainProgress = active.mainTarget;
                    active.mainCompleted = true;
                    CobblemonQuests.get().claims().claimMain(player, active);
                    // A failure while sending the confirmation is swallowed, so the hub still
                    // opens.
                    try { player.method_7353(
                            MiniMessageUtil.parse("<green>Quest force-completed.</green>"), false);
                    } catch (Throwable ignored) {}
                }
                new QuestsHubGui(player).open();
            }
            case RESET -> {
                // Clears both the main and the bonus objective, including their claimed flags. The
                // player's data is then saved under the same id value used for the player
                // elsewhere.
                active.mainProgress = 0;
                active.mainCompleted = false;
                active.mainClaimed = false;
                active.bonusProgress = 0;
                active.bonusCompleted = false;
                active.bonusClaimed = false;
                CobblemonQuests.get().playerData().save(player.method_5667());
                try { player.method_7353(
                        MiniMessageUtil.parse("<yellow>Quest progress reset.</yellow>"), false);
                } catch (Throwable ignored) {}
                new QuestsHubGui(player).open();
            }
            // The detail view receives a callback that opens a fresh admin panel on the same
            // quest.
            case DETAILS -> new QuestDetailGui(player, active,
                    () -> new QuestAdminActionGui(player, active).open()).open();
            case BACK -> new QuestsHubGui(player).open();
            default -> { }
        }
    }
}
