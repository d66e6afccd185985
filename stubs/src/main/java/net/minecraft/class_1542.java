// Stand-in for Minecraft's ItemEntity (class_1542): an item stack lying in the world.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    /** Host-only: {@code stack} dropped at {@code pos} in {@code world}. */
    public class_1542(class_1937 world, class_2338 pos, class_1799 stack) {
        super(UUID.randomUUID(), world);
        this.pos = pos;
        this.stack = stack;
    }

    /** Host-only: the dropped stack. */
    public class_1799 getStack() {
        return stack;
    }
}
