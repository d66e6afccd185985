// Stand-in for Minecraft's ScreenHandler (class_1703): the server side of an open screen, holding its slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_1703 {
    /** Host-only: the id the client knows this screen by. */
    public final int syncId;
    private final class_3917<?> type;
    private final List<class_1735> slots = new ArrayList<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.syncId = syncId;
    }

    /** Host-only: adds a slot; its index in the screen is the order of adding. */
    protected class_1735 addSlot(class_1735 slot) {
        slots.add(slot);
        return slot;
    }

    /** Host-only: the screen's slots. */
    public List<class_1735> getSlots() {
        return Collections.unmodifiableList(slots);
    }

    /** Host-only: the kind of screen. */
    public class_3917<?> getType() {
        return type;
    }

    /** onSlotClick: a shift click moves the slot's stack across; this stand-in keeps no cursor stack for others. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (actionType == class_1713.field_7794 && slotIndex >= 0 && slotIndex < slots.size()) {
            method_7601(player, slotIndex);
        }
    }

    /** quickMove: moves the stack in slot {@code index} to the other part of the screen. */
    public abstract class_1799 method_7601(class_1657 player, int index);

    /** canInsertIntoSlot(stack, slot) */
    public boolean method_7613(class_1799 stack, class_1735 slot) {
        return true;
    }

    /** canInsertIntoSlot(slot) */
    public boolean method_7615(class_1735 slot) {
        return true;
    }

    /** onClosed: the player closed the screen (no cursor stack to hand back here). */
    public void method_7595(class_1657 player) {
    }

    /**
     * sendContentUpdates: the real game sends changed slots to the client; here the console reads the slots
     * live, so there is nothing to send.
     */
    public void method_7623() {
    }
}
