// Stand-in for Paper's org.bukkit.event.entity.EntityTargetEvent: a mob picks its target.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityTargetEvent extends Event implements Cancellable {
    private final Entity target;

    public EntityTargetEvent(Entity target) { this.target = target; }
    public Entity getTarget() { return target; }
}
