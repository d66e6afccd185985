package com.quaderia.cobblemonquests.reward;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.integration.CrateKeyBridge;
import com.quaderia.cobblemonquests.integration.ImpactorEconomy;
import com.quaderia.cobblemonquests.logging.AuditLogger;
import com.quaderia.cobblemonquests.util.MiniMessageUtil;
import com.quaderia.cobblemonquests.util.SafeDispatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1730;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Single, stateless dispatcher for granting a list of rewards to a player.
 *
 * <p>Failures are recorded on the result. The caller decides whether a
 * partial-reward state counts as success from a UX standpoint.
 */
public final class RewardDispenser {

    private RewardDispenser() {}

    /**
     * failures holds the plain summary() line of each failed reward, in list order.
     */
    public record DispenseResult(boolean allSucceeded, List<String> failures) {}

    /**
     * Grant every reward in {@code rewards} to {@code player}. {@code context}
     * is included in audit lines so operators can trace the source (e.g.
     * "claim:catch_5_grass:main").
     */
    public static DispenseResult grant(class_3222 player, List<Reward> rewards, String context) {
        // Nothing to grant counts as success, with no chat line and no audit line.
        if (player == null || rewards == null || rewards.isEmpty()) {
            return new DispenseResult(true, Collections.emptyList());
        }

        UUID uuid = player.method_5667();
        List<String> failures = new ArrayList<>();
        boolean allOk = true;
        // Aggregate currency totals across the whole batch so we send ONE
        // chat message per currency type per grant, not one per reward.
        BigDecimal starsTotal = BigDecimal.ZERO;
        BigDecimal pokeTotal  = BigDecimal.ZERO;

        for (Reward r : rewards) {
            // Every reward is attempted regardless of earlier failures. Rewards already granted
            // are not rolled back.
            boolean ok = switch (r.type) {
                case POKEDOLLARS -> grantPokeDollars(uuid, r.amount);
                case STARS       -> grantStars(uuid, r.amount);
                case ITEM        -> grantItem(player, r.item, r.count);
                case CRATE_KEY   -> grantCrateKey(player, r.key, r.count);
                case COMMAND     -> runCommand(player, r.command);
            };
            if (!ok) {
                allOk = false;
                // The plain summary is used here, so the display override never appears in
                // failures.
                failures.add(r.summary());
            } else {
                // Only accumulate amounts on successful grant — never tell
                // the player they received something that didn't land.
                if (r.type == RewardType.STARS && r.amount != null) {
                    starsTotal = starsTotal.add(r.amount);
                } else if (r.type == RewardType.POKEDOLLARS && r.amount != null) {
                    pokeTotal = pokeTotal.add(r.amount);
                }
            }
        }

        // Send the aggregated chat line(s) using the operator-tunable
        // templates from CobblemonQuestsConfig.Rewards.notifyStars / notifyPokeDollars.
        // Null or blank templates disable that line.
        notifyCurrency(player, starsTotal, pokeTotal);

        // The audit line lists every requested reward, not only those that landed; allOk
        // distinguishes the two. It is keyed by profile name, not UUID.
        AuditLogger.event("REWARD_GRANT", player.method_7334().getName(), context == null ? "-" : context,
                summarize(rewards), allOk);
        return new DispenseResult(allOk, failures);
    }

    /**
     * Send at most one chat line for Stars and one for PokéDollars
     * summarising everything granted in the current {@link #grant} call.
     * A line is skipped if its total is zero or its template is blank.
     * Sends via {@link net.minecraft.class_3222#method_7353}
     * with {@code actionBar=false} so the line scrolls into chat history.
     */
    private static void notifyCurrency(class_3222 player, BigDecimal stars, BigDecimal poke) {
        try {
            CobblemonQuestsConfig.Rewards rewards = CobblemonQuests.get().config().rewards;
            // The totals include successful grants only, so if every currency grant failed, no
            // line is sent.
            if (stars.signum() > 0
                    && rewards.notifyStars != null && !rewards.notifyStars.isBlank()) {
                String msg = rewards.notifyStars
                        .replace("{amount}", stars.toPlainString());
                player.method_7353(MiniMessageUtil.parse(msg), false);
            }
            if (poke.signum() > 0
                    && rewards.notifyPokeDollars != null && !rewards.notifyPokeDollars.isBlank()) {
                String msg = rewards.notifyPokeDollars
                        .replace("{amount}", poke.toPlainString());
                player.method_7353(MiniMessageUtil.parse(msg), false);
            }
        } catch (Throwable t) {
            // Never let notification failures block the grant path — the
            // rewards have already been granted if we got here.
            CobblemonQuests.LOGGER.debug(
                    "[CobblemonQuests] notifyCurrency chat send failed for {}: {}",
                    player.method_7334().getName(), t.toString());
        }
    }

    private static boolean grantPokeDollars(UUID uuid, BigDecimal amount) {
        // Zero or negative amounts count as granted without touching the economy, so they never
        // appear in failures.
        if (amount == null || amount.signum() <= 0) return true;
        if (!ImpactorEconomy.isReady()) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] PokéDollar reward skipped — Impactor not ready.");
            return false;
        }
        return ImpactorEconomy.depositPokeDollars(uuid, amount);
    }

    private static boolean grantStars(UUID uuid, BigDecimal amount) {
        if (amount == null || amount.signum() <= 0) return true;
        // Unlike PokéDollars, there is no readiness check here; the deposit result alone decides.
        return ImpactorEconomy.depositStars(uuid, amount);
    }

    private static boolean grantItem(class_3222 player, String id, int count) {
        // A count of zero or less fails. The factory clamps it, but the public field can be set
        // directly.
        if (id == null || id.isBlank() || count <= 0) return false;
        class_2960 itemId = class_2960.method_12829(id);
        if (itemId == null) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Invalid item id '{}' in reward.", id);
            return false;
        }
        class_1792 item = class_7923.field_41178.method_10223(itemId);
        // The registry's default entry is rejected as well as null, so an unknown id fails instead
        // of granting that entry.
        if (item == null || item == class_1802.field_8162) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Unknown item id '{}' in reward.", id);
            return false;
        }
        // Max stack size is read from the item's default stack.
        int maxStack = item.method_7854().method_7914();
        int remaining = count;
        String onFull = CobblemonQuests.get().config().rewards.onInventoryFull;

        while (remaining > 0) {
            // The item is split into stacks of at most the max stack size. For example, count 100
            // with max 64 gives 64, then 36. A non-positive max falls back to 64.
            int take = Math.min(remaining, maxStack > 0 ? maxStack : 64);
            class_1799 stack = new class_1799(item, take);
            // insertStack takes what fits off the stack; only the rest goes to the fallback.
            player.method_31548().method_7394(stack);
            remaining -= take - stack.method_7947();
            take = stack.method_7947();
            if (take <= 0) continue;
            // Inventory full: apply the configured fallback.
            switch (onFull == null ? "drop" : onFull.toLowerCase()) {
                case "drop" -> {
                    class_1799 drop = new class_1799(item, take);
                    player.method_7328(drop, false);
                    remaining -= take;
                }
                case "enderchest" -> {
                    // Try Ender Chest inventory; fall back to drop if it's
                    // also full.
                    class_1799 drop = new class_1799(item, take);
                    class_1730 ender = player.method_7274();
                    boolean placed = false;
                    // The whole stack goes only into the first empty slot; partly filled slots of
                    // the same item are not merged.
                    for (int s = 0; s < ender.method_5439(); s++) {
                        if (ender.method_5438(s).method_7960()) {
                            ender.method_5447(s, drop);
                            placed = true;
                            break;
                        }
                    }
                    if (!placed) player.method_7328(drop, false);
                    remaining -= take;
                }
                case "refuse" -> {
                    // What was already inserted stays with the player, and the whole reward is
                    // reported as failed.
                    return false;
                }
                default -> {
                    // Unknown value — treat as "drop" so we never lose the reward.
                    class_1799 drop = new class_1799(item, take);
                    player.method_7328(drop, false);
                    remaining -= take;
                }
            }
        }
        return true;
    }

    private static boolean grantCrateKey(class_3222 player, String key, int count) {
        return CrateKeyBridge.grant(player, key, count);
    }

    private static boolean runCommand(class_3222 player, String cmd) {
        if (cmd == null || cmd.isBlank()) return false;
        MinecraftServer server = player.method_5682();
        if (server == null) return false;
        // Every "{player}" is replaced with the player's profile name before dispatch.
        String resolved = cmd.replace("{player}", player.method_7334().getName());
        return SafeDispatch.execute(server, resolved, "reward-command");
    }

    /**
     * Produces a line such as "[100 Stars, 3× cobblemon:rare_candy]"; an empty list gives "[]".
     */
    private static String summarize(List<Reward> rewards) {
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (Reward r : rewards) {
            if (!first) sb.append(", ");
            sb.append(r.summary());
            first = false;
        }
        sb.append("]");
        return sb.toString();
    }
}
