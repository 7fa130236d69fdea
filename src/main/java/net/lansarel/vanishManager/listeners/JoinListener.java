/*
 * Decides a joining player's vanish state, then replaces the join broadcast for a vanished player
 * with a staff notice. The vanish step runs first so the later isVanished check sees its outcome,
 * and hideVanishedForNewPlayer runs last so the newcomer cannot see players who are already
 * vanished.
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
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {
    private final PlayerManager playerManager;
    private final SettingsManager settingsManager;
    private final MessageManager messageManager;

    public JoinListener(VanishManager plugin, MessageManager messageManager) {
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
        this.messageManager = messageManager;
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent e) {
        final Player player = e.getPlayer();

        // LOGIN_VANISH takes precedence over the stored flag, and with neither one the vanish
        // state is left as it is. For example, with login vanish off, the flag present and persist
        // on, enableVanish runs; with persist off, disableVanish clears the flag.
        if (settingsManager.getSetting(player, SettingsManager.VanishSetting.LOGIN_VANISH)) {
            playerManager.enableVanish(player, false);
        } else if (playerManager.hasVanishKey(player)) {
            if (settingsManager.getSetting(player, SettingsManager.VanishSetting.PERSIST_VANISH)) {
                playerManager.enableVanish(player, false);
            } else {
                playerManager.disableVanish(player, false);
            }
        }


        if (settingsManager.getSetting(player, SettingsManager.VanishSetting.DISABLE_JOIN_MESSAGES) && playerManager.isVanished(player)) {
            // A null join message means nothing is broadcast, and only staff with
            // vanishmanager.see.messages are told that the player joined.
            e.joinMessage(null);
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission("vanishmanager.see.messages")) {
                    messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_JOIN_NOTIF, player, p);
                }
            }
        }
        playerManager.hideVanishedForNewPlayer(player);
    }
}
