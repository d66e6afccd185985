/*
 * Holds the shared look of the GUIs: glass colour numbers for borders and dividers, the item
 * behind each kind of icon, and per-rarity MiniMessage markup and border colours. Every member is
 * static, so menus and GuiButtons read the values directly. The colour ints are the kind of value
 * BaseGui passes to ItemBuilder.glass.
 */
package com.quaderia.cobblemonquests.gui.base;

import com.quaderia.cobblemonquests.quest.QuestRarity;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

/**
 * Shared theme constants used by every GUI in the mod.
 */
public final class GuiTheme {

    /**
     * Private constructor, because only the static members are used.
     */
    private GuiTheme() {}

    /* ------------------------------------------------------------------ */
    /* Border colours (one per "tone" used across the mod)                 */
    /* ------------------------------------------------------------------ */

    public static final int BORDER_DEFAULT  = 7;
    /**
     * Each tone is a glass colour number. rarityBorder repeats some of these values: 4 for elite
     * and legendary, 7 for default and common, and 10 for hidden and epic.
     */
    public static final int BORDER_DAILY    = 5;
    public static final int BORDER_WEEKLY   = 11;
    public static final int BORDER_ELITE    = 4;
    public static final int BORDER_HIDDEN   = 10;
    public static final int BORDER_ADMIN    = 1;

    /* ------------------------------------------------------------------ */
    /* Icon set — vanilla items used by buttons across the mod             */
    /* ------------------------------------------------------------------ */

    public static final class_1792 ICON_CLOSE       = class_1802.field_8077;
    /**
     * Back, next page and previous page share one item, so in a menu they are told apart only by
     * slot and name.
     */
    public static final class_1792 ICON_BACK        = class_1802.field_8107;
    public static final class_1792 ICON_NEXT_PAGE   = class_1802.field_8107;
    public static final class_1792 ICON_PREV_PAGE   = class_1802.field_8107;
    public static final class_1792 ICON_RELOAD      = class_1802.field_38747;
    public static final class_1792 ICON_REROLL      = class_1802.field_38746;
    /**
     * ICON_PRICE reuses this item. Likewise, ICON_ELITE and ICON_MILESTONE reuse ICON_NEW's item,
     * and ICON_DEC reuses ICON_CANCEL's. Editing one of these lines changes only that icon.
     */
    public static final class_1792 ICON_CLAIM       = class_1802.field_8695;
    public static final class_1792 ICON_CLAIM_ALL   = class_1802.field_8494;
    public static final class_1792 ICON_TIMER       = class_1802.field_8557;
    public static final class_1792 ICON_STATS       = class_1802.field_8360;
    public static final class_1792 ICON_EDIT        = class_1802.field_8674;
    public static final class_1792 ICON_NEW         = class_1802.field_8137;
    public static final class_1792 ICON_DELETE      = class_1802.field_8187;
    public static final class_1792 ICON_DUPLICATE   = class_1802.field_8407;
    public static final class_1792 ICON_SAVE        = class_1802.field_8131;
    public static final class_1792 ICON_CANCEL      = class_1802.field_8264;
    public static final class_1792 ICON_INC         = class_1802.field_8408;
    public static final class_1792 ICON_DEC         = class_1802.field_8264;
    public static final class_1792 ICON_FILTER      = class_1802.field_8239;
    public static final class_1792 ICON_SORT        = class_1802.field_8857;
    /**
     * Active and inactive tabs use different items, so a tab's state shows even apart from its
     * glow.
     */
    public static final class_1792 ICON_TAB_ACTIVE  = class_1802.field_8340;
    public static final class_1792 ICON_TAB_INACTIVE= class_1802.field_8507;
    public static final class_1792 ICON_HIDDEN      = class_1802.field_8449;
    public static final class_1792 ICON_ELITE       = class_1802.field_8137;
    public static final class_1792 ICON_PRICE       = class_1802.field_8695;
    public static final class_1792 ICON_STREAK      = class_1802.field_8183;
    public static final class_1792 ICON_MILESTONE   = class_1802.field_8137;
    public static final class_1792 ICON_POOL        = class_1802.field_8550;

    /** Glass colour used for divider rows. */
    public static final int  DIVIDER_COLOR = 8;

    /* ------------------------------------------------------------------ */
    /* Per-rarity accent                                                    */
    /* ------------------------------------------------------------------ */

    /**
     * Returns the MiniMessage gradient markup for the given rarity wrapping the supplied
     * text, e.g. {@code rarityGradient(LEGENDARY, "Mega Run")} →
     * {@code <gradient:#ffd700:#ff8c00>Mega Run</gradient>}.
     */
    public static String rarityGradient(QuestRarity rarity, String text) {
        // A null text returns an empty string before the rarity is read. A null rarity with
        // non-null text throws a NullPointerException in the switch.
        if (text == null) return "";
        // The switch expression has no default, so it must cover every QuestRarity constant.
        // Adding a rarity stops this and the two switches below from compiling until each gets a
        // case.
        return switch (rarity) {
            case COMMON    -> "<gradient:#cfd9df:#e2ebf0>" + text + "</gradient>";
            case RARE      -> "<gradient:#56ccf2:#2f80ed>" + text + "</gradient>";
            case EPIC      -> "<gradient:#c471ed:#f64f59>" + text + "</gradient>";
            case LEGENDARY -> "<gradient:#ffd700:#ff8c00>" + text + "</gradient>";
        };
    }

    /**
     * Returns a simple MiniMessage colour markup for short inline rarity labels.
     */
    public static String rarityLabel(QuestRarity rarity) {
        // There is no null guard here, so a null rarity always throws.
        return switch (rarity) {
            case COMMON    -> "<white>Common</white>";
            case RARE      -> "<aqua>Rare</aqua>";
            case EPIC      -> "<light_purple>Epic</light_purple>";
            case LEGENDARY -> "<gold>Legendary</gold>";
        };
    }

    /** Returns the glass colour the rarity's tile border uses. */
    public static int rarityBorder(QuestRarity rarity) {
        // Returns colour numbers of the same kind as the BORDER_ constants. Only RARE's 3 matches
        // none of them.
        return switch (rarity) {
            case COMMON    -> 7;
            case RARE      -> 3;
            case EPIC      -> 10;
            case LEGENDARY -> 4;
        };
    }
}
