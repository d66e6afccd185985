// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and the data components set on it.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? class_1802.field_8162 : item.method_8389();
        this.count = count;
    }

    /** Host-only: the stack's item (AIR when empty). */
    public class_1792 getItem() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** Host-only: how many items the stack holds (0 when empty). */
    public int getCount() {
        return method_7960() ? 0 : count;
    }

    /** getCount */
    public int method_7947() {
        return getCount();
    }

    /** isEmpty */
    public boolean method_7960() {
        return this == field_8037 || item == class_1802.field_8162 || count <= 0;
    }

    /** copy: a new stack with the same item, count and components. */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** setCount; EMPTY stays empty. */
    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    /** getMaxCount */
    public int method_7914() {
        return item.getMaxCount();
    }

    /** set: stores {@code value} for {@code type} (null removes it) and returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** Host-only: the value stored for {@code type}, or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** Host-only: whether two stacks hold the same item with the same components, so they may merge. */
    public static boolean canCombine(class_1799 a, class_1799 b) {
        return a.getItem() == b.getItem() && Objects.equals(a.components, b.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
