/*
 * Cancels every damage event whose damager is a vanished player, with no setting to turn it off.
 */
package net.lansarel.vanishManager.listeners;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.PlayerManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Cancels the damage a vanished player deals.
 */
public class AttackListener implements Listener {
    private final PlayerManager playerManager;

    public AttackListener(VanishManager plugin) {
        this.playerManager = plugin.getPlayerManager();
    }

    @EventHandler
    public void onAttack(final EntityDamageByEntityEvent e) {
        // Only the player entity as damager matches; damage through a projectile names the
        // projectile as damager, so it passes.
        if (e.getDamager() instanceof Player player && playerManager.isVanished(player)) e.setCancelled(true);
    }
}
