/*
 * Tracks which players are vanished and applies the effects of vanishing. A vanished player is
 * hidden from players without vanishmanager.see, made invulnerable, marked with a persistent data
 * flag and metadata, and announced to staff or through fake join/leave messages. The UUID set is
 * the in-memory record read by isVanished, the action bar task and hideVanishedForNewPlayer. The
 * persistent flag is what lets JoinListener restore vanish at the next login. load() starts the
 * action bar task and disable() stops it.
 */
package net.lansarel.vanishManager.managers;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import me.clip.placeholderapi.PlaceholderAPI;

import net.lansarel.vanishManager.VanishManager;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scoreboard.Scoreboard;

public class PlayerManager {
    private final VanishManager plugin;
    private final NamespacedKey vanishKey;
    private final SettingsManager settingsManager;
    private final ConfigManager configManager;
    /**
     * Holds UUIDs rather than Player objects. Every reader resolves them with Bukkit.getPlayer and
     * skips entries that return null because the player is offline.
     */
    private final Set<UUID> vanishedUUIDs = new HashSet<>();

    /**
     * Optional hooks set through setEssentialsCallbacks. They are null until then, and each use
     * checks for null.
     */
    private Consumer<Player> onEssVanish;
    private Consumer<Player> onEssUnvanish;

    private String actionBarFormat;
    private ScheduledTask actionBarTask;
    private final MessageManager messageManager;

    private final Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

    public PlayerManager(VanishManager plugin, MessageManager messageManager) {
        this.plugin = plugin;
        this.vanishKey = new NamespacedKey(plugin, "is_vanished");
        this.configManager = plugin.getConfigManager();
        this.settingsManager = plugin.getSettingsManager();
        this.messageManager = messageManager;
    }

    public void load() {
        reloadVanishedPlayers();
        loadActionBar();
    }

    private void loadActionBar() {

        // Cancelling any previous task first keeps a reload from leaving two repeating tasks
        // running.
        if (actionBarTask != null) {
            actionBarTask.cancel();
            actionBarTask = null;
        }

        // When the action bar is disabled, this returns right after the cancel, so no task exists
        // and actionBarTask stays null.
        if (!configManager.getBoolean(ConfigManager.Key.ACTIONBAR_ENABLED)) return;

        actionBarFormat = configManager.getString(ConfigManager.Key.ACTIONBAR_FORMAT);
        int intervalTicks = configManager.getInt(ConfigManager.Key.ACTIONBAR_INTERVAL);

        actionBarTask = plugin.getServer().getGlobalRegionScheduler().runAtFixedRate(
                plugin,
                task -> {
                    for (UUID uuid : vanishedUUIDs) {
                        Player player = Bukkit.getPlayer(uuid);

                        if (player == null) continue;
                        if (!settingsManager.getSetting(player, SettingsManager.VanishSetting.VANISH_STATUS)) continue;

                        // The order is {name} substitution, then PlaceholderAPI when plugin.papi
                        // is true, then MiniMessage parsing, so placeholders can expand into
                        // MiniMessage tags.
                        String message = actionBarFormat.replace("{name}", player.getName());
                        if (plugin.papi) {
                            message = PlaceholderAPI.setPlaceholders(player, message);
                        }
                        player.sendActionBar(MiniMessage.miniMessage().deserialize(message));
                    }
                },
                intervalTicks,
                intervalTicks
        );
    }

    public void setEssentialsCallbacks(Consumer<Player> onVanish, Consumer<Player> onUnvanish) {
        this.onEssVanish = onVanish;
        this.onEssUnvanish = onUnvanish;
    }

    public void disable() {
        if (actionBarTask != null) {
            actionBarTask.cancel();
            actionBarTask = null;
        }
    }

    public void enableVanish(final Player player, boolean sendFakeMessage) {
        for (final Player online : Bukkit.getOnlinePlayers()) {
            boolean canSee = online.hasPermission("vanishmanager.see");
            // canSee is read before the self check, and the vanishing player is never hidden from
            // themselves or sent a message.
            if (online == player) continue;
            if (!canSee) online.hidePlayer(plugin, player);

            boolean canSeeMessages = online.hasPermission("vanishmanager.see.messages");

            // When sendFakeMessage is set and FAKE_JOIN_MESSAGES is on, staff with
            // vanishmanager.see.messages get a notice naming the player and everyone else sees a
            // fake leave line. With FAKE_JOIN_MESSAGES off, only staff are told.
            if (sendFakeMessage) {
                if (settingsManager.getSetting(player, SettingsManager.VanishSetting.FAKE_JOIN_MESSAGES)) {
                    if (canSeeMessages) messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_VANISH_FAKE_NOTIF, player, online);
                    else messageManager.sendMessage(ConfigManager.Key.MSG_FAKE_LEAVE, player, online);
                } else if (canSeeMessages) {
                    messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_VANISH_NOTIF, player, online);
                }
            }
        }

        // The state updates come after the visibility loop: the set, the persistent flag and the
        // metadata are all written before the Essentials callback runs.
        player.setInvulnerable(true);
        vanishedUUIDs.add(player.getUniqueId());
        player.getPersistentDataContainer().set(vanishKey, PersistentDataType.BOOLEAN, true);
        player.setMetadata("vanished", new FixedMetadataValue(plugin, true));
        if (onEssVanish != null) onEssVanish.accept(player);
    }

    public void disableVanish(final Player player, boolean sendFakeMessage) {
        for (final Player online : Bukkit.getOnlinePlayers()) {
            // showPlayer runs before the self check, so it is called for every online player,
            // including the one who is unvanishing.
            online.showPlayer(plugin, player);
            if (online == player) continue;

            boolean canSee = online.hasPermission("vanishmanager.see.messages");

            if (sendFakeMessage) {
                if (settingsManager.getSetting(player, SettingsManager.VanishSetting.FAKE_JOIN_MESSAGES)) {

                    if (canSee) messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_UNVANISH_FAKE_NOTIF, player, online);
                    else messageManager.sendMessage(ConfigManager.Key.MSG_FAKE_JOIN, player, online);
                } else if (canSee) {
                    messageManager.sendMessage(ConfigManager.Key.MSG_STAFF_UNVANISH_NOTIF, player, online);
                }
            }
        }

        player.setInvulnerable(false);
        vanishedUUIDs.remove(player.getUniqueId());
        // Removing the persistent flag means JoinListener will not restore vanish at the next
        // login.
        player.getPersistentDataContainer().remove(vanishKey);
        player.removeMetadata("vanished", plugin);
        if (onEssUnvanish != null) onEssUnvanish.accept(player);
    }


    public boolean isVanished(final Player player) {
        return vanishedUUIDs.contains(player.getUniqueId());
    }

    /**
     * Applies enableVanish again, without messages, to each online player already in the set, for
     * example after a reload. Entries for offline players stay in the set unchanged.
     */
    public void reloadVanishedPlayers() {
        for (UUID toVanish : vanishedUUIDs) {
            final Player player = Bukkit.getPlayer(toVanish);
            if (player == null) continue;
            enableVanish(player, false);
        }
    }

    public void hideVanishedForNewPlayer(final Player player) {
        // Players with vanishmanager.see return here and keep seeing everyone.
        if (player.hasPermission("vanishmanager.see")) return;
        for (UUID toVanish : vanishedUUIDs) {
            final Player vanishedPlayer = Bukkit.getPlayer(toVanish);
            if (vanishedPlayer == null) continue;
            player.hidePlayer(plugin, vanishedPlayer);
        }
    }

    public boolean hasVanishKey(final Player player) {
        // A stored flag counts only while the player still holds vanishmanager.use. Without that
        // permission, JoinListener treats the player as having no flag.
        if (!player.hasPermission("vanishmanager.use")) return false;
        final PersistentDataContainer pdc = player.getPersistentDataContainer();
        return pdc.has(vanishKey);
    }

}
