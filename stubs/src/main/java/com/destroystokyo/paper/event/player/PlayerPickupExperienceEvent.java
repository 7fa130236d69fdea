// Stand-in for Paper's com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/**
 * Holds no experience orb, unlike Paper's event.
 */
public class PlayerPickupExperienceEvent extends PlayerEvent implements Cancellable {
    public PlayerPickupExperienceEvent(Player player) { super(player); }
}
