/*
 * Fixed identifiers shared across the mod: its id, the name and version used in log lines, the
 * permission node strings, and the namespace and key of the stars currency.
 */
package com.quaderia.cobblemonquests;

public final class CobblemonQuestsConstants {
    public static final String MOD_ID = "cobblemonquests";
    public static final String MOD_NAME = "CobblemonQuests";
    public static final String VERSION = "1.7.1";

    // Permission nodes
    public static final String PERM_USE                 = "cobblemonquests.use";
    public static final String PERM_REROLL              = "cobblemonquests.reroll";
    public static final String PERM_BYPASS_REROLL_COST  = "cobblemonquests.bypass.reroll-cost";
    public static final String PERM_BYPASS_RATE_LIMIT   = "cobblemonquests.bypass.rate-limit";
    /**
     * Admin nodes all sit under cobblemonquests.admin, and the two bypass nodes under
     * cobblemonquests.bypass.
     */
    public static final String PERM_ADMIN               = "cobblemonquests.admin";
    public static final String PERM_ADMIN_RELOAD        = "cobblemonquests.admin.reload";
    public static final String PERM_ADMIN_GIVE          = "cobblemonquests.admin.give";
    public static final String PERM_ADMIN_COMPLETE      = "cobblemonquests.admin.complete";
    public static final String PERM_ADMIN_RESET         = "cobblemonquests.admin.reset";
    /**
     * Ends with a dot, unlike the other nodes; appending "gold" would give
     * cobblemonquests.rank.gold.
     */
    public static final String PERM_RANK_PREFIX         = "cobblemonquests.rank.";

    /** Namespace and key of the stars currency. */
    public static final String STARS_CURRENCY_NAMESPACE = "cobblemonquests";
    public static final String STARS_CURRENCY_KEY       = "stars";

    /**
     * Private constructor so the class is never instantiated.
     */
    private CobblemonQuestsConstants() {}
}
