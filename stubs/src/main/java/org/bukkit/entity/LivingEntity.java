// Stand-in for Paper's org.bukkit.entity.LivingEntity.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
}
