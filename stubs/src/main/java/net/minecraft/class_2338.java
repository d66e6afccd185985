// Stand-in for Minecraft's BlockPos (class_2338): an integer block position.
package net.minecraft;

public final class class_2338 {
    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        // Prints "x, y, z", whereas Minecraft's BlockPos prints BlockPos{x=…, y=…, z=…}.
        return x + ", " + y + ", " + z;
    }
}
