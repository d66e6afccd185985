// Stand-in for Minecraft's SoundEvent (class_3414): a sound, known by its id.
package net.minecraft;

public final class class_3414 {
    private final class_2960 id;

    public class_3414(class_2960 id) {
        this.id = id;
    }

    /** Host-only: the sound's id. */
    public class_2960 getId() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
