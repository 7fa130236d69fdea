// Stand-in for PacketEvents' com.github.retrooper.packetevents.PacketEventsAPI.
package com.github.retrooper.packetevents;

import com.github.retrooper.packetevents.event.EventManager;

public class PacketEventsAPI<T> {
    private final EventManager eventManager = new EventManager();

    public EventManager getEventManager() { return eventManager; }
}
