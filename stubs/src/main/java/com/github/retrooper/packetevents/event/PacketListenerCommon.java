// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.PacketListenerCommon: a
// registered listener with its priority.
package com.github.retrooper.packetevents.event;

public class PacketListenerCommon {
    final PacketListener listener;
    final PacketListenerPriority priority;

    PacketListenerCommon(PacketListener listener, PacketListenerPriority priority) {
        this.listener = listener;
        this.priority = priority;
    }
}
