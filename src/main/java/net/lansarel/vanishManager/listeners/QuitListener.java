/*
 * Suppresses the quit broadcast for a vanished player and sends a leave notice to staff who hold
 * vanishmanager.see.messages. The same DISABLE_JOIN_MESSAGES setting governs both join and quit,
 * so one toggle covers both.
 */
package net.lansarel.vanishManager.listeners;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.ConfigManager;
import net.lansarel.vanishManager.managers.MessageManager;
import net.lansarel.vanishManager.managers.PlayerManager;
import net.lansarel.vanishManager.managers.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitListener implements Listener {

    private final SettingsManager settingsManager;
    private final PlayerManager playerManager;
    private final MessageManager messageManager;

    public QuitListener(VanishManager plugin, MessageManager messageManager) {
        this.settingsManager = plugin.getSettingsManager();
        this.playerManager = plugin.getPlayerManager();
        this.messageManager = messageManager;
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent e) {

        // Both conditions must hold, so a visible player, or a vanished one with the setting off,
        // keeps the normal quit message. The quitting player is passed as the message subject and
        // each loop player as the recipient.
        if (playerManager.isVanished(e.getPlayer()) && settingsManager.getSetting(e.getPlayer(), SettingsManager.VanishSetting.DISABLE_JOIN_MESSAGES)) {
            e.quitMessage(null);
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission("vanishmanager.see.messages")) {
                    messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_LEAVE_NOTIF, e.getPlayer(), p);
                }
            }
        }
    }

}
