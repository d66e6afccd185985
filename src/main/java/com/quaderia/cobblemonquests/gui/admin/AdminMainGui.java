/*
 * Builds the top admin menu as a three-row inventory and sends clicks on its fixed slots to the
 * sub-menus. build fills every slot with background glass, then overwrites the button slots; the
 * counts on the Quests, Chains and Server Quests buttons come from the live registries at build
 * time, so they are only as fresh as the last build. Reload re-reads everything and then rebuilds,
 * so those counts pick up the reloaded data.
 */
package com.quaderia.cobblemonquests.gui.admin;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.gui.admin.chain.ChainBrowserGui;
import com.quaderia.cobblemonquests.gui.admin.serverquest.ServerQuestBrowserGui;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.quest.QuestRegistry;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

/** Top-level admin hub. Routes to Quest Browser / Chains / Server Quests / New Quest / Players / Config / Reload. */
public final class AdminMainGui extends BaseGui {

    /**
     * Slot indexes in a grid of three rows of nine, so 26 is the last slot; BG is not a slot but
     * the value handed to ItemBuilder.glass.
     */
    private static final int BG = 15, BROWSE = 1, CHAINS_MGR = 3;
    private static final int SERVER_QUESTS = 5, CREATE = 7;
    private static final int CONFIG = 10, PLAYERS = 12, RELOAD = 16, CLOSE = 26;

    public AdminMainGui(class_3222 player) {
        super(player, 3, MiniMessageUtil.parse("<gradient:#ff7b00:#ffd000><b>Quest Admin</b></gradient>"));
    }

    @Override protected boolean requiresAdmin() { return true; }

    @Override protected void build() {
        // Filler goes in first so every slot without a button still shows glass; the buttons below
        // replace it.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());
        QuestRegistry reg = CobblemonQuests.get().quests();
        // reg.size() is read once per build, so a quest added elsewhere shows only after a refresh
        // or reopen.
        safeSet(BROWSE, ItemBuilder.of(class_1802.field_8361)
            .mmName("<gradient:#56ccf2:#2f80ed><b>Quests</b></gradient>")
            .mmLore("<gray>  " + reg.size() + " quest(s)</gray>")
            .mmLore("<dark_gray>  Browse, edit, delete</dark_gray>").glow(true).build());
        safeSet(CHAINS_MGR, ItemBuilder.of(class_1802.field_23983)
            .mmName("<gradient:#ff6e7f:#bfe9ff><b>Chains</b></gradient>")
            .mmLore("<gray>  " + CobblemonQuests.get().chains().size() + " chain(s)</gray>")
            .mmLore("<dark_gray>  Create, edit, reorder</dark_gray>").glow(true).build());
        // The goal count is taken from allGoals(), so inactive goals are counted too.
        safeSet(SERVER_QUESTS, ItemBuilder.of(class_1802.field_8204)
            .mmName("<gradient:#a8e063:#56ab2f><b>Server Quests</b></gradient>")
            .mmLore("<gray>  " + CobblemonQuests.get().communityGoals().allGoals().size()
                + " goal(s)</gray>")
            .mmLore("<dark_gray>  Create, edit, activate</dark_gray>").glow(true).build());
        safeSet(CREATE, ItemBuilder.of(class_1802.field_8137)
            .mmName("<gradient:#ffd700:#ff8c00><b>+ New Quest</b></gradient>")
            .mmLore("<gray>  Step-by-step wizard</gray>").glow(true).build());
        safeSet(CONFIG, ItemBuilder.of(class_1802.field_8857)
            .mmName("<gradient:#fbc2eb:#a6c1ee><b>Config</b></gradient>")
            .mmLore("<gray>  Prices, weights, toggles</gray>").build());
        safeSet(PLAYERS, ItemBuilder.of(class_1802.field_8575)
            .mmName("<gradient:#c471ed:#f64f59><b>Players</b></gradient>")
            .mmLore("<gray>  Inspect, grant, wipe</gray>").glow(true).build());
        safeSet(RELOAD, ItemBuilder.of(class_1802.field_38747)
            .mmName("<gradient:#7be0ff:#a18cff><b>Reload</b></gradient>")
            .mmLore("<gray>  Re-read everything</gray>").build());
        safeSet(CLOSE, GuiButtons.close());
    }

    /**
     * Each click opens a newly built screen; slots not listed, background included, fall through
     * the switch and do nothing, and button and click type are ignored.
     */
    @Override
    public void onSlotClick(int slot, int button, class_1713 type) {
        switch (slot) {
            case BROWSE -> new QuestBrowserGui(player).open();
            case CHAINS_MGR -> new ChainBrowserGui(player).open();
            case SERVER_QUESTS -> new ServerQuestBrowserGui(player).open();
            case CREATE -> new QuestWizardGui(player).open();
            case CONFIG -> new ConfigEditorGui(player).open();
            case PLAYERS -> new PlayerListGui(player, 0).open();
            // reload runs before refresh so the rebuilt buttons show the reloaded counts; the chat
            // message is sent in between.
            case RELOAD -> { CobblemonQuests.get().reload();
                player.method_7353(MiniMessageUtil.parse("<green>Reloaded.</green>"), false);
                refresh(); }
            case CLOSE -> close();
        }
    }
}
