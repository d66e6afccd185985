// Stand-in for Fabric API: a yes / no / not-set answer.
package net.fabricmc.fabric.api.util;

public enum TriState {
    FALSE,
    DEFAULT,
    TRUE
}
