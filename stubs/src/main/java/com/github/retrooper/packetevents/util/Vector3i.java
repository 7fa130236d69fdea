// Stand-in for PacketEvents' com.github.retrooper.packetevents.util.Vector3i.
package com.github.retrooper.packetevents.util;

public class Vector3i {
    private final int x;
    private final int y;
    private final int z;

    public Vector3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
}
