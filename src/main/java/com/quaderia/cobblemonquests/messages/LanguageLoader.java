/*
 * Resolves the requested locale to a JSON resource on the classpath, falling back to the default
 * when there is none, then copies each top-level string entry into a new map that the caller owns.
 */
package com.quaderia.cobblemonquests.messages;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.CobblemonQuestsConstants;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a bundled language file, {@code assets/cobblemonquests/lang/<locale>.json}, into a map of
 * message key to MiniMessage text. "auto" and locales with no bundled file take en_us.
 */
public final class LanguageLoader {

    public static final String DEFAULT_LOCALE = "en_us";

    private LanguageLoader() {}

    public static Map<String, String> load(String locale) {
        // Null counts as auto, and " En_US " becomes "en_us" to match the lower-case resource
        // names.
        String name = locale == null ? "auto" : locale.trim().toLowerCase(Locale.ROOT);
        // An unknown locale such as "xx_yy" takes en_us here rather than loading nothing.
        if (name.equals("auto") || LanguageLoader.class.getResource(path(name)) == null) {
            name = DEFAULT_LOCALE;
        }
        Map<String, String> out = new HashMap<>();
        try (InputStream in = LanguageLoader.class.getResourceAsStream(path(name))) {
            // Only the default resource being absent reaches this, and the caller then gets an
            // empty map.
            if (in == null) return out;
            var root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                // A nested object or array value makes getAsString throw, so loading stops there
                // and the entries already copied stay in the map.
                out.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (Exception e) {
            // Read and parse failures are logged, not thrown, so load still returns the map.
            CobblemonQuests.LOGGER.warn("[{}] Language file {} could not be read: {}",
                    CobblemonQuestsConstants.MOD_NAME, name, e.toString());
        }
        return out;
    }

    private static String path(String locale) {
        return "/assets/cobblemonquests/lang/" + locale + ".json";
    }
}
