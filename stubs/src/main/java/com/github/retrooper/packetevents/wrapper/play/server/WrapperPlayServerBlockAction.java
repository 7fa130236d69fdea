// Stand-in for PacketEvents' WrapperPlayServerBlockAction: a block animation such as a chest lid.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.util.Vector3i;

public class WrapperPlayServerBlockAction {
    private final Vector3i blockPosition;

    public WrapperPlayServerBlockAction(PacketSendEvent event) { blockPosition = (Vector3i) event.getContent(); }
    public Vector3i getBlockPosition() { return blockPosition; }
}
