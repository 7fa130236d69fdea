/*
 * Reads the two managers once at construction and checks both on each break event; if either check
 * fails, the break goes through.
 */
package net.lansarel.vanishManager.listeners;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.PlayerManager;
import net.lansarel.vanishManager.managers.SettingsManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Stops vanished players from breaking blocks while their disable_block_break setting is on.
 */
public class BlockBreakListener implements Listener {
    private final PlayerManager playerManager;
    private final SettingsManager settingsManager;

    public BlockBreakListener(VanishManager plugin) {
        // The managers are fetched here, so the plugin must have created them before it builds
        // this listener.
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
    }

    @EventHandler
    public void onBreak(final BlockBreakEvent e) {
        // isVanished comes first, so the setting is only looked up for vanished players.
        if (playerManager.isVanished(e.getPlayer()) && settingsManager.getSetting(e.getPlayer(), SettingsManager.VanishSetting.DISABLE_BLOCK_BREAK)) {
            e.setCancelled(true);
        }
    }
}
