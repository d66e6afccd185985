// Stand-in for Minecraft's MutableText (class_5250): literal content with a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    class_5250(String content) {
        this.content = content;
    }

    /** append */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** formatted: adds a color or decoration to this text's style. */
    public class_5250 method_27692(class_124 formatting) {
        style = style.withFormatting(formatting);
        return this;
    }

    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    /** Host-only: replaces the style. */
    public class_5250 setStyle(class_2583 style) {
        this.style = style == null ? class_2583.EMPTY : style;
        return this;
    }

    /** Host-only: this text's own style (siblings inherit what they don't set). */
    public class_2583 getStyle() {
        return style;
    }

    /** Host-only: this text's own content, without siblings. */
    public String getContent() {
        return content;
    }

    /** Host-only: the appended texts. */
    public List<class_2561> getSiblings() {
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(content);
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 other && content.equals(other.content)
                && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, style, siblings);
    }

    @Override
    public String toString() {
        return "text{'" + content + "', " + style + ", siblings=" + siblings + "}";
    }
}
