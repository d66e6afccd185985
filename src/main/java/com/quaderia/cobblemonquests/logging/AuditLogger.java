package com.quaderia.cobblemonquests.logging;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.CobblemonQuestsConstants;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Audit trail of admin actions, claims and rewards: one timestamped line per event, written to
 * the file and/or the server log as {@code security} in the config says.
 */
public final class AuditLogger {

    /** Null when file logging is off. */
    private static volatile Path file;
    private static volatile boolean toConsole;

    private AuditLogger() {}

    /** Takes the security settings; called again on every reload. */
    public static void init(CobblemonQuestsConfig config) {
        toConsole = config.security.logToConsole;
        file = config.security.logToFile
                ? FabricLoader.getInstance().getGameDir().resolve(config.security.logFile)
                : null;
    }

    public static void event(String action, String actor, String target, String detail, boolean success) {
        String line = Instant.now() + " " + action + " actor=" + actor + " target=" + target
                + " detail=" + detail + " success=" + success;
        if (toConsole) {
            CobblemonQuests.LOGGER.info("[{}] [audit] {}", CobblemonQuestsConstants.MOD_NAME, line);
        }
        Path out = file;
        if (out == null) return;
        // Synchronized so lines from several threads never interleave in the file.
        synchronized (AuditLogger.class) {
            try {
                Files.createDirectories(out.getParent());
                Files.writeString(out, line + System.lineSeparator(), StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                CobblemonQuests.LOGGER.warn("[{}] Audit log write failed: {}",
                        CobblemonQuestsConstants.MOD_NAME, e.toString());
            }
        }
    }
}
