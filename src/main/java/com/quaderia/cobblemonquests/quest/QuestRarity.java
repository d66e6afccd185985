package com.quaderia.cobblemonquests.quest;

import java.util.Locale;

/**
 * Visual rarity tiers. Colours are stored both as a MiniMessage colour tag
 * and a hex string.
 */
public enum QuestRarity {
    COMMON("<white>", "#ffffff"),
    RARE("<aqua>", "#5ee8ff"),
    EPIC("<light_purple>", "#c678ff"),
    LEGENDARY("<gold>", "#ffb347");

    /**
     * mmTag is the MiniMessage opening tag returned by mmColor(). hex gives the colour as
     * #rrggbb.
     */
    private final String mmTag;
    private final String hex;

    QuestRarity(String mmTag, String hex) {
        this.mmTag = mmTag;
        this.hex = hex;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String mmColor() {
        return mmTag;
    }

    public String hex() {
        return hex;
    }

    /**
     * Case and surrounding whitespace are ignored. Null or unknown ids fall back to COMMON.
     */
    public static QuestRarity parse(String id) {
        if (id == null) return COMMON;
        try {
            return QuestRarity.valueOf(id.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return COMMON;
        }
    }
}
