/*
 * Cancels any target change that would point a mob at a vanished player, regardless of settings.
 */
package net.lansarel.vanishManager.listeners;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.PlayerManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;

/**
 * Keeps mobs from targeting vanished players.
 */
public class EntityTargetListener implements Listener {
    private final PlayerManager playerManager;

    public EntityTargetListener(VanishManager plugin) {
        this.playerManager = plugin.getPlayerManager();
    }

    @EventHandler
    public void onTarget(final EntityTargetEvent e) {
        // A null target, as when a mob forgets its target, fails instanceof and is never
        // cancelled.
        if (e.getTarget() instanceof Player player && playerManager.isVanished(player)) e.setCancelled(true);
    }
}
