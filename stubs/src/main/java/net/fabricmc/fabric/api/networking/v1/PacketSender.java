// Stand-in for Fabric API: sends packets to one connection; the mod uses it only as a parameter type.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
