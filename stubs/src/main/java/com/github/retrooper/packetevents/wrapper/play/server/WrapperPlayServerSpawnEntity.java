// Stand-in for PacketEvents' WrapperPlayServerSpawnEntity: an entity appearing for a player.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;

public class WrapperPlayServerSpawnEntity {
    private final int entityId;

    public WrapperPlayServerSpawnEntity(PacketSendEvent event) { entityId = (Integer) event.getContent(); }
    public int getEntityId() { return entityId; }
}
