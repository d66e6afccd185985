package com.quaderia.cobblemonquests.reward;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.gui.GuiConfig;
import com.quaderia.cobblemonquests.util.ItemNames;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Reward spec: a type marker plus the minimal set of fields required to
 * execute it.
 *
 * <p>Fields are public and populated directly. Once a reward is handed to
 * {@link RewardDispenser} it must not be mutated.
 */
public final class Reward {

    /**
     * Must be set before summary or dispensing. A switch on a null enum throws
     * NullPointerException.
     */
    public RewardType type;

    /** Amount of Pokédollars or Stars. */
    public BigDecimal amount = BigDecimal.ZERO;

    /** For ITEM rewards: item id (e.g. "cobblemon:rare_candy"). */
    public String item;

    /** For ITEM / CRATE_KEY rewards: count. */
    public int count = 1;

    /** For CRATE_KEY rewards: crate key name. */
    public String key;

    /** For COMMAND rewards: the command. */
    public String command;

    /**
     * Custom display string for the reward. When non-blank,
     * {@link #summary(GuiConfig.RewardFormats)} returns this verbatim instead
     * of the formatted line. It has no impact on the grant path.
     */
    public String display;

    /**
     * A null amount becomes zero. Negative amounts are kept, and the dispenser treats non-positive
     * amounts as granted without depositing.
     */
    public static Reward pokedollars(BigDecimal amount) {
        Reward r = new Reward();
        r.type = RewardType.POKEDOLLARS;
        r.amount = amount == null ? BigDecimal.ZERO : amount;
        return r;
    }

    public static Reward stars(BigDecimal amount) {
        Reward r = new Reward();
        r.type = RewardType.STARS;
        r.amount = amount == null ? BigDecimal.ZERO : amount;
        return r;
    }

    /**
     * The count is clamped to at least 1, so 0 or -3 becomes 1. The id is not checked until
     * dispensing.
     */
    public static Reward item(String id, int count) {
        Reward r = new Reward();
        r.type = RewardType.ITEM;
        r.item  = id;
        r.count = Math.max(1, count);
        return r;
    }

    public static Reward crateKey(String key, int count) {
        Reward r = new Reward();
        r.type = RewardType.CRATE_KEY;
        r.key   = key;
        r.count = Math.max(1, count);
        return r;
    }

    /**
     * No validation happens here; a null or blank command fails at dispense time.
     */
    public static Reward command(String command) {
        Reward r = new Reward();
        r.type    = RewardType.COMMAND;
        r.command = command;
        return r;
    }

    /** Plain summary line, built from the raw reward fields. */
    public String summary() {
        // This switch has no default, so every RewardType must have a case. A new constant needs a
        // branch here and in the format variant below.
        return switch (type) {
            case POKEDOLLARS -> amount.toPlainString() + " PokéDollars";
            case STARS       -> amount.toPlainString() + " Stars";
            case ITEM        -> count + "× " + item;
            case CRATE_KEY   -> count + "× " + key + " key";
            case COMMAND     -> "run: " + command;
        };
    }

    /**
     * Variant that fills the given format templates, resolving the item id to
     * a display name and the crate key through the configured display-name
     * overrides. Falls back to {@link #summary()} when no formats are given.
     */
    public String summary(GuiConfig.RewardFormats fmt) {
        // Per-reward explicit display wins over any format template.
        if (display != null && !display.isBlank()) return display;
        // With no formats given, the plain line is used, but a non-blank display string still
        // takes precedence.
        if (fmt == null) return summary();
        Map<String, String> overrides = displayNames();
        return switch (type) {
            // Each template field used must be non-null, because replace is called on it directly.
            case POKEDOLLARS -> fmt.pokedollars.replace("{amount}", amount.toPlainString());
            case STARS       -> fmt.stars.replace("{amount}", amount.toPlainString());
            case ITEM        -> fmt.item
                    .replace("{count}", String.valueOf(count))
                    .replace("{item}", ItemNames.displayName(item, overrides));
            case CRATE_KEY   -> fmt.crateKey
                    .replace("{count}", String.valueOf(count))
                    .replace("{key}", resolveKey(key, overrides));
            case COMMAND     -> fmt.command.replace("{command}",
                    command != null ? command : "?");
        };
    }

    /**
     * A missing key shows "?". A blank or absent override falls back to the raw key name.
     */
    private static String resolveKey(String key, Map<String, String> overrides) {
        if (key == null || key.isBlank()) return "?";
        if (overrides != null) {
            String v = overrides.get(key);
            if (v != null && !v.isBlank()) return v;
        }
        return key;
    }

    /**
     * Returns null when the mod or its config is unavailable. Any Throwable is swallowed so
     * rendering a summary never fails for lack of config.
     */
    private static Map<String, String> displayNames() {
        try {
            CobblemonQuests mod = CobblemonQuests.get();
            if (mod == null || mod.config() == null) return null;
            return mod.config().rewards.displayNames;
        } catch (Throwable t) {
            return null;
        }
    }
}
