// Stand-in for Minecraft's BossBar (class_1259): a bar at the top of the screen with a name, fill and color.
package net.minecraft;

import java.util.UUID;

public abstract class class_1259 {
    private final UUID uuid = UUID.randomUUID();
    protected class_2561 name;
    protected float percent = 1.0f;
    protected class_1260 color;
    protected class_1261 style;

    protected class_1259(class_2561 name, class_1260 color, class_1261 style) {
        this.name = name;
        this.color = color;
        this.style = style;
    }

    /** setPercent: 0 to 1. */
    public void method_5408(float percent) {
        this.percent = percent;
    }

    /** setName */
    public void method_5413(class_2561 name) {
        this.name = name;
    }

    /** setColor */
    public void method_5416(class_1260 color) {
        this.color = color;
    }

    // Host-only getters.
    public UUID getUuid() { return uuid; }
    public class_2561 getName() { return name; }
    public float getPercent() { return percent; }
    public class_1260 getColor() { return color; }
    public class_1261 getStyle() { return style; }

    /** Stand-in for BossBar.Color (class_1259.class_1260); the colors the mod uses. */
    public enum class_1260 {
        /** BLUE */
        field_5780,
        /** GREEN */
        field_5785,
        /** YELLOW */
        field_5782,
        /** PURPLE */
        field_5783,
        /** WHITE */
        field_5786;
    }

    /** Stand-in for BossBar.Style (class_1259.class_1261); the style the mod uses. */
    public enum class_1261 {
        /** PROGRESS: one unbroken bar */
        field_5795;
    }
}
