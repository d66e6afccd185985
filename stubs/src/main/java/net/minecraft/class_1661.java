// Stand-in for Minecraft's PlayerInventory (class_1661): the player's 36 main slots (0-8 the hotbar).
package net.minecraft;

public class class_1661 extends class_1277 {
    public class_1661() {
        super(36);
    }

    /**
     * insertStack: merges {@code stack} into stacks of the same item up to their max count, then fills empty
     * slots. What is placed is taken off {@code stack}; false when some of it did not fit.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        int max = stack.method_7914();
        for (int i = 0; i < method_5439() && !stack.method_7960(); i++) {
            class_1799 slot = method_5438(i);
            if (!slot.method_7960() && class_1799.canCombine(slot, stack) && slot.getCount() < max) {
                int moved = Math.min(max - slot.getCount(), stack.getCount());
                slot.method_7939(slot.getCount() + moved);
                stack.method_7939(stack.getCount() - moved);
            }
        }
        for (int i = 0; i < method_5439() && !stack.method_7960(); i++) {
            if (method_5438(i).method_7960()) {
                int moved = Math.min(max, stack.getCount());
                class_1799 placed = stack.method_7972();
                placed.method_7939(moved);
                method_5447(i, placed);
                stack.method_7939(stack.getCount() - moved);
            }
        }
        return stack.method_7960();
    }
}
