// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.PacketListenerPriority.
package com.github.retrooper.packetevents.event;

public enum PacketListenerPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
