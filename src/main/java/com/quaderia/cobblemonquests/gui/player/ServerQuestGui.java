/*
 * Shows the active community goal in a five-row panel: a goal summary with a progress bar, the
 * shared and top-three reward lists, a remaining-time item, and up to nine top contributors drawn
 * as heads named after each player. build reads everything fresh from the community goal manager.
 * onTick calls refresh, so progress, time and ranking follow the manager while the panel is open.
 * When no goal is active, only a placeholder and the back and close buttons are placed.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.community.CommunityGoal;
import com.quaderia.cobblemonquests.community.CommunityGoalManager;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiButtons;
import com.quaderia.cobblemonquests.gui.base.GuiTicker;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.mojang.authlib.properties.PropertyMap;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_9296;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * The server-quest panel: the current community goal, its rewards,
 * the time remaining, and the top-contributor leaderboard.
 */
public final class ServerQuestGui extends BaseGui implements GuiTicker.LiveGui {

    /**
     * Resolves a display name in three steps: the online player's current profile name, then the
     * stored playerName from quest data, then the first eight characters of the UUID string, which
     * is the block before the first dash. A null or blank name at any step falls through to the
     * next.
     */
    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        // Prefer an online player's current name.
        if (server != null) {
            class_3222 online = server.method_3760().method_14602(uuid);
            if (online != null) {
                String live = online.method_7334().getName();
                if (live != null && !live.isBlank()) return live;
            }
        }
        // Otherwise use the stored name, which also works for offline players.
        PlayerQuestData data = CobblemonQuests.get().playerData().peek(uuid);
        // getOrLoad is reached only when peek finds nothing, so an offline contributor's saved
        // name can still be found.
        if (data == null) data = CobblemonQuests.get().playerData().getOrLoad(uuid);
        if (data != null && data.playerName != null && !data.playerName.isBlank()) return data.playerName;
        // Last resort: a truncated UUID.
        return uuid.toString().substring(0, 8);
    }
    /**
     * Background glass variant passed to ItemBuilder.glass for every slot before the real items
     * are placed.
     */
    private static final int BG = 15;

    private static final int GOAL_SLOT = 4;
    private static final int REWARDS_SLOT = 10;
    private static final int TOP_BONUS_SLOT = 16;
    private static final int TIME_SLOT = 13;
    /**
     * Nine leaderboard positions; this length also caps how many contributors are requested and
     * drawn.
     */
    private static final int[] LB_SLOTS = {19, 20, 21, 22, 23, 24, 25, 28, 29};
    private static final int BACK = 36;
    private static final int CLOSE = 44;

    public ServerQuestGui(class_3222 player) {
        super(player, 5, MiniMessageUtil.parse("<gradient:#a8e063:#56ab2f><b>Server Quest</b></gradient>"));
    }

    @Override
    protected void build() {
        // Filling every slot first means any slot not set below, including unused leaderboard
        // positions, shows background.
        for (int i = 0; i < size; i++) safeSet(i, ItemBuilder.glass(BG).build());

        CommunityGoalManager mgr = CobblemonQuests.get().communityGoals();
        CommunityGoal goal = mgr.activeGoal();
        // Without an active goal, only the placeholder and navigation are placed and the method
        // returns; reward, time and leaderboard slots stay background.
        if (goal == null) {
            safeSet(GOAL_SLOT, ItemBuilder.of(class_1802.field_8507)
                    .mmName("<gray>No active server quest</gray>")
                    .mmLore("<dark_gray>An admin can start one via /quests admin</dark_gray>")
                    .build());
            safeSet(BACK, GuiButtons.back());
            safeSet(CLOSE, GuiButtons.close());
            return;
        }

        // Centered goal summary
        safeSet(GOAL_SLOT, ItemBuilder.of(goal.icon)
                .mmName(goal.displayName)
                .mmLore(" ")
                .mmLore("<gray>  Type: <yellow>" + goal.typeLabel() + "</yellow></gray>")
                .mmLore("<gray>  Progress: <yellow>" + mgr.progress() + "</yellow><dark_gray>/</dark_gray><yellow>" + goal.target + "</yellow></gray>")
                .mmLore(QuestItemRenderer.progressBar(mgr.progress(), goal.target))
                .mmLore(mgr.isCompleted()
                        ? "<green>  Completed!</green>"
                        : "<gray>  Time left: <yellow>" + mgr.timeRemaining() + "</yellow></gray>")
                .mmLore(" ")
                .glow(mgr.isCompleted())
                .build());

        // Shared rewards
        GuiConfig.RewardFormats fmt = CobblemonQuests.get().guiConfig().mainMenu.rewardFormats;
        ItemBuilder rewards = ItemBuilder.of(class_1802.field_8106)
                .mmName("<gold><b>Rewards (everyone)</b></gold>")
                .mmLore(" ");
        // Each shared reward gets its own lore line, summarized with the main menu's reward
        // formats.
        for (Reward r : goal.rewards) rewards.mmLore("<gray>  • " + r.summary(fmt) + "</gray>");
        safeSet(REWARDS_SLOT, rewards.build());

        // Top 3 bonus
        ItemBuilder bonus = ItemBuilder.of(class_1802.field_8494)
                .mmName("<gradient:#ffd700:#ff8c00><b>Top 3 Bonus</b></gradient>")
                .mmLore(" ");
        // A rank heading is added only when that rank has rewards, so an empty tier leaves no
        // header behind.
        if (!goal.top1Rewards.isEmpty()) {
            bonus.mmLore("<gold>  #1:</gold>");
            for (Reward r : goal.top1Rewards) bonus.mmLore("<gray>    • " + r.summary(fmt) + "</gray>");
        }
        if (!goal.top2Rewards.isEmpty()) {
            bonus.mmLore("<yellow>  #2:</yellow>");
            for (Reward r : goal.top2Rewards) bonus.mmLore("<gray>    • " + r.summary(fmt) + "</gray>");
        }
        if (!goal.top3Rewards.isEmpty()) {
            bonus.mmLore("<white>  #3:</white>");
            for (Reward r : goal.top3Rewards) bonus.mmLore("<gray>    • " + r.summary(fmt) + "</gray>");
        }
        safeSet(TOP_BONUS_SLOT, bonus.build());

        // Time remaining
        safeSet(TIME_SLOT, ItemBuilder.of(class_1802.field_8557)
                .mmName("<gradient:#ffd97a:#ff9966><b>Time Remaining</b></gradient>")
                .mmLore(" ")
                .mmLore("<gray>  " + mgr.timeRemaining() + "</gray>")
                .mmLore(" ")
                .build());

        // Leaderboard, colored by rank; the viewer is highlighted.
        List<Map.Entry<UUID, Integer>> top = mgr.topContributors(LB_SLOTS.length);
        MinecraftServer server = CobblemonQuests.get().server();
        // Bounded by both the returned list and the slot array, so a shorter list leaves the
        // remaining slots as background. The rank color comes from the index: i=0 gives a gold #1,
        // i=2 a white #3, and i=3 falls to the default as a gray #4.
        for (int i = 0; i < top.size() && i < LB_SLOTS.length; i++) {
            var e = top.get(i);
            String name = resolvePlayerName(server, e.getKey());
            // The viewer's own entry is shown in green and glows; every other entry is gray.
            boolean isMe = e.getKey().equals(player.method_5667());
            String medal = switch (i) {
                case 0 -> "<gold>#1 </gold>";
                case 1 -> "<yellow>#2 </yellow>";
                case 2 -> "<white>#3 </white>";
                default -> "<gray>#" + (i + 1) + " </gray>";
            };
            class_1799 stack = ItemBuilder.of(class_1802.field_8575)
                    .mmName(medal + (isMe ? "<green>" + name + "</green>" : "<gray>" + name + "</gray>"))
                    .mmLore("<gray>  Contributions: <yellow>" + e.getValue() + "</yellow></gray>")
                    .glow(isMe)
                    .build();
            // Give the head a profile with the player's name so it shows their skin.
            try {
                // The profile is built from only the resolved name and an empty property map. Any
                // failure is swallowed, so one entry cannot stop the remaining leaderboard slots
                // from being filled.
                stack.method_57379(class_9334.field_49617,
                        new class_9296(
                                Optional.of(name),
                                Optional.empty(),
                                new PropertyMap()));
            } catch (Throwable ignored) {
                // The head keeps its default look; the display name is already set above.
            }
            safeSet(LB_SLOTS[i], stack);
        }

        safeSet(BACK, GuiButtons.back());
        safeSet(CLOSE, GuiButtons.close());
    }

    /**
     * The two checks are independent, but the slots differ, so a click triggers at most one of
     * them; other slots do nothing.
     */
    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        if (slot == BACK) new QuestsHubGui(player).open();
        if (slot == CLOSE) close();
    }

    /**
     * Refreshes on every tick callback, so progress, remaining time and ranking reflect the
     * manager's current state.
     */
    @Override
    public void onTick(int counterTicks) { refresh(); }
}
