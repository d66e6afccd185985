/*
 * Settings panel with two toggles, the quest HUD and the server quest bar, plus a back button.
 * build draws each toggle's state from the player's quest data. Each click changes that state and
 * then calls refresh, so the button redraws with the new ON/OFF label, icon and glow.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public final class SettingsGui extends BaseGui {

    private static final int BG = 15;

    private static final int HUD_TOGGLE = 11;
    private static final int SERVER_BAR_TOGGLE = 13;
    private static final int BACK = 22;

    public SettingsGui(class_3222 player) {
        super(player, 3, MiniMessageUtil.parse("<gradient:#fbc2eb:#a6c1ee><b>Settings</b></gradient>"));
    }

    @Override
    protected void build() {
        // Every slot gets background first, so only the three placed slots stand out.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        // Both toggles read their state from this data; the icon, label and glow of each button
        // all switch on the same flag.
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);

        safeSet(HUD_TOGGLE, ItemBuilder.of(data.hudEnabled ? class_1802.field_8449 : class_1802.field_8634)
                .mmName(data.hudEnabled ? "<green><b>Quest HUD: ON</b></green>" : "<red><b>Quest HUD: OFF</b></red>")
                .mmLore(" ")
                .mmLore("<gray>  Boss bar showing your closest</gray>")
                .mmLore("<gray>  quest progress.</gray>")
                .mmLore(" ")
                .mmLore("<dark_gray>  Click to toggle</dark_gray>")
                .glow(data.hudEnabled)
                .build());

        safeSet(SERVER_BAR_TOGGLE, ItemBuilder.of(data.serverQuestBarEnabled ? class_1802.field_8204 : class_1802.field_8895)
                .mmName(data.serverQuestBarEnabled ? "<green><b>Server Quest Bar: ON</b></green>" : "<red><b>Server Quest Bar: OFF</b></red>")
                .mmLore(" ")
                .mmLore("<gray>  The shared progress bar for</gray>")
                .mmLore("<gray>  active server quests.</gray>")
                .mmLore(" ")
                .mmLore("<dark_gray>  Click to toggle</dark_gray>")
                .glow(data.serverQuestBarEnabled)
                .build());

        safeSet(BACK, GuiButtons.back());
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        switch (slot) {
            // The HUD toggle is left to the HUD service. refresh then redraws from whatever
            // hudEnabled holds afterward.
            case HUD_TOGGLE -> {
                CobblemonQuests.get().hud().toggle(player);
                refresh();
            }
            case SERVER_BAR_TOGGLE -> {
                // Flips the flag and persists it. It then adds the player to, or removes them
                // from, the community-goal bar so that visibility matches the new value.
                data.serverQuestBarEnabled = !data.serverQuestBarEnabled;
                CobblemonQuests.get().playerData().save(player.method_5667());
                if (data.serverQuestBarEnabled) CobblemonQuests.get().communityGoals().addPlayer(player);
                else CobblemonQuests.get().communityGoals().removePlayer(player);
                refresh();
            }
            case BACK -> new QuestsHubGui(player).open();
        }
    }
}
