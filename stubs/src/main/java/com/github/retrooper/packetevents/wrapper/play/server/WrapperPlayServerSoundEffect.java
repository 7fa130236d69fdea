// Stand-in for PacketEvents' WrapperPlayServerSoundEffect: a sound at a position given, as on the
// wire, in eighths of a block.
package com.github.retrooper.packetevents.wrapper.play.server;

import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.util.Vector3i;

public class WrapperPlayServerSoundEffect {
    private final Vector3i effectPosition;

    public WrapperPlayServerSoundEffect(PacketSendEvent event) { effectPosition = (Vector3i) event.getContent(); }
    public Vector3i getEffectPosition() { return effectPosition; }
}
