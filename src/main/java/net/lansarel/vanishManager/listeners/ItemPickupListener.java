/*
 * Sends item pickups and Paper's experience pickups through one check, so the single
 * disable_item_pickup setting controls both; the managers are taken from the plugin once, at
 * construction.
 */
package net.lansarel.vanishManager.listeners;

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.PlayerManager;
import net.lansarel.vanishManager.managers.SettingsManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;

/**
 * Stops vanished players from picking up items and xp while their disable_item_pickup setting is on.
 */
public class ItemPickupListener implements Listener {
    private final PlayerManager playerManager;
    private final SettingsManager settingsManager;

    public ItemPickupListener(VanishManager plugin) {
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
    }

    @EventHandler
    public void onItemPickup(final EntityPickupItemEvent e) {
        // Any entity can pick up items, so only players are tested, and mobs picking up items are
        // left alone.
        if (e.getEntity() instanceof Player player && pickupDisabled(player)) e.setCancelled(true);
    }

    @EventHandler
    public void onXpPickup(final PlayerPickupExperienceEvent e) {
        if (pickupDisabled(e.getPlayer())) e.setCancelled(true);
    }

    /**
     * True only when the player is vanished and the setting is on; the setting is never read for
     * visible players.
     */
    private boolean pickupDisabled(final Player player) {
        return playerManager.isVanished(player) && settingsManager.getSetting(player, SettingsManager.VanishSetting.DISABLE_ITEM_PICKUP);
    }
}
