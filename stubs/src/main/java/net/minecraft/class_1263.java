// Stand-in for Minecraft's Inventory (class_1263): a fixed number of item stack slots.
package net.minecraft;

public interface class_1263 {
    /** size */
    int method_5439();

    /** getStack: never null; EMPTY for an empty slot. */
    class_1799 method_5438(int slot);

    /** setStack */
    void method_5447(int slot, class_1799 stack);

    /** clear (declared on Clearable in the real game) */
    void method_5448();
}
