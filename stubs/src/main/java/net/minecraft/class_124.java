// Stand-in for Minecraft's Formatting (class_124): the legacy color and decoration codes.
// Constants the mod names carry their intermediary names; the others keep plain names.
package net.minecraft;

public enum class_124 {
    BLACK("black", '0', 0x000000),
    DARK_BLUE("dark_blue", '1', 0x0000AA),
    DARK_GREEN("dark_green", '2', 0x00AA00),
    DARK_AQUA("dark_aqua", '3', 0x00AAAA),
    DARK_RED("dark_red", '4', 0xAA0000),
    DARK_PURPLE("dark_purple", '5', 0xAA00AA),
    GOLD("gold", '6', 0xFFAA00),
    /** GRAY */
    field_1080("gray", '7', 0xAAAAAA),
    DARK_GRAY("dark_gray", '8', 0x555555),
    BLUE("blue", '9', 0x5555FF),
    GREEN("green", 'a', 0x55FF55),
    AQUA("aqua", 'b', 0x55FFFF),
    RED("red", 'c', 0xFF5555),
    LIGHT_PURPLE("light_purple", 'd', 0xFF55FF),
    YELLOW("yellow", 'e', 0xFFFF55),
    WHITE("white", 'f', 0xFFFFFF),
    OBFUSCATED("obfuscated", 'k', null),
    /** BOLD */
    field_1067("bold", 'l', null),
    /** STRIKETHROUGH */
    field_1055("strikethrough", 'm', null),
    /** UNDERLINE */
    field_1073("underline", 'n', null),
    /** ITALIC */
    field_1056("italic", 'o', null),
    /** RESET */
    field_1070("reset", 'r', null);

    private final String name;
    private final char code;
    private final Integer colorValue;

    class_124(String name, char code, Integer colorValue) {
        this.name = name;
        this.code = code;
        this.colorValue = colorValue;
    }

    /** byCode: the formatting for a code character (either case), or null. */
    public static class_124 method_544(char code) {
        char c = Character.toLowerCase(code);
        for (class_124 f : values()) {
            if (f.code == c) return f;
        }
        return null;
    }

    /** isColor */
    public boolean method_543() {
        return colorValue != null;
    }

    /** Host-only: the color as 0xRRGGBB, or null for a decoration. */
    public Integer getColorValue() {
        return colorValue;
    }

    /** Host-only: the lower-case name used in JSON text ("dark_red"). */
    public String getName() {
        return name;
    }

    /** Host-only: the code character. */
    public char getCode() {
        return code;
    }

    /** Host-only: the formatting for a JSON name, or null. */
    public static class_124 byName(String name) {
        for (class_124 f : values()) {
            if (f.name.equals(name)) return f;
        }
        return null;
    }
}
