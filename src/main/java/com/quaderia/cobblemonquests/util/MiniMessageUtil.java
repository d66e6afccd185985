package com.quaderia.cobblemonquests.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_7225;
import net.minecraft.class_8824;
import net.minecraft.server.MinecraftServer;

/**
 * Bridges Adventure's MiniMessage format into vanilla {@link net.minecraft.class_2561}
 * for quest titles, descriptions, GUI icons, and lore.
 *
 * <p>Pipeline: MiniMessage string → Adventure Component → Gson JsonElement →
 * vanilla class_2561 via the {@code class_8824.field_46597} codec. When a
 * registry lookup has been captured by {@link #init}, it is used for decoding.
 *
 * <p>Fallback: if Adventure is not on the classpath, or the decoder fails,
 * a legacy section-sign color/style parser runs instead. Tags are stripped and
 * the text is emitted with the legacy codes applied, so a bad tag never throws.
 *
 * <p>{@link #shutdown()} clears the registry lookup.
 */
public final class MiniMessageUtil {

    // ── Adventure bridge ────────────────────────────────────────────────

    private static final MiniMessage MM;
    private static final GsonComponentSerializer GSON;
    private static final boolean ADVENTURE_AVAILABLE;

    static {
        // The locals are filled inside the try, and each final is then assigned once, whatever the
        // outcome.
        MiniMessage mmInit = null;
        GsonComponentSerializer gsonInit = null;
        boolean ok = false;
        try {
            mmInit = MiniMessage.miniMessage();
            gsonInit = GsonComponentSerializer.gson();
            ok = true;
        } catch (Throwable ignored) {
            // Adventure missing from classpath — fall back to legacy parser.
        }
        MM = mmInit;
        GSON = gsonInit;
        ADVENTURE_AVAILABLE = ok;
    }

    // ── State ───────────────────────────────────────────────────────────

    private static volatile class_7225.class_7874 registryLookup;

    private MiniMessageUtil() {}

    // ── Lifecycle ───────────────────────────────────────────────────────

    /**
     * Capture the server's registry lookup so {@link #parse} can decode
     * against it.
     */
    public static void init(MinecraftServer server) {
        if (server == null) return;
        // Replaces any earlier lookup, so a restarted server brings in its own registries.
        registryLookup = server.method_30611();
    }

    public static void shutdown() {
        registryLookup = null;
    }

    // ── Parsing ─────────────────────────────────────────────────────────

    /**
     * Parse a MiniMessage string into a vanilla {@link class_2561}.
     *
     * <p>Null or empty input returns an empty {@link class_2561}. Adventure's
     * decoder runs first; if it throws or fails to decode, the legacy parser
     * takes over.
     */
    public static class_2561 parse(String miniMessage) {
        // Empty input skips both parsers.
        if (miniMessage == null || miniMessage.isEmpty()) {
            return class_2561.method_43473();
        }
        if (ADVENTURE_AVAILABLE) {
            try {
                Component component = MM.deserialize(miniMessage);
                // The Component is round-tripped through JSON because the vanilla text codec
                // decodes from a JSON tree.
                String json = GSON.serialize(component);
                JsonElement tree = JsonParser.parseString(json);
                // The volatile field is read once, so a concurrent shutdown cannot null it between
                // the check and its use.
                class_7225.class_7874 lookup = registryLookup;
                if (lookup != null) {
                    // Registry-aware ops let content that references registries decode. The branch
                    // below decodes without them.
                    return class_8824.field_46597
                        .parse(lookup.method_57093(JsonOps.INSTANCE), tree)
                        .result()
                        .orElseGet(() -> fallbackParse(miniMessage));
                }
                return class_8824.field_46597
                    .parse(JsonOps.INSTANCE, tree)
                    .result()
                    .orElseGet(() -> fallbackParse(miniMessage));
            } catch (Throwable ignored) {
                // fall through to the legacy parser so bad data never throws.
            }
        }
        return fallbackParse(miniMessage);
    }

    /**
     * Strip every MiniMessage tag from {@code miniMessage} and return the
     * plain text content.
     */
    public static String stripTags(String miniMessage) {
        // Null gives an empty string rather than throwing.
        if (miniMessage == null) return "";
        if (ADVENTURE_AVAILABLE) {
            try {
                Component c = MM.deserialize(miniMessage);
                return PlainTextComponentSerializer.plainText().serialize(c);
            } catch (Throwable ignored) {
                // fall through.
            }
        }
        // Legacy path — strip anything that looks like a tag, and every '&'.
        return miniMessage.replaceAll("<[^>]+>", "").replace("&", "");
    }

    // ── Fallback parser ─────────────────────────────────────────────────

    /**
     * Legacy section-sign-based parser. Handles colors and
     * bold/italic/underline/strikethrough codes. Tags are discarded entirely
     * so no angle-brackets leak into the output.
     */
    private static class_2561 fallbackParse(String raw) {
        // Tags are removed before '&' becomes '§'. For example, "<red>&lHi" becomes "§lHi".
        // Anything between '<' and '>' is dropped, including literal text.
        String cleaned = raw
            .replaceAll("<[^>]+>", "")
            .replace('&', '\u00A7'); // & lets authors mix legacy codes in

        class_5250 out = class_2561.method_43473();
        StringBuilder buf = new StringBuilder();
        class_124 currentColor = null;
        boolean bold = false;
        boolean italic = false;
        boolean underline = false;
        boolean strike = false;

        // A '§' that ends the string has no code after it, so it is kept as plain text.
        for (int i = 0; i < cleaned.length(); i++) {
            char c = cleaned.charAt(i);
            if (c == '\u00A7' && i + 1 < cleaned.length()) {
                // Flush buffered chunk under the currently-set style.
                if (buf.length() > 0) {
                    // The buffered text is flushed first, so it keeps the style that was active
                    // before this code.
                    out.method_10852(applyStyle(buf.toString(), currentColor, bold, italic, underline, strike));
                    buf.setLength(0);
                }
                // Codes are case-insensitive. An unknown code is still consumed with its '§', so
                // "§zab" yields "ab".
                char code = Character.toLowerCase(cleaned.charAt(i + 1));
                class_124 fmt = class_124.method_544(code);
                if (fmt != null) {
                    // A color code clears bold, italic, underline and strike, so they must come
                    // after the color to take effect.
                    if (fmt.method_543()) { // a color resets all decorations
                        currentColor = fmt;
                        bold = false;
                        italic = false;
                        underline = false;
                        strike = false;
                    } else {
                        switch (fmt) {
                            case field_1067 -> bold = true;
                            case field_1056 -> italic = true;
                            case field_1073 -> underline = true;
                            case field_1055 -> strike = true;
                            case field_1070 -> { // RESET
                                currentColor = null; bold = false; italic = false;
                                underline = false; strike = false;
                            }
                            // Other non-color formats are dropped.
                            default -> {}
                        }
                    }
                }
                i++; // consume the code char
                continue;
            }
            buf.append(c);
        }
        if (buf.length() > 0) {
            out.method_10852(applyStyle(buf.toString(), currentColor, bold, italic, underline, strike));
        }
        return out;
    }

    private static class_5250 applyStyle(String text, class_124 color,
                                                boolean bold, boolean italic, boolean underline, boolean strike) {
        // The color goes on first, then each active decoration is layered on top.
        class_5250 t = class_2561.method_43470(text);
        if (color != null) t = t.method_27692(color);
        if (bold) t = t.method_27692(class_124.field_1067);
        if (italic) t = t.method_27692(class_124.field_1056);
        if (underline) t = t.method_27692(class_124.field_1073);
        if (strike) t = t.method_27692(class_124.field_1055);
        return t;
    }
}
