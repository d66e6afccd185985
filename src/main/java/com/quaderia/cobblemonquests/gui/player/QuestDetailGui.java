package com.quaderia.cobblemonquests.gui.player;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.CobblemonQuestsConstants;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.gui.base.BaseGui;
import com.quaderia.cobblemonquests.gui.components.QuestItemRenderer;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestType;
import com.quaderia.cobblemonquests.security.RateLimiter;
import com.quaderia.cobblemonquests.util.ItemBuilder;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.quaderia.cobblemonquests.util.PermissionHelper;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Per-quest detail screen. Shows the full quest card plus all player
 * actions for this quest:
 *
 * <ul>
 *   <li>Claim main reward (manual mode / completed only).</li>
 *   <li>Claim bonus reward (when threshold met).</li>
 *   <li>Reroll (shown for every quest but hidden and repeatable ones, with a hint on how many
 *       rerolls remain or whether the admin bypass
 *       {@code cobblemonquests.bypass.reroll-cost} applies).</li>
 *   <li>Back button (runs the caller's back action, or returns to the hub screen).</li>
 * </ul>
 *
 * <p><b>Reroll enforcement:</b>
 * <ul>
 *   <li>Rate-limited via {@link RateLimiter}.</li>
 *   <li>Requires the {@code cobblemonquests.reroll} node.</li>
 *   <li>Daily/weekly quotas ({@code reroll.dailyPerDay} /
 *       {@code reroll.weeklyPerWeek}) are enforced against the
 *       player's persisted {@link PlayerQuestData#dailyRerollsUsed}/
 *       {@link PlayerQuestData#weeklyRerollsUsed} counters.</li>
 *   <li>Admins with the explicit
 *       {@code cobblemonquests.bypass.reroll-cost} node bypass the
 *       quota without consuming a slot.</li>
 * </ul>
 */
public final class QuestDetailGui extends BaseGui {

    private final ActiveQuest active;
    private final Runnable backAction;

    /**
     * Without a back action, the back button opens the quest hub.
     */
    public QuestDetailGui(class_3222 player, ActiveQuest active) {
        this(player, active, null);
    }

    public QuestDetailGui(class_3222 player, ActiveQuest active, Runnable backAction) {
        // Rows and title are read from the GUI config once, when the screen is built, so later
        // config reloads don't resize an open screen.
        super(player, CobblemonQuests.get().guiConfig().detailMenu.rows,
            MiniMessageUtil.parse(CobblemonQuests.get().guiConfig().detailMenu.title));
        this.active = active;
        this.backAction = backAction;
    }

    @Override
    protected void build() {
        GuiConfig.DetailMenu dcfg = CobblemonQuests.get().guiConfig().detailMenu;
        // 1. Background fill + custom filler
        fillBackground(dcfg.bgColor, dcfg.fillerItem);

        // 2. The quest card
        Quest q = CobblemonQuests.get().quests().get(active.questId);
        // The quest lookup can miss, so q may be null here. It is passed to the renderer as is,
        // and every later section checks it.
        safeSet(dcfg.questSlot, QuestItemRenderer.render(q, active));

        // 3. Claim buttons (only meaningful in manual mode)
        boolean manualMode = CobblemonQuests.get().claims().isManualMode();
        // Claim buttons are drawn only in manual mode with a known quest. Otherwise those slots
        // keep the background filler.
        if (manualMode && q != null) {
            // Main reward claim
            if (active.mainCompleted && !active.mainClaimed) {
                // A completed but unclaimed main reward gets a glowing claim button. A claimed one
                // gets the claimed item. An incomplete one leaves the slot as filler.
                safeSet(dcfg.claimMainSlot, ItemBuilder.of(dcfg.claimMainItem)
                    .mmName(dcfg.claimMainName)
                    .mmLore(dcfg.claimMainLore)
                    .glow(true).build());
            } else if (active.mainClaimed) {
                safeSet(dcfg.claimMainSlot, ItemBuilder.of(dcfg.mainClaimedItem)
                    .mmName(dcfg.mainClaimedName).build());
            }
            // Bonus claim — only when the quest actually has a bonus tier
            if (active.hasBonus()) {
                if (active.bonusCompleted && !active.bonusClaimed) {
                    safeSet(dcfg.claimBonusSlot, ItemBuilder.of(dcfg.claimBonusItem)
                        .mmName(dcfg.claimBonusName).mmLore(dcfg.claimBonusLore)
                        .glow(true).build());
                } else if (active.bonusClaimed) {
                    safeSet(dcfg.claimBonusSlot, ItemBuilder.of(dcfg.bonusClaimedItem)
                        .mmName(dcfg.bonusClaimedName).build());
                }
            }
        }
        // 4. Reroll (every quest except hidden and repeatable ones, which cannot be rerolled)
        if (q != null && q.type != QuestType.HIDDEN && q.type != QuestType.REPEATABLE) {
            safeSet(dcfg.rerollSlot, makeRerollItem(q));
        }
        // 5. Back button (default slot 49 = bottom-center)
        int backSlot = dcfg.back.slot >= 0 ? dcfg.back.slot : 49;
        safeSet(backSlot, renderButton(dcfg.back));

        // Custom buttons are drawn last and checked first on click, so they take precedence on a
        // shared slot.
        renderCustomButtons(dcfg.customButtons);
    }

    /**
     * Build the reroll button item with an explicit usage hint in the
     * lore. Shows how many rerolls remain in the current window so the
     * player can plan instead of being surprised by a chat refusal.
     */
    private class_1799 makeRerollItem(Quest q) {
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        GuiConfig.DetailMenu dcfg = CobblemonQuests.get().guiConfig().detailMenu;
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        // Bypass needs both the config switch and the node granted explicitly.
        boolean canBypass = CobblemonQuests.get().config()
                .permissions.allowBypassRerollCap
            && PermissionHelper.hasExplicit(player, CobblemonQuestsConstants.PERM_BYPASS_REROLL_COST);

        // Daily quest -> daily counter. Anything else -> weekly counter.
        int used;
        int cap;
        String periodLabel;
        // Only DAILY quests use the daily counter. A null quest or any other type shows the weekly
        // one.
        if (q != null && q.type == QuestType.DAILY) {
            used = data.dailyRerollsUsed;
            cap = cfg.reroll.dailyPerDay;
            periodLabel = "today";
        } else {
            used = data.weeklyRerollsUsed;
            cap = cfg.reroll.weeklyPerWeek;
            periodLabel = "this week";
        }
        // Clamped so an over-used counter shows 0, e.g. cap 2 and used 3 gives 0, not -1.
        int left = Math.max(0, cap - used);

        ItemBuilder b = ItemBuilder.of(dcfg.rerollItem).mmName(dcfg.rerollName);
        b.mmLore(dcfg.rerollLore);
        // Bypass is checked first, so admins see the bypass hint even when cap is 0.
        if (canBypass) {
            b.mmLore("<green>Admin bypass — unlimited rerolls.</green>");
        } else if (cap <= 0) {
            b.mmLore("<red>Rerolls disabled by server config.</red>");
        } else if (left > 0) {
            b.mmLore("<yellow>" + left + "</yellow><gray>/</gray><yellow>"
                + cap + "</yellow> <gray>rerolls left " + periodLabel + ".</gray>");
        } else {
            String when = "today".equals(periodLabel) ? "the daily reset" : "the weekly reset";
            b.mmLore("<red>Reroll used — next one on " + when + ".</red>");
        }
        b.mmLore(dcfg.rerollConfirm);
        return b.build();
    }

    @Override
    public void onSlotClick(int slot, int button, class_1713 action) {
        GuiConfig.DetailMenu dcfg = CobblemonQuests.get().guiConfig().detailMenu;
        if (handleCustomButtonClick(dcfg.customButtons, slot)) {
            return;
        }
        int backSlot = dcfg.back.slot >= 0 ? dcfg.back.slot : 49;
        if (slot == backSlot) {
            if (backAction != null) {
                backAction.run();
            } else {
                new QuestsHubGui(player).open();
            }
            return;
        }
        // The reroll slot reacts even when no button was drawn there. attemptReroll repeats the
        // hidden-type check.
        if (slot == dcfg.rerollSlot) { attemptReroll(); return; }
        // Manual mode is checked again because the slot can be clicked when no claim button is
        // shown. The screen refreshes only on a successful claim.
        if (slot == dcfg.claimMainSlot && CobblemonQuests.get().claims().isManualMode()) {
            if (CobblemonQuests.get().claims().claimMain(player, active)) refresh();
            return;
        }
        if (slot == dcfg.claimBonusSlot && CobblemonQuests.get().claims().isManualMode()) {
            if (CobblemonQuests.get().claims().claimBonus(player, active)) refresh();
        }
    }

    private void attemptReroll() {
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        Quest q = CobblemonQuests.get().quests().get(active.questId);
        if (q == null) return;
        // Hidden + repeatable cannot be rerolled.
        if (q.type == QuestType.HIDDEN || q.type == QuestType.REPEATABLE) return;

        // This runs before the permission check, so refused attempts still use up the player's
        // per-minute allowance. 60_000 ms is one minute.
        if (!RateLimiter.tryAcquire("reroll", player.method_5667(), cfg.reroll.rateLimitPerMinute, 60_000L)) {
            send(cfg.messages.get("reroll.rate_limited"));
            return;
        }

        // 1) Check the permission node, then locate this quest among the
        //    player's active dailies/weeklies.
        boolean canBypass = CobblemonQuests.get().config()
                .permissions.allowBypassRerollCap
            && PermissionHelper.hasExplicit(player, CobblemonQuestsConstants.PERM_BYPASS_REROLL_COST);
        if (!PermissionHelper.has(player, CobblemonQuestsConstants.PERM_REROLL, 1)) {
            send(cfg.messages.get("reroll.no_permission"));
            return;
        }
        PlayerQuestData data = CobblemonQuests.get().playerData().get(player);
        int dailyIdx = -1, weeklyIdx = -1;
        // This matches by identity, so only the exact ActiveQuest instance held by the player data
        // is found. Weeklies are searched only when the quest is not among the dailies.
        for (int i = 0; i < data.activeDailies.size(); i++) if (data.activeDailies.get(i) == active) { dailyIdx = i; break; }
        if (dailyIdx < 0) {
            for (int i = 0; i < data.activeWeeklies.size(); i++) if (data.activeWeeklies.get(i) == active) { weeklyIdx = i; break; }
        }
        // A quest in neither list, for example one already replaced, is ignored silently.
        if (dailyIdx < 0 && weeklyIdx < 0) return;

        // 2) Per-period reroll quota.
        boolean isDaily = dailyIdx >= 0;
        int used = isDaily ? data.dailyRerollsUsed : data.weeklyRerollsUsed;
        int cap  = isDaily ? cfg.reroll.dailyPerDay : cfg.reroll.weeklyPerWeek;
        // Bypass skips both the disabled check and the quota check.
        if (!canBypass) {
            if (cap <= 0) {
                send(MiniMessageUtil.parse("<red>Rerolls are disabled by server config.</red>"));
                return;
            }
            if (used >= cap) {
                String msg = isDaily
                    ? "<red>You've already used your daily reroll. Next one on the daily reset.</red>"
                    : "<red>You've already used your weekly reroll. Next one on the weekly reset.</red>";
                send(MiniMessageUtil.parse(msg));
                return;
            }
        }

        // 3) Count the reroll before doing the swap and save right away.
        if (!canBypass) {
            if (isDaily) data.dailyRerollsUsed++;
            else data.weeklyRerollsUsed++;
            CobblemonQuests.get().playerData().save(player.method_5667());
        }

        Quest replacement = null;
        if (dailyIdx >= 0) replacement = CobblemonQuests.get().assigner().rerollDaily(player.method_5667(), dailyIdx);
        else if (weeklyIdx >= 0) replacement = CobblemonQuests.get().assigner().rerollWeekly(player.method_5667(), weeklyIdx);
        // Both outcomes are audited. The last argument marks success.
        AuditLogger.event(
            "REROLL", player.method_5667().toString(), active.questId,
            replacement == null ? "no-replacement" : "→" + replacement.id,
            replacement != null);

        if (replacement == null) {
            // Refund the slot — the player couldn't actually get a swap.
            if (!canBypass) {
                // The refund is floored at 0 so a counter never goes negative.
                if (isDaily) data.dailyRerollsUsed = Math.max(0, data.dailyRerollsUsed - 1);
                else data.weeklyRerollsUsed = Math.max(0, data.weeklyRerollsUsed - 1);
                CobblemonQuests.get().playerData().save(player.method_5667());
            }
            send(cfg.messages.get("reroll.no_replacement"));
            return;
        }
        send(cfg.messages.get("reroll.success", replacement.displayName));
        // This screen still holds the replaced ActiveQuest, so the hub is opened instead of
        // refreshing.
        new QuestsHubGui(player).open();
    }

    private void send(class_2561 t) {
        // Any failure while sending chat is swallowed so it cannot abort click handling.
        try { player.method_7353(t, false); } catch (Throwable ignored) {}
    }
}
