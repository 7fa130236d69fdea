/*
 * On each player join, when the update checker reports a newer version and the config enables the
 * message, a task runs twenty ticks later on the global region scheduler. That task sends players
 * holding the admin permission a bold notice showing the running and latest versions, plus a
 * clickable link.
 */
package net.lansarel.vanishManager.versionnotifier;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.ConfigManager;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class UpdateJoinListener implements Listener {

    private final VanishManager plugin;
    private final UpdateChecker updateChecker;
    private final ConfigManager configManager;

    public UpdateJoinListener(VanishManager plugin, UpdateChecker updateChecker) {
        this.plugin = plugin;
        this.updateChecker = updateChecker;
        // The config manager is fetched once here, so the plugin must have created it before this
        // listener is built.
        this.configManager = plugin.getConfigManager();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        final Player p = e.getPlayer();

        // Returning early means joins without an update schedule no task at all.
        if (!updateChecker.isUpdateAvailable()) return;
        if (!configManager.getBoolean(ConfigManager.Key.UPDATE_CHECKER_MESSAGE)) return;

        // Notify admins one second after joining
        Bukkit.getServer().getGlobalRegionScheduler().runDelayed(plugin, task -> {
            final TextComponent click = Component.text("here", NamedTextColor.BLUE)
                    .clickEvent(ClickEvent.openUrl("https://modrinth.com/plugin/vanishmanager/versions"));
            // Availability is read again when the delayed task runs, not taken from the check made
            // at join time.
            if (p.hasPermission("vanishmanager.admin") && updateChecker.isUpdateAvailable()) {
                // Empty lines above and below set the notice apart in chat.
                p.sendMessage("");
                p.sendMessage(Component.text("A new version of ", NamedTextColor.WHITE, TextDecoration.BOLD)
                    .append(Component.text("VanishManager ", NamedTextColor.BLUE))
                    .append(Component.text("is available! (" + plugin.getDescription().getVersion() + " -> " + updateChecker.latestVersion + ") Click ", NamedTextColor.WHITE))
                    .append(click)
                    .append(Component.text(" to view the latest version!", NamedTextColor.WHITE))
                    );
                p.sendMessage("");
            }
            }, 20L);
    }
}
