// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.PacketListener.
package com.github.retrooper.packetevents.event;

public interface PacketListener {
    default void onPacketSend(PacketSendEvent event) { }
}
