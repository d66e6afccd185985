package com.quaderia.cobblemonquests.event;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Centralized hook for firing operator-defined console commands when quest-related
 * milestones occur. Loaded from the {@code eventHooks} config lists.
 *
 * <p>Command placeholders:
 * <ul>
 *   <li>{@code {player}} — Name of the triggering player</li>
 * </ul>
 *
 * <p>Called at the point where an event happens via {@link #fire(String, class_3222, String...)}.
 * Further substitutions are passed as pairs: {@code "key1","val1","key2","val2"}.
 */
public final class EventCommandHooks {
    private EventCommandHooks() {}

    /**
     * Fire operator-defined console commands for the named event, substituting
     * placeholders and dispatching through the server command manager.
     *
     * @param event    one of: {@code "quest-complete"}, {@code "milestone-reached"},
     *                 {@code "streak-milestone"}, {@code "claim"}
     * @param player   the triggering player (used for {@code {player}} placeholder)
     * @param extraPairs  additional {@code key, value} pairs for placeholder substitution
     */
    public static void fire(String event, class_3222 player, String... extraPairs) {
        // Nothing fires without a player or without a server behind that player.
        if (player == null || player.method_5682() == null) return;
        CobblemonQuestsConfig.EventHooks hooks = CobblemonQuests.get().config().eventHooks;
        List<String> commands = switch (event) {
            case "quest-complete" -> hooks.questComplete;
            case "milestone-reached" -> hooks.milestoneReached;
            case "streak-milestone" -> hooks.streakMilestone;
            case "claim" -> hooks.claim;
            // Unknown event names map to no commands.
            default -> List.of();
        };
        if (commands.isEmpty()) return;

        MinecraftServer server = player.method_5682();
        String name = player.method_7334().getName();

        for (String template : commands) {
            // {player} is substituted before the extra pairs. Keys are literal text, e.g.
            // "{threshold}","10".
            String cmd = template.replace("{player}", name);
            // The length - 1 bound ignores an odd trailing key. Three extras apply only the first
            // pair, and zero extras skip the loop.
            for (int i = 0; i < extraPairs.length - 1; i += 2) {
                cmd = cmd.replace(extraPairs[i], extraPairs[i + 1]);
            }
            // Only one leading slash is stripped before dispatch.
            if (cmd.startsWith("/")) cmd = cmd.substring(1);
            // Each command has its own try block, so one failing command is logged and the rest
            // still run.
            try {
                class_2168 source = server.method_3739().method_9217().method_9206(4);
                server.method_3734().method_44252(source, cmd);
            } catch (Throwable t) {
                CobblemonQuests.LOGGER.warn(
                    "[CobblemonQuests] Event hook command failed: {}", t.toString());
            }
        }
    }
}
