// Stand-in for Paper's org.bukkit.event.entity.EntityDamageByEntityEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Holds only the damager, not the damaged entity.
 */
public class EntityDamageByEntityEvent extends Event implements Cancellable {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager) { this.damager = damager; }
    public Entity getDamager() { return damager; }
}
