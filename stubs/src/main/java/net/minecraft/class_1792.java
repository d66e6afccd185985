// Stand-in for Minecraft's Item (class_1792): an item kind, carrying its id and max stack size.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final class_2960 id;
    private final int maxCount;

    /** Host-only: an item with id {@code id} that stacks up to {@code maxCount}. */
    public class_1792(class_2960 id, int maxCount) {
        this.id = id;
        this.maxCount = maxCount;
    }

    /** Host-only: the item's id. */
    public class_2960 getId() {
        return id;
    }

    /** Host-only: how many fit in one stack. */
    public int getMaxCount() {
        return maxCount;
    }

    /** getName: a readable name made from the id's path, e.g. "poke_ball" gives "Poke Ball". */
    public class_2561 method_7848() {
        StringBuilder out = new StringBuilder();
        for (String word : id.method_12832().replace('/', '_').split("_")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(out.toString());
    }

    /** getDefaultStack */
    public class_1799 method_7854() {
        return new class_1799(this);
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
