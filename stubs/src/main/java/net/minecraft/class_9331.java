// Stand-in for Minecraft's ComponentType (class_9331): the key of one kind of data an item stack can carry.
package net.minecraft;

public final class class_9331<T> {
    private final String id;

    /** Host-only: a component type named {@code id}. */
    public class_9331(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
