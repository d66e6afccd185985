// Stand-in for Cobblemon's Priority: the order in which an event's subscribers are called.
package com.cobblemon.mod.common.api;

/** Subscribers are called from HIGHEST down to LOWEST. */
public enum Priority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
