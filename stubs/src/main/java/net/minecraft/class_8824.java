// Stand-in for Minecraft's TextCodecs (class_8824): CODEC decodes a JSON text component tree into class_2561.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

public final class class_8824 {
    /** CODEC: reads JSON trees (through JsonOps, or registry ops wrapping it). */
    public static final Codec<class_2561> field_46597 = new Codec<>() {
        @Override
        public <T> DataResult<class_2561> parse(DynamicOps<T> ops, T input) {
            // This stub reads only JSON, alone or wrapped in registry ops, and gives an error for
            // any other format such as NBT, which Minecraft's text codec also reads.
            if (unwrap(ops) != JsonOps.INSTANCE || !(input instanceof JsonElement json)) {
                return DataResult.error("Text codec reads JSON only, not " + ops);
            }
            try {
                return DataResult.success(decode(json));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e.getMessage());
            }
        }
    };

    private class_8824() {}

    private static DynamicOps<?> unwrap(DynamicOps<?> ops) {
        while (ops instanceof class_6903<?> registryOps) ops = registryOps.getDelegate();
        return ops;
    }

    /** A string is literal text; an array is its first element with the rest appended; an object is one component. */
    private static class_2561 decode(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return class_2561.method_43470(json.getAsString());
        }
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) throw new IllegalArgumentException("Empty text array");
            class_5250 first = toMutable(decode(array.get(0)));
            for (int i = 1; i < array.size(); i++) first.method_10852(decode(array.get(i)));
            return first;
        }
        if (!json.isJsonObject()) throw new IllegalArgumentException("Not a text component: " + json);
        JsonObject obj = json.getAsJsonObject();
        class_5250 text = class_2561.method_43470(contentOf(obj));
        text.setStyle(styleOf(obj));
        if (obj.has("extra")) {
            JsonElement extra = obj.get("extra");
            if (!extra.isJsonArray()) throw new IllegalArgumentException("'extra' must be an array");
            for (JsonElement child : extra.getAsJsonArray()) text.method_10852(decode(child));
        }
        return text;
    }

    /** The component's own text; other content kinds show their key, fallback or pattern as plain text. */
    private static String contentOf(JsonObject obj) {
        // Content is flattened to plain text in this stub. Where Minecraft translates a translate
        // key and shows the bound key for a keybind, this shows the fallback or the raw key, and
        // the keybind id. Score and nbt content are shown as empty text.
        if (obj.has("text")) return obj.get("text").getAsString();
        if (obj.has("translate")) {
            return obj.has("fallback") ? obj.get("fallback").getAsString() : obj.get("translate").getAsString();
        }
        if (obj.has("keybind")) return obj.get("keybind").getAsString();
        if (obj.has("selector")) return obj.get("selector").getAsString();
        if (obj.has("score") || obj.has("nbt")) return "";
        if (obj.has("extra")) return "";
        throw new IllegalArgumentException("Text component has no content: " + obj);
    }

    private static class_2583 styleOf(JsonObject obj) {
        class_2583 style = class_2583.EMPTY;
        if (obj.has("color")) style = style.withColor(parseColor(obj.get("color").getAsString()));
        if (obj.has("bold")) style = style.withBold(flag(obj, "bold"));
        if (obj.has("italic")) style = style.method_10978(flag(obj, "italic"));
        if (obj.has("underlined")) style = style.withUnderline(flag(obj, "underlined"));
        if (obj.has("strikethrough")) style = style.withStrikethrough(flag(obj, "strikethrough"));
        if (obj.has("obfuscated")) style = style.withObfuscated(flag(obj, "obfuscated"));
        return style;
    }

    private static boolean flag(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        if (!(e instanceof JsonPrimitive p) || !p.isBoolean()) {
            throw new IllegalArgumentException("'" + key + "' must be true or false");
        }
        return p.getAsBoolean();
    }

    /** "#RRGGBB" or a color name such as "dark_red". */
    private static int parseColor(String color) {
        if (color.startsWith("#") && color.length() == 7) {
            try {
                return Integer.parseInt(color.substring(1), 16);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad color " + color);
            }
        }
        class_124 named = class_124.byName(color);
        if (named == null || !named.method_543()) throw new IllegalArgumentException("Unknown color " + color);
        return named.getColorValue();
    }

    private static class_5250 toMutable(class_2561 text) {
        return text instanceof class_5250 m ? m : class_2561.method_43473().method_10852(text);
    }
}
