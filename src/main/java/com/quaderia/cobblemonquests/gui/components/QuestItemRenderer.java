package com.quaderia.cobblemonquests.gui.components;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.data.ActiveQuest;
import com.quaderia.cobblemonquests.gui.base.GuiTheme;
import com.quaderia.cobblemonquests.quest.Quest;
import com.quaderia.cobblemonquests.quest.QuestRarity;
import com.quaderia.cobblemonquests.quest.QuestType;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.ItemBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;

/** Builds the display ItemStack for a quest (main lore + optional bonus). */
public final class QuestItemRenderer {

    private QuestItemRenderer() {}

    public static class_1799 render(Quest quest, ActiveQuest active) {
        // Text blocks come from the live GUI config; built-in defaults are
        // used when the mod singleton is not available.
        GuiConfig.QuestText t = CobblemonQuests.get() != null
                ? CobblemonQuests.get().guiConfig().mainMenu.questText
                : new GuiConfig.QuestText();
        // With no mod singleton the bar is shown, matching the built-in config defaults used
        // above.
        boolean showBar = CobblemonQuests.get() == null
                || (CobblemonQuests.get().guiConfig().mainMenu.showProgressBar
                    && CobblemonQuests.get().config().gui.showProgressBar);
        // Bar geometry / colours are driven by the GUI config.
        GuiConfig.ProgressBarConfig pbc = CobblemonQuests.get() != null
                ? CobblemonQuests.get().guiConfig().mainMenu.progressBar : new GuiConfig.ProgressBarConfig();
        // Reward-line format block: null when the singleton is absent, so
        // the built-in layout is used.
        GuiConfig.RewardFormats rfmt = CobblemonQuests.get() != null
                ? CobblemonQuests.get().guiConfig().mainMenu.rewardFormats : null;
        // A null quest still yields a usable item: a barrier whose name fills {quest_id} with the
        // literal text "null".
        if (quest == null) {
            return ItemBuilder.of("minecraft:barrier")
                    .mmName(t.unknownQuest.replace("{quest_id}", "null")).build();
        }
        ItemBuilder b = ItemBuilder.of(quest.icon);

        // Status tag — "ready" on unclaimed completed quests, "done" on
        // fully-claimed ones.
        String statusTag = "";
        if (active != null) {
            // "Ready" takes precedence over "done". "Done" needs the main part claimed and the
            // bonus either absent or also claimed.
            if (active.mainCompleted && !active.mainClaimed) statusTag = t.statusReady;
            else if (active.mainClaimed && (!active.hasBonus() || active.bonusClaimed)) {
                statusTag = t.statusDone;
            }
        }
        // Type badge prepended to the name so players can see daily /
        // weekly / elite / hidden / repeatable distinction at a glance.
        String typeTag = switch (quest.type) {
            case DAILY -> "";                  // daily is the default — no tag
            case WEEKLY -> t.typeWeekly;
            case ELITE_WEEKLY -> t.typeElite;
            case HIDDEN -> t.typeHidden;
            case REPEATABLE -> t.typeRepeatable;
            case NORMAL -> t.typeWeekly;       // NORMAL renders as WEEKLY
        };
        // {name} is substituted last, so placeholder text inside the quest name itself is not
        // expanded by the earlier replaces.
        b.mmName(t.nameFormat
                .replace("{status}", statusTag)
                .replace("{type}", typeTag)
                .replace("{name}", colorize(quest.rarity, quest.displayName)));

        List<String> lore = new ArrayList<>();
        lore.add(t.categoryFormat
                .replace("{category}", quest.category.name().toLowerCase())
                .replace("{rarity}", GuiTheme.rarityLabel(quest.rarity)));
        lore.add(" ");
        // Description lines may contain MiniMessage tags; they are kept as-is.
        // Each contiguous run of digits outside a <yellow> block is wrapped
        // in <yellow>, so numbers stand out without the admin writing tags.
        for (String d : quest.description) lore.add(highlightNumbers(d));

        if (active != null) {
            lore.add(" ");
            if (showBar) lore.add(progressBar(active.mainProgress, active.mainTarget, pbc));
            lore.add(t.progress
                    .replace("{progress}", String.valueOf(active.mainProgress))
                    .replace("{target}", String.valueOf(active.mainTarget)));
            // These two lines never both appear, because "ready" requires the main part to be
            // unclaimed.
            if (active.mainCompleted && !active.mainClaimed) lore.add(t.readyToClaim);
            if (active.mainClaimed) lore.add(t.claimed);

            if (active.hasBonus()) {
                lore.add(" ");
                lore.add(t.bonusHeader);
                // Bonus progress lines follow active.hasBonus(), but the description line also
                // needs a non-blank description on the quest definition.
                if (quest.bonus != null && !quest.bonus.description.isBlank())
                    lore.add(quest.bonus.description);
                if (showBar) lore.add(progressBar(active.bonusProgress, active.bonusTarget, pbc));
                lore.add(t.bonusProgress
                        .replace("{progress}", String.valueOf(active.bonusProgress))
                        .replace("{target}", String.valueOf(active.bonusTarget)));
                if (active.bonusCompleted && !active.bonusClaimed) lore.add(t.bonusReady);
                if (active.bonusClaimed) lore.add(t.bonusClaimed);
            }
        }

        // Reward sections, including their spacer line, are omitted entirely when the list is
        // empty.
        if (!quest.rewards.isEmpty()) {
            lore.add(" ");
            lore.add(t.rewardsHeader);
            for (Reward r : quest.rewards) lore.add(t.rewardLine.replace("{reward}", r.summary(rfmt)));
        }
        if (quest.bonus != null && !quest.bonus.rewards.isEmpty()) {
            lore.add(" ");
            lore.add(t.bonusRewardsHeader);
            for (Reward r : quest.bonus.rewards) lore.add(t.bonusRewardLine.replace("{reward}", r.summary(rfmt)));
        }

        lore.add(" ");
        lore.add(t.clickHint);

        b.mmLore(lore);
        // ELITE_WEEKLY quests always glow regardless of rarity; others glow
        // while a completed part is waiting to be claimed.
        boolean glow = quest.type == QuestType.ELITE_WEEKLY
                || (active != null && active.mainCompleted && !active.mainClaimed)
                || (active != null && active.bonusCompleted && !active.bonusClaimed);
        if (glow) {
            b.glow(true);
        }
        return b.build();
    }

    // Colorize the quest name. When the value already looks like MiniMessage
    // (e.g. <gradient:gold:white>...) leave it untouched so admin-typed
    // colour wins. Otherwise apply the rarity gradient.
    private static String colorize(QuestRarity rarity, String text) {
        if (text == null) return "";
        // Any text containing both '<' and '>' counts as markup, even "a < b > c", and then gets
        // no rarity gradient.
        if (text.contains("<") && text.contains(">")) return text;
        return GuiTheme.rarityGradient(rarity, text);
    }

    /**
     * Wraps every contiguous run of digits in {@code <yellow>}. Digits
     * already inside a {@code <yellow>…</yellow>} block are left untouched,
     * so nested yellow tags are never produced. Null or empty input yields
     * an empty string.
     */
    private static String highlightNumbers(String s) {
        if (s == null || s.isEmpty()) return "";
        StringBuilder out = new StringBuilder(s.length() + 16);
        int yellowDepth = 0;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // Track nesting of <yellow>…</yellow>; the counter keeps the scan
            // robust against malformed input.
            if (c == '<') {
                // close is either -1 or greater than i, since s[i] is '<'. An unterminated '<'
                // falls through and is copied as a plain character.
                int close = s.indexOf('>', i);
                if (close > i) {
                    // Only the exact tag "yellow" (any case) changes depth. Digits inside other
                    // tags, such as a hex colour, are never wrapped because the whole tag is
                    // forwarded here.
                    String tag = s.substring(i + 1, close).toLowerCase();
                    if (tag.equals("yellow")) yellowDepth++;
                    else if (tag.equals("/yellow") && yellowDepth > 0) yellowDepth--;
                    // Forward the tag verbatim and step past the '>'.
                    out.append(s, i, close + 1);
                    i = close + 1;
                    continue;
                }
            }
            // Example: "Catch 12 in <yellow>3</yellow> days" becomes "Catch <yellow>12</yellow> in
            // <yellow>3</yellow> days". Character.isDigit also accepts non-ASCII digits.
            if (yellowDepth == 0 && Character.isDigit(c)) {
                // Greedy digit run; stops at the first non-digit.
                int j = i;
                while (j < s.length() && Character.isDigit(s.charAt(j))) j++;
                out.append("<yellow>").append(s, i, j).append("</yellow>");
                i = j;
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    /**
     * Public wrapper around {@link #highlightNumbers(String)} so other
     * renderers can apply the same number highlighting.
     */
    public static String autoHighlightNumbers(String s) {
        return highlightNumbers(s);
    }

    /** Renders the progress bar with a default {@link GuiConfig.ProgressBarConfig}. */
    public static String progressBar(int value, int target) {
        // Ignores the GUI config and builds a fresh default config on every call.
        return progressBar(value, target, new GuiConfig.ProgressBarConfig());
    }

    /** Config-aware bar: length / brackets / colours all come from {@code pbc}. */
    public static String progressBar(int value, int target, GuiConfig.ProgressBarConfig pbc) {
        if (pbc == null) pbc = new GuiConfig.ProgressBarConfig();
        int len = pbc.length;
        // target <= 0 draws an all-empty bar whatever the value, avoiding a division by zero. Here
        // the colour wraps the brackets, e.g. "<gray>" is closed with "</gray>".
        if (target <= 0) {
            StringBuilder b = new StringBuilder(pbc.bracketOpen);
            for (int i = 0; i < len; i++) b.append(pbc.emptyChar);
            b.append(pbc.bracketClose);
            return pbc.emptyColor + b + (pbc.emptyColor.contains("<")
                    ? pbc.emptyColor.replace("<", "</") : "");
        }
        // Example: value 3, target 10, len 10 gives 3 filled. Overshoot (12/10) clamps to len,
        // negative values clamp to 0. Colours sit inside the brackets.
        int filled = Math.max(0, Math.min(len, Math.round((float) value / target * len)));
        StringBuilder sb = new StringBuilder(pbc.bracketOpen);
        sb.append(pbc.filledColor);
        for (int i = 0; i < filled; i++) sb.append(pbc.filledChar);
        // Close the filled colour before opening the empty colour.
        if (pbc.filledColor.contains("<")) {
            // <green> → </green>; <gradient:a:b> → </gradient>.
            if (pbc.filledColor.contains("<gradient")) sb.append("</gradient>");
            else {
                // Closing tag uses the name up to ':' or '>', whichever comes first. "<green>"
                // closes with "</green>", "<color:#ff0000>" closes with "</color>".
                int lt = pbc.filledColor.indexOf('<');
                int sp = pbc.filledColor.indexOf(':', lt);
                int gt = pbc.filledColor.indexOf('>', lt);
                String tag = pbc.filledColor.substring(lt + 1, sp >= 0 && sp < gt ? sp : gt);
                sb.append("</").append(tag).append('>');
            }
        }
        sb.append(pbc.emptyColor);
        for (int i = filled; i < len; i++) sb.append(pbc.emptyChar);
        // Same tag-name rule applied to the empty colour, so both colour spans are closed before
        // the bracket.
        if (pbc.emptyColor.contains("<")) {
            int lt = pbc.emptyColor.indexOf('<');
            int sp = pbc.emptyColor.indexOf(':', lt);
            int gt = pbc.emptyColor.indexOf('>', lt);
            String tag = pbc.emptyColor.substring(lt + 1, sp >= 0 && sp < gt ? sp : gt);
            sb.append("</").append(tag).append('>');
        }
        sb.append(pbc.bracketClose);
        return sb.toString();
    }
}
