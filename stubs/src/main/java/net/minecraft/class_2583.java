// Stand-in for Minecraft's Style (class_2583): an immutable text style; null values inherit from the parent.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
    /** Host-only: the style that sets nothing. */
    public static final class_2583 EMPTY = new class_2583(null, null, null, null, null, null);

    /**
     * Color is a plain 0xRRGGBB Integer here, where Minecraft's Style holds a TextColor. Only
     * color and the five decorations are kept; the click and hover events, insertion and font of
     * Minecraft's Style have no field in this stub.
     */
    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private class_2583(Integer color, Boolean bold, Boolean italic, Boolean underlined,
                       Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** withItalic */
    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    // Host-only builders and getters.

    /** The color as 0xRRGGBB, or null to inherit. */
    public class_2583 withColor(Integer rgb) {
        return new class_2583(rgb, bold, italic, underlined, strikethrough, obfuscated);
    }

    public class_2583 withBold(Boolean bold) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    public class_2583 withUnderline(Boolean underlined) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    public class_2583 withStrikethrough(Boolean strikethrough) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    public class_2583 withObfuscated(Boolean obfuscated) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** Applies a formatting code: a color sets the color, a decoration turns it on, RESET clears all. */
    public class_2583 withFormatting(class_124 formatting) {
        if (formatting.method_543()) return withColor(formatting.getColorValue());
        return switch (formatting) {
            case field_1067 -> withBold(true);
            case field_1056 -> method_10978(true);
            case field_1073 -> withUnderline(true);
            case field_1055 -> withStrikethrough(true);
            case OBFUSCATED -> withObfuscated(true);
            case field_1070 -> EMPTY;
            default -> this;
        };
    }

    public Integer getColor() { return color; }
    public Boolean getBold() { return bold; }
    public Boolean getItalic() { return italic; }
    public Boolean getUnderlined() { return underlined; }
    public Boolean getStrikethrough() { return strikethrough; }
    public Boolean getObfuscated() { return obfuscated; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? null : String.format("#%06X", color)) + ", bold=" + bold
                + ", italic=" + italic + ", underlined=" + underlined + ", strikethrough=" + strikethrough
                + ", obfuscated=" + obfuscated + "}";
    }
}
