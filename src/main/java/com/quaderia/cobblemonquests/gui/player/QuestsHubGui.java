/*
 * Builds and handles the player's main quest menu from the main-menu GUI config, using the
 * player's stored quest data. build lays out the background, the configured buttons and one item
 * per active daily and weekly quest, and onSlotClick maps a clicked slot back onto that same
 * layout to open sub-menus, claim rewards or close. Both methods resolve each button's slot with
 * the same negative-means-default rule and sort quests with the same configured order, so a given
 * index always names the same quest in both. onTick rebuilds the whole view on every tick through
 * refresh, which keeps timers and counters current.
 */
package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.CobblemonQuestsConstants;
import com.quaderia.cobblemonquests.community.CommunityGoal;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.base.GuiTicker;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.quaderia.cobblemonquests.util.PermissionHelper;
import com.quaderia.cobblemonquests.util.TimeUtil;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Configurable main quest menu. Every button is placed from
 * {@link GuiConfig.MainMenu}.
 */
public final class QuestsHubGui extends BaseGui implements GuiTicker.LiveGui{
    /**
     * Rows and title are read once, when the menu is constructed; the title string is parsed as
     * MiniMessage.
     */
    public QuestsHubGui(class_3222 player) {
        super(player, CobblemonQuests.get().guiConfig().mainMenu.rows, MiniMessageUtil.parse(CobblemonQuests.get().guiConfig().mainMenu.title));
    }

    @Override
    protected void build() {
        // Config and player data are fetched on every build, so each refresh picks up their
        // current values.
        GuiConfig.MainMenu cfg = CobblemonQuests.get().guiConfig().mainMenu;
        fillBackground(cfg.bgColor, cfg.fillerItem);
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);

        if (cfg.leaderboard.visible) {
            // A negative configured slot selects the built-in default, e.g. -1 places the
            // leaderboard in slot 0; these defaults must match the ones in onSlotClick or clicks
            // will miss the button.
            int slot = cfg.leaderboard.slot >= 0 ? cfg.leaderboard.slot : 0;
            safeSet(slot, renderButton(cfg.leaderboard));
        }

        if (cfg.clock.visible) {
            int slot = cfg.clock.slot >= 0 ? cfg.clock.slot : 4;
            // Arguments after the button config are placeholder/value pairs; both reset timers are
            // recomputed on each build, so the per-tick refresh makes them count down.
            safeSet(slot, renderButton(cfg.clock, "{daily_timer}", prettyDaily(), "{weekly_timer}", prettyWeekly()));
        }

        // The loop stops at the shorter of the slot array and the quest list, e.g. 3 daily slots
        // and 5 dailies shows only the first 3 after sorting.
        List<ActiveQuest> dailies = QuestSortOrder.parse(cfg.questSortOrder).apply(data.activeDailies);
        for (int i = 0; i < cfg.dailySlots.length && i < dailies.size(); i++) {
            ActiveQuest aq = dailies.get(i);
            // The lookup result may be null for an unknown id; renderQuestDye handles that case.
            Quest q = CobblemonQuests.get().quests().get(aq.questId);
            safeSet(cfg.dailySlots[i], renderQuestDye(q, aq, cfg));
        }

        List<ActiveQuest> weeklies = QuestSortOrder.parse(cfg.questSortOrder).apply(data.activeWeeklies);
        for (int i = 0; i < cfg.weeklySlots.length && i < weeklies.size(); i++) {
            ActiveQuest aq = weeklies.get(i);
            Quest q = CobblemonQuests.get().quests().get(aq.questId);
            safeSet(cfg.weeklySlots[i], renderQuestDye(q, aq, cfg));
        }

        // Streak mutató
        if (cfg.streak.visible) {
            int slot = cfg.streak.slot >= 0 ? cfg.streak.slot : 45;
            class_1799 streakStack = renderButton(cfg.streak,
                "{streak}", String.valueOf(data.streak),
                "{completed_today}", String.valueOf(data.completedToday.size()),
                "{completed_week}", String.valueOf(data.completedThisWeek.size()));
            // Ha a streak 0, de a konfig glow-t kér, glow nélkül rendereljük
            if (cfg.streak.glow && data.streak <= 0) {
                streakStack = renderButtonGlowOverride(cfg.streak, false,
                    "{streak}", String.valueOf(data.streak),
                    "{completed_today}", String.valueOf(data.completedToday.size()),
                    "{completed_week}", String.valueOf(data.completedThisWeek.size()));
            }
            safeSet(slot, streakStack);
        }
        // Mérföldkövek gombja
        if (cfg.milestones.visible) {
            int slot = cfg.milestones.slot >= 0 ? cfg.milestones.slot : 49;
            safeSet(slot, renderButton(cfg.milestones,
                    "{total_completed}", String.valueOf(data.totalCompleted),
                    "{milestones_hit}", String.valueOf(data.rewardedMilestones.size())));
        }

        // Close gomb
        if (cfg.close.visible) {
            int slot = cfg.close.slot >= 0 ? cfg.close.slot : 53;
            safeSet(slot, renderButton(cfg.close));
        }

        // Claim All gomb; a {ready} a begyűjthető jutalmak száma.
        if (cfg.claimAll.visible) {
            int slot = cfg.claimAll.slot >= 0 ? cfg.claimAll.slot : 8;
            // Counts claimable main and bonus rewards across dailies and weeklies only.
            long readyCount = countReady(data);
            safeSet(slot, renderButton(cfg.claimAll, "{ready}", String.valueOf(readyCount)));
        }

        // Ismétlődő questek gombja; előtte szinkronizálunk, hogy friss legyen a szám.
        if (cfg.repeatable.visible) {
            // Repeatables are synced before reading activeRepeatables, so the {available} count
            // reflects the current assignment.
            CobblemonQuests.get().assigner().syncRepeatables(player.method_5667());
            int slot = cfg.repeatable.slot >= 0 ? cfg.repeatable.slot : 46;
            int lifetime = 0;
            // Lifetime runs sum the per-quest completion counts, e.g. values 2 and 3 give 5.
            for (Integer v : data.repeatableCompletions.values()) lifetime += v;
            safeSet(slot, renderButton(cfg.repeatable,
                    "{available}", String.valueOf(data.activeRepeatables.size()),
                    "{lifetime_runs}", String.valueOf(lifetime)));
        }

        // Community goal gombja
        if (cfg.communityGoal.visible) {
            CommunityGoal goal = CobblemonQuests.get().communityGoals().activeGoal();
            // The button is drawn only while a goal is active; onSlotClick repeats this check.
            if (goal != null) {
                int slot = cfg.communityGoal.slot >= 0 ? cfg.communityGoal.slot : 7;
                int progress = CobblemonQuests.get().communityGoals().progress();
                safeSet(slot, renderButton(cfg.communityGoal,
                    "{goal_name}", goal.displayName,
                    "{progress}", String.valueOf(progress),
                    "{target}", String.valueOf(goal.target)));
            }
        }

        // Custom gombok.
        renderCustomButtons(cfg.customButtons);
    }

    /**
     * A quest itemjét rendereli; a szövegeket a {@link GuiConfig.QuestText}
     * blokkból veszi.
     */
    private class_1799 renderQuestDye(Quest q, ActiveQuest aq, GuiConfig.MainMenu cfg) {
        // The base item depends only on main completion; bonus state does not change it.
        ItemBuilder b = ItemBuilder.of(aq.mainCompleted ? cfg.questCompleteItem : cfg.questIncompleteItem);
        GuiConfig.QuestText t = cfg.questText;
        if (q != null) {
            // Típus címke.
            String typeTag = switch (q.type) {
                case WEEKLY -> t.typeWeekly;
                case ELITE_WEEKLY -> t.typeElite;
                case HIDDEN -> t.typeHidden;
                case REPEATABLE -> t.typeRepeatable;
                default -> "";
            };
            // Status-címke a névben.
            String statusTag = "";
            // Ready wins only while unclaimed; a claimed quest shows done; an incomplete one gets
            // an empty status tag.
            if (aq.mainCompleted && !aq.mainClaimed) statusTag = t.statusReady;
            else if (aq.mainClaimed)         statusTag = t.statusDone;

            // {status}, {type} and {name} are replaced in turn inside the configured name format.
            b.mmName(
                t.nameFormat
                    .replace("{status}", statusTag)
                    .replace("{type}",   typeTag)
                    .replace("{name}",   q.displayName)
            );

            b.mmLore(" ");
            for (String d : q.description) b.mmLore(QuestItemRenderer.autoHighlightNumbers(d));
            b.mmLore(" ");

            // Progressbar.
            if (cfg.showProgressBar && CobblemonQuests.get().config().gui.showProgressBar) {
                b.mmLore(QuestItemRenderer.progressBar(aq.mainProgress, aq.mainTarget, cfg.progressBar));
            }
            b.mmLore(t.progress
                .replace("{progress}", String.valueOf(aq.mainProgress))
                .replace("{target}",   String.valueOf(aq.mainTarget)));

            // Teljesítés-státusz sorok.
            if (aq.mainCompleted && !aq.mainClaimed) {
                b.mmLore(t.readyToClaim);
                // Only completed, unclaimed quests glow, so a claimable quest stands out from the
                // rest.
                b.glow(true);  // ready questek fénylenek
            } else if (aq.mainClaimed) {
                b.mmLore(t.claimed);
            }

            // Bónusz szegmens.
            if (aq.hasBonus()) {
                b.mmLore(" ");
                b.mmLore(t.bonusHeader);
                if (q.bonus != null && q.bonus.description != null && !q.bonus.description.isBlank()) {
                    b.mmLore(QuestItemRenderer.autoHighlightNumbers(q.bonus.description));
                }
                b.mmLore(t.bonusProgress
                    .replace("{progress}", String.valueOf(aq.bonusProgress))
                    .replace("{target}",   String.valueOf(aq.bonusTarget)));
                if (aq.bonusCompleted && !aq.bonusClaimed) b.mmLore(t.bonusReady);
                else if (aq.bonusClaimed)                  b.mmLore(t.bonusClaimed);
            }

            // Jutalmak lista.
            if (!q.rewards.isEmpty()) {
                b.mmLore(" ");
                b.mmLore(t.rewardsHeader);
                for (Reward r : q.rewards) b.mmLore(t.rewardLine
                    .replace("{reward}", r.summary(cfg.rewardFormats)));
            }
            // Bonus rewards are listed whenever the quest defines a non-empty bonus reward list,
            // independent of the hasBonus check above.
            if (q.bonus != null && !q.bonus.rewards.isEmpty()) {
                b.mmLore(" ");
                b.mmLore(t.bonusRewardsHeader);
                for (Reward r : q.bonus.rewards) b.mmLore(t.bonusRewardLine
                    .replace("{reward}", r.summary(cfg.rewardFormats)));
            }

            if (t.showRerollHint) {
                b.mmLore(" ");
                b.mmLore(t.rerollHint);
            }

            b.mmLore(" ");
            b.mmLore(t.clickHint);
        } else {
            // With no quest found, the item carries only a name built from the stored quest id and
            // no lore.
            b.mmName(t.unknownQuest.replace("{quest_id}", aq.questId));
        }
        return b.build();
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        // The config is re-read at click time, so slot positions match the most recent build.
        GuiConfig.MainMenu cfg = CobblemonQuests.get().guiConfig().mainMenu;

        // Custom gombok prioritálisan.
        if (handleCustomButtonClick(cfg.customButtons, slot)) return;

        // Slot default-szá normalizálás.
        int lbSlot      = cfg.leaderboard.slot >= 0 ? cfg.leaderboard.slot : 0;
        // These defaults duplicate the ones in build and must stay in step with them; custom
        // buttons were checked just before and take priority over any built-in button in the same
        // slot.
        int msSlot      = cfg.milestones.slot  >= 0 ? cfg.milestones.slot  : 49;
        int closeSlot   = cfg.close.slot       >= 0 ? cfg.close.slot       : 53;
        int claimAllSlot = cfg.claimAll.slot   >= 0 ? cfg.claimAll.slot    : 8;
        int communitySlot = cfg.communityGoal.slot >= 0 ? cfg.communityGoal.slot : 7;
        int repeatableSlot = cfg.repeatable.slot >= 0 ? cfg.repeatable.slot : 46;

        // Each built-in button reacts only while visible, so a hidden button's slot falls through
        // to the quest-slot checks below.
        if (cfg.leaderboard.visible && slot == lbSlot) { new LeaderboardGui(player).open(); return; }
        if (cfg.milestones.visible && slot == msSlot)  { new MilestoneGui(player).open();  return; }
        if (cfg.close.visible && slot == closeSlot)    { close();                            return; }
        // Ismétlődő questek menüje.
        if (cfg.repeatable.visible && slot == repeatableSlot) {
            // The repeatable menu gets a callback that opens a fresh hub rather than reusing this
            // instance.
            new RepeatableQuestsGui(player, () -> new QuestsHubGui(player).open()).open();
            return;
        }

        // Claim All, utána frissítjük a GUI-t.
        if (cfg.claimAll.visible && slot == claimAllSlot) {
            // Claims run first and refresh follows, so the {ready} count and quest items show the
            // new state.
            CobblemonQuests.get().claims().claimAll(player);
            refresh();
            return;
        }

        // The active goal is checked again here because it may have ended since the button was
        // drawn.
        if (cfg.communityGoal.visible && slot == communitySlot
                && CobblemonQuests.get().communityGoals().activeGoal() != null) {
            new ServerQuestGui(player).open();
            return;
        }

        // Quest slotok.
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        // Sorting again with the same order reproduces the index-to-slot mapping that build used.
        List<ActiveQuest> dailies = QuestSortOrder.parse(cfg.questSortOrder).apply(data.activeDailies);

        // A detail nézetből a vissza gomb a hubba visz; adminok jobb klikkel
        // az admin menübe kerülnek.
        Runnable backToHub = () -> new QuestsHubGui(player).open();

        // Button 1 (right click) with the admin permission opens the admin action menu, passing 3
        // to the permission helper; any other click opens the detail view, whose back action
        // returns to a fresh hub.
        for (int i = 0; i < cfg.dailySlots.length && i < dailies.size(); i++) {
            if (slot == cfg.dailySlots[i]) {
                ActiveQuest aq = dailies.get(i);
                if (button == 1 && PermissionHelper.has(player, CobblemonQuestsConstants.PERM_ADMIN, 3)) {
                    new QuestAdminActionGui(player, aq).open();
                } else {
                    new QuestDetailGui(player, aq, backToHub).open();
                }
                return;
            }
        }
        // Weeklies are resolved only after no daily slot matched the click.
        List<ActiveQuest> weeklies = QuestSortOrder.parse(cfg.questSortOrder).apply(data.activeWeeklies);
        for (int i = 0; i < cfg.weeklySlots.length && i < weeklies.size(); i++) {
            if (slot == cfg.weeklySlots[i]) {
                ActiveQuest aq = weeklies.get(i);
                if (button == 1 && PermissionHelper.has(player, CobblemonQuestsConstants.PERM_ADMIN, 3)) {
                    new QuestAdminActionGui(player, aq).open();
                } else {
                    new QuestDetailGui(player, aq, backToHub).open();
                }
                return;
            }
        }
    }

    /**
     * Refreshing every tick rebuilds all items, including the repeatable sync and the community
     * goal lookup.
     */
    @Override
    public void onTick(int counterTicks) {
        // Élő GUI: minden tickkor frissítjük a tartalmat.
        refresh();
    }

    /**
     * The time left runs from now to the next reset, or the fallback instant when none is
     * scheduled.
     */
    private String prettyDaily()  { return TimeUtil.prettyDuration(Duration.between(Instant.now(), CobblemonQuests.get().nextDailyResetOrFallback())); }
    private String prettyWeekly() { return TimeUtil.prettyDuration(Duration.between(Instant.now(), CobblemonQuests.get().nextWeeklyResetOrFallback())); }

    /** Összeadja a begyűjthető jutalmak darabszámát a daily + weekly listában. */
    private long countReady(PlayerQuestData data) {
        // Each quest adds 0, 1 or 2, e.g. a daily with completed, unclaimed main and bonus parts
        // counts 2; repeatable quests are not counted.
        long count = 0;
        for (ActiveQuest aq : data.activeDailies) {
            if (aq.mainCompleted && !aq.mainClaimed) count++;
            if (aq.hasBonus() && aq.bonusCompleted && !aq.bonusClaimed) count++;
        }
        for (ActiveQuest aq : data.activeWeeklies) {
            if (aq.mainCompleted && !aq.mainClaimed) count++;
            if (aq.hasBonus() && aq.bonusCompleted && !aq.bonusClaimed) count++;
        }
        return count;
    }
}
