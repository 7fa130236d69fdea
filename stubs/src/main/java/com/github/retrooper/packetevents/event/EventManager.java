// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.EventManager: packet listeners
// called from the lowest priority to the highest for every packet the server sends.
package com.github.retrooper.packetevents.event;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {
    private final List<PacketListenerCommon> listeners = new CopyOnWriteArrayList<>();

    public PacketListenerCommon registerListener(PacketListener listener, PacketListenerPriority priority) {
        final PacketListenerCommon common = new PacketListenerCommon(listener, priority);
        listeners.add(common);
        listeners.sort(Comparator.comparing(registered -> registered.priority));
        return common;
    }

    public void unregisterListener(PacketListenerCommon listener) {
        listeners.remove(listener);
    }

    public void callEvent(PacketSendEvent event) {
        for (PacketListenerCommon registered : listeners) registered.listener.onPacketSend(event);
    }
}
