// Stand-in for Minecraft's Packet (class_2596): something sent over a connection.
// The listener type parameter of the real one is left out; no caller names it.
package net.minecraft;

public interface class_2596 {
}
