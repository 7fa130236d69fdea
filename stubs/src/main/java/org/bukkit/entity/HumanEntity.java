// Stand-in for Paper's org.bukkit.entity.HumanEntity.
package org.bukkit.entity;

public interface HumanEntity extends LivingEntity {
}
