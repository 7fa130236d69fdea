// Stand-in for PacketEvents' com.github.retrooper.packetevents.protocol.packettype.PacketType: the
// server packets the plug-in reads.
package com.github.retrooper.packetevents.protocol.packettype;

public final class PacketType {
    public static final class Play {
        public enum Server implements PacketTypeCommon {
            BLOCK_ACTION,
            SOUND_EFFECT,
            SPAWN_ENTITY
        }
    }
}
