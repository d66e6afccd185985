/*
 * Grants crate keys by building a console command from configured templates, filling in the player
 * name, key and amount, and dispatching it through SafeDispatch. The result is true only when the
 * dispatch reports success. Invalid input or a missing template returns false without running
 * anything.
 */
package com.quaderia.cobblemonquests.integration;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.util.SafeDispatch;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Crate keys reward. The grant command is chosen as:
 * <ol>
 *   <li>Per-key command in {@code integrations.crate-key-commands.<key>}</li>
 *   <li>Default fallback {@code integrations.crate-key-command}</li>
 * </ol>
 * If nothing is configured we warn and skip — never crash.
 */
public final class CrateKeyBridge {

    private CrateKeyBridge() {}

    public static boolean grant(class_3222 player, String key, int amount) {
        // Rejects a null or blank key and a non-positive amount without logging.
        if (player == null || key == null || key.isBlank() || amount <= 0) return false;
        MinecraftServer server = player.method_5682();
        if (server == null) return false;

        CobblemonQuestsConfig.Integrations integ = CobblemonQuests.get().config().integrations;
        // The lookup uses the exact key string. A missing or blank per-key entry falls back to the
        // shared template.
        String template = integ.crateKeyCommands.get(key);
        if (template == null || template.isBlank()) {
            template = integ.crateKeyCommand;
        }
        if (template == null || template.isBlank()) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Crate-key grant '{}' x{} skipped — no command configured (integrations.crate-key-command or integrations.crate-key-commands.{}).",
                    key, amount, key);
            return false;
        }

        // For example, "crate give {player} {key} {amount}" with key "rare" and amount 3 becomes
        // "crate give <name> rare 3".
        String cmd = template
                .replace("{player}", player.method_7334().getName())
                .replace("{key}", key)
                .replace("{amount}", String.valueOf(amount));
        if (cmd.startsWith("/")) cmd = cmd.substring(1);
        boolean ok = SafeDispatch.execute(server, cmd, "crate-key");
        // The log includes the resolved command and a ready-made testkey invocation to reproduce
        // the grant.
        if (!ok) {
            CobblemonQuests.LOGGER.warn(
                    "[CobblemonQuests] Crate-key dispatch failed for player={} key='{}' amount={}. "
                            + "Resolved command: '{}'. Fix with /cobblemonquests admin testkey {} {} {} "
                            + "to iterate.",
                    player.method_7334().getName(), key, amount, cmd,
                    player.method_7334().getName(), key, amount);
        }
        return ok;
    }
}
