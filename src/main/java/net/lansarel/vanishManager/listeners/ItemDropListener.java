/*
 * On each drop, cancels only when the dropper is vanished and their disable_item_drop setting is
 * true; the managers are taken from the plugin once, at construction.
 */
package net.lansarel.vanishManager.listeners;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.PlayerManager;
import net.lansarel.vanishManager.managers.SettingsManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

/**
 * Stops vanished players from dropping items while their disable_item_drop setting is on.
 */
public class ItemDropListener implements Listener {
    private final PlayerManager playerManager;
    private final SettingsManager settingsManager;

    public ItemDropListener(VanishManager plugin) {
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
    }

    @EventHandler
    public void onDrop(final PlayerDropItemEvent e) {
        // The vanish check runs first, so settings are only read for vanished players.
        if (playerManager.isVanished(e.getPlayer()) && settingsManager.getSetting(e.getPlayer(), SettingsManager.VanishSetting.DISABLE_ITEM_DROP)) {
            e.setCancelled(true);
        }
    }
}
