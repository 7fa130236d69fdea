// Stand-in for PacketEvents' com.github.retrooper.packetevents.event.PacketSendEvent: a packet on its
// way to a player. The stand-in carries the packet's content already read, for the wrappers.
package com.github.retrooper.packetevents.event;

import com.github.retrooper.packetevents.protocol.packettype.PacketTypeCommon;

public class PacketSendEvent {
    private final PacketTypeCommon packetType;
    private final Object player;
    private final Object content;
    private boolean cancelled;

    public PacketSendEvent(PacketTypeCommon packetType, Object player, Object content) {
        this.packetType = packetType;
        this.player = player;
        this.content = content;
    }

    public PacketTypeCommon getPacketType() { return packetType; }
    @SuppressWarnings("unchecked")
    public <T> T getPlayer() { return (T) player; }
    public Object getContent() { return content; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
