// Stand-in for Paper's org.bukkit.event.entity.ProjectileLaunchEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Paper's version extends EntitySpawnEvent, not Event directly.
 */
public class ProjectileLaunchEvent extends Event implements Cancellable {
    private final Projectile projectile;

    public ProjectileLaunchEvent(Projectile projectile) { this.projectile = projectile; }
    public Projectile getEntity() { return projectile; }
}
