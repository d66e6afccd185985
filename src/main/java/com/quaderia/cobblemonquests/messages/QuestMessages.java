package com.quaderia.cobblemonquests.messages;

import com.quaderia.cobblemonquests.util.MiniMessageUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2561;

/**
 * Player-facing messages: the bundled language plus the per-key overrides from the config's
 * {@code messages} section. Only the overrides are written back by ConfigWriter.
 */
public final class QuestMessages {

    private final Map<String, String> language;
    private final Map<String, String> overrides = new LinkedHashMap<>();

    /** Holds the default language. */
    public QuestMessages() {
        this(LanguageLoader.load(LanguageLoader.DEFAULT_LOCALE));
    }

    public QuestMessages(Map<String, String> language) {
        this.language = new HashMap<>(language);
    }

    public void put(String key, String miniMessage) {
        overrides.put(key, miniMessage);
    }

    public Map<String, String> overrides() {
        return overrides;
    }

    /**
     * Fills {0}, {1}... with the arguments and parses the MiniMessage text. A key known to neither
     * map shows the key itself.
     */
    public class_2561 get(String key, Object... args) {
        String text = overrides.getOrDefault(key, language.getOrDefault(key, key));
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return MiniMessageUtil.parse(text);
    }
}
