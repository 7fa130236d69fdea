// Stand-in for Paper's org.bukkit.entity.Firework.
package org.bukkit.entity;

public interface Firework extends Projectile {
}
