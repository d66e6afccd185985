// Stand-in for Minecraft's SlotActionType (class_1713): the kind of click made on a screen slot.
package net.minecraft;

public enum class_1713 {
    /** PICKUP: a left or right click */
    field_7790,
    /** QUICK_MOVE: a shift click */
    field_7794,
    /** SWAP: a number key */
    field_7791,
    /** CLONE: a middle click */
    field_7796,
    /** THROW: the drop key */
    field_7795,
    /** QUICK_CRAFT: a drag */
    field_7789,
    /** PICKUP_ALL: a double click */
    field_7793;
}
