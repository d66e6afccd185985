package com.quaderia.cobblemonquests.util;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;

/**
 * Shared safety wrapper around vanilla command dispatch.
 *
 * <ul>
 *   <li>Only execute when a live {@link net.minecraft.server.MinecraftServer}
 *       is available.</li>
 *   <li>Strip a leading {@code /} so templates work with or without it.</li>
 *   <li>Reject re-entrant dispatch from within the same context, which
 *       catches command templates that loop back into themselves.</li>
 * </ul>
 *
 * <p>Logs WARN on every failure mode so a command that had no effect always
 * points back to a log line.
 */
public final class SafeDispatch {

    /** Thread-local so recursive calls from the same thread are caught. */
    private static final ThreadLocal<Set<String>> IN_FLIGHT =
        ThreadLocal.withInitial(HashSet::new);

    private SafeDispatch() {}

    /**
     * Execute {@code resolved} against {@code server}'s command manager with
     * level-4 permission. Returns {@code false} if the command is blank, a
     * guard rejected it, or it did not succeed.
     */
    public static boolean execute(MinecraftServer server, String resolved, String context) {
        if (server == null) {
            CobblemonQuests.LOGGER.warn(
                "[CobblemonQuests] {} dispatch skipped \u2014 server not ready: '{}'",
                context, resolved);
            return false;
        }
        // A blank command returns false without writing a log line.
        if (resolved == null || resolved.isBlank()) return false;
        // Only one leading slash is removed, so "//x" runs as "/x".
        String cmd = resolved.startsWith("/") ? resolved.substring(1) : resolved;
        Set<String> inFlight = IN_FLIGHT.get();
        // The guard is keyed by context, per thread. A different context may nest inside this one,
        // but the same context may not.
        if (!inFlight.add(context)) {
            CobblemonQuests.LOGGER.warn(
                "[CobblemonQuests] {} re-entered from within a '{}' dispatch \u2014 "
                + "check your command template for a loop: '{}'",
                context, context, cmd);
            return false;
        }
        try {
            // The server's command source at permission level 4.
            class_2168 source = server.method_3739().method_9217().method_9206(4);
            // The dispatcher's integer result; a value of 1 or more counts as success.
            int result = server.method_3734().method_9235().execute(cmd, source);
            // A result below 1 means the command did not take effect.
            if (result < 1) {
                CobblemonQuests.LOGGER.warn(
                    "[CobblemonQuests] {} command returned {} (no matching node / handler said 0) \u2014 check your template. Resolved: '{}'",
                    context, result, cmd);
                return false;
            }
            return true;
        } catch (CommandSyntaxException e) {
            CobblemonQuests.LOGGER.warn(
                "[CobblemonQuests] {} command did not parse \u2014 resolved: '{}' ({})",
                context, cmd, e.getMessage());
            return false;
        } catch (Throwable t) {
            CobblemonQuests.LOGGER.warn(
                "[CobblemonQuests] {} command threw \u2014 resolved: '{}' ({})",
                context, cmd, t.toString());
            return false;
        } finally {
            // This always runs, even after a throw, so the context never stays blocked. A rejected
            // re-entry returns before the try and leaves the outer entry in place.
            inFlight.remove(context);
        }
    }
}
