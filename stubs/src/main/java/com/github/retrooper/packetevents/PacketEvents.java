// Stand-in for PacketEvents' com.github.retrooper.packetevents.PacketEvents: the API's entry point.
package com.github.retrooper.packetevents;

public final class PacketEvents {
    private static final PacketEventsAPI<Object> API = new PacketEventsAPI<>();

    public static PacketEventsAPI<?> getAPI() { return API; }
}
