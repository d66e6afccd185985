// Stand-in for Minecraft's Slot (class_1735): one slot of a screen, showing a slot of an inventory.
package net.minecraft;

public class class_1735 {
    /** Host-only: the inventory and index this slot shows. */
    public final class_1263 inventory;
    public final int index;

    public class_1735(class_1263 inventory, int index) {
        this.inventory = inventory;
        this.index = index;
    }

    /** Host-only: the stack in the slot. */
    public class_1799 getStack() {
        return inventory.method_5438(index);
    }

    /** Host-only: puts a stack in the slot. */
    public void setStack(class_1799 stack) {
        inventory.method_5447(index, stack);
    }
}
