// Stand-in for Minecraft's GenericContainerScreenHandler (class_1707): a chest screen of 1 to 6 rows over an
// inventory, followed by the player's 36 inventory slots.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        if (inventory.method_5439() < rows * 9) {
            throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than " + rows * 9);
        }
        this.inventory = inventory;
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) addSlot(new class_1735(inventory, i));
        for (int i = 9; i < 36; i++) addSlot(new class_1735(playerInventory, i));
        for (int i = 0; i < 9; i++) addSlot(new class_1735(playerInventory, i));
    }

    /** Host-only: the inventory the chest part shows. */
    public class_1263 getInventory() {
        return inventory;
    }

    /** Host-only: rows of the chest part. */
    public int getRows() {
        return rows;
    }

    /** Moves a stack between the chest part and the player's part, as far as it fits; returns EMPTY. */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 from = getSlots().get(index);
        class_1799 moving = from.getStack().method_7972();
        if (moving.method_7960()) return class_1799.field_8037;
        int chestSlots = rows * 9;
        if (index < chestSlots) {
            player.method_31548().method_7394(moving);
        } else {
            for (int i = 0; i < chestSlots && !moving.method_7960(); i++) {
                class_1735 to = getSlots().get(i);
                if (to.getStack().method_7960() && method_7613(moving, to)) {
                    to.setStack(moving);
                    moving = class_1799.field_8037;
                }
            }
        }
        from.setStack(moving.method_7960() ? class_1799.field_8037 : moving);
        return class_1799.field_8037;
    }
}
