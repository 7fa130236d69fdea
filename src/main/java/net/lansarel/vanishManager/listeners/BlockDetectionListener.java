/*
 * Narrows PlayerInteractEvent to PHYSICAL actions, which Bukkit fires when a player steps on or
 * trips a block, and cancels those for vanished players whose setting is on.
 */
package net.lansarel.vanishManager.listeners;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.PlayerManager;
import net.lansarel.vanishManager.managers.SettingsManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Keeps vanished players from setting off pressure plates, tripwires and other physical triggers
 * while their disable_block_detection setting is on.
 */
public class BlockDetectionListener implements Listener {
    private final PlayerManager playerManager;
    private final SettingsManager settingsManager;

    public BlockDetectionListener(VanishManager plugin) {
        // The managers are read once here and must already exist when the listener is built.
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
    }

    @EventHandler
    public void onPhysicalInteract(final PlayerInteractEvent e) {
        // Clicks carry other actions and pass untouched; the cheap action test runs before the two
        // manager lookups.
        if (e.getAction() == Action.PHYSICAL && playerManager.isVanished(e.getPlayer())
                && settingsManager.getSetting(e.getPlayer(), SettingsManager.VanishSetting.DISABLE_BLOCK_DETECTION)) {
            e.setCancelled(true);
        }
    }
}
