package com.quaderia.cobblemonquests.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Fluent builder for ItemStacks used across GUIs and reward receipts.
 *
 * <p>Name and lore are written as data components
 * ({@link class_9334#field_49631} and {@link class_9334#field_49632}).
 */
public final class ItemBuilder {

    private final class_1799 stack;
    private final List<class_2561> lore = new ArrayList<>();

    private ItemBuilder(class_1799 stack) {
        this.stack = stack;
    }

    public static ItemBuilder of(class_1792 item) {
        // A new stack built from this item, with its default components.
        return new ItemBuilder(new class_1799(item));
    }

    /**
     * Wrap an existing ItemStack so callers don't lose its components
     * (enchants, attributes, etc.) when only wanting to override the name
     * and lore. Always operates on a copy.
     */
    public static ItemBuilder of(class_1799 stack) {
        // Edits go to the copy, so the caller's stack keeps its own name, lore and count.
        return new ItemBuilder(stack.method_7972());
    }

    /**
     * Build an ItemBuilder directly from a namespaced identifier string
     * (e.g. {@code "cobblemon:poke_ball"}), parsed with {@link class_2960#method_12829}.
     *
     * <p>On any parse issue (null, blank, malformed, unknown item id) the builder still
     * returns a usable stack: {@link class_1802#field_8077} so GUIs never crash on bad config.
     */
    public static ItemBuilder of(String identifier) {
        class_1792 item = class_1802.field_8077;
        if (identifier != null && !identifier.isBlank()) {
            try {
                class_2960 id = class_2960.method_12829(identifier);
                if (id != null) {
                    // A null lookup result, or the air the registry gives for an unknown id, leaves
                    // the default item in place.
                    class_1792 resolved = class_7923.field_41178.method_10223(id);
                    if (resolved != null && (resolved != class_1802.field_8162
                            || class_7923.field_41178.method_10250(id))) item = resolved;
                }
            } catch (Throwable ignored) {
                // Keep the default item on any lookup failure.
            }
        }
        return of(item);
    }

    /** Creates a stained-glass filler (0..15). Unknown values fall back to the same pane as 7. */
    public static ItemBuilder glass(int dyeColor) {
        class_1792 pane = switch (dyeColor) {
            case 0 -> class_1802.field_8736;
            case 1 -> class_1802.field_8761;
            case 2 -> class_1802.field_8119;
            case 3 -> class_1802.field_8196;
            case 4 -> class_1802.field_8703;
            case 5 -> class_1802.field_8581;
            case 6 -> class_1802.field_8500;
            case 7 -> class_1802.field_8871;
            case 8 -> class_1802.field_8240;
            case 9 -> class_1802.field_8085;
            case 10 -> class_1802.field_8739;
            case 11 -> class_1802.field_8747;
            case 12 -> class_1802.field_8501;
            case 13 -> class_1802.field_8656;
            case 14 -> class_1802.field_8879;
            case 15 -> class_1802.field_8157;
            default -> class_1802.field_8871;
        };
        // A single-space name, so the filler pane shows no visible title.
        return of(pane).name(class_2561.method_43470(" "));
    }

    public ItemBuilder name(class_2561 text) {
        // The text is wrapped in an empty parent whose style has italic turned off. Children
        // inherit that unless they set italic themselves.
        class_5250 unitalic = class_2561.method_43473()
            .method_10852(text)
            .method_27694(s -> s.method_10978(false));
        // Setting the name replaces any earlier one, so the last call to name wins.
        stack.method_57379(class_9334.field_49631, unitalic);
        return this;
    }

    public ItemBuilder name(String text, class_124... fmt) {
        class_5250 t = class_2561.method_43470(text == null ? "" : text);
        // Formats are applied in the order given. With no formats, the text is left unstyled.
        for (class_124 f : fmt) t = t.method_27692(f);
        return name(t);
    }

    public ItemBuilder mmName(String miniMessage) {
        return name(MiniMessageUtil.parse(miniMessage));
    }

    public ItemBuilder lore(class_2561 line) {
        // Null lines are skipped, not added as blank lines.
        if (line == null) return this;
        class_5250 unitalic = class_2561.method_43473()
            .method_10852(line)
            .method_27694(s -> s.method_10978(false));
        lore.add(unitalic);
        return this;
    }

    public ItemBuilder lore(String line, class_124... fmt) {
        if (line == null) return this;
        class_5250 t = class_2561.method_43470(line);
        for (class_124 f : fmt) t = t.method_27692(f);
        return lore(t);
    }

    /** Adds a MiniMessage lore line. */
    public ItemBuilder mmLore(String miniMessage) {
        if (miniMessage == null) return this;
        return lore(MiniMessageUtil.parse(miniMessage));
    }

    /** Add each MiniMessage from {@code lines} as its own lore entry. */
    public ItemBuilder mmLore(Collection<String> lines) {
        if (lines == null) return this;
        for (String l : lines) mmLore(l);
        return this;
    }

    public ItemBuilder lore(Collection<class_2561> lines) {
        // Unlike mmLore, this overload needs a non-null collection.
        for (class_2561 l : lines) lore(l);
        return this;
    }

    public ItemBuilder loreLines(String... lines) {
        // Every line gets the same single format. Null entries are skipped by lore(String).
        for (String line : lines) lore(line, class_124.field_1080);
        return this;
    }

    public ItemBuilder glow(boolean glow) {
        // glow(false) does nothing, so a glint already set on a wrapped stack stays.
        if (glow) stack.method_57379(class_9334.field_49641, true);
        return this;
    }

    public ItemBuilder count(int count) {
        // Clamped to 1..64. For example, 0 becomes 1 and 100 becomes 64.
        stack.method_7939(Math.max(1, Math.min(64, count)));
        return this;
    }

    public class_1799 build() {
        if (!lore.isEmpty()) {
            // Lore is written only here, from a copy, so later lore calls do not change it. With
            // no lore added, a wrapped stack keeps its own. build returns the builder's stack
            // itself, not a copy.
            stack.method_57379(class_9334.field_49632,
                new class_9290(new ArrayList<>(lore)));
        }
        return stack;
    }
}
