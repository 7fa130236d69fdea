/*
 * Bootstraps the vanish plugin and wires its parts together. onEnable needs the PacketEvents
 * plugin and disables itself if it is missing. Otherwise it starts bStats, notes whether
 * PlaceholderAPI is present and builds the managers in order: config (migrated), then settings,
 * then players. It then registers Bukkit and packet listeners, an optional EssentialsX hook, the
 * PlaceholderAPI expansion, both commands and an optional update checker. The managers must exist
 * first, because commands and listeners read them through the getters in their constructors.
 * onDisable and reload undo or repeat parts of that sequence.
 */
package net.lansarel.vanishManager;

import com.github.retrooper.packetevents.PacketEvents;
import com.github.retrooper.packetevents.event.PacketListenerCommon;
import com.github.retrooper.packetevents.event.PacketListenerPriority;

import org.bstats.bukkit.Metrics;
import net.lansarel.vanishManager.commands.AdminCommand;
import net.lansarel.vanishManager.commands.AdminTabComplete;
import net.lansarel.vanishManager.commands.VanishCommand;
import net.lansarel.vanishManager.commands.VanishTabComplete;
import net.lansarel.vanishManager.hooks.EssentialsX;
import net.lansarel.vanishManager.hooks.PapiExpansion;
import net.lansarel.vanishManager.listeners.AttackListener;
import net.lansarel.vanishManager.listeners.BlockBreakListener;
import net.lansarel.vanishManager.listeners.BlockDetectionListener;
import net.lansarel.vanishManager.listeners.ContainerOpenListener;
import net.lansarel.vanishManager.listeners.EntityTargetListener;
import net.lansarel.vanishManager.listeners.FireworkSpawnListener;
import net.lansarel.vanishManager.listeners.ItemDropListener;
import net.lansarel.vanishManager.listeners.ItemPickupListener;
import net.lansarel.vanishManager.listeners.JoinListener;
import net.lansarel.vanishManager.listeners.QuitListener;
import net.lansarel.vanishManager.managers.ConfigManager;
import net.lansarel.vanishManager.managers.MessageManager;
import net.lansarel.vanishManager.managers.PlayerManager;
import net.lansarel.vanishManager.managers.SettingsManager;
import net.lansarel.vanishManager.versionnotifier.UpdateChecker;
import net.lansarel.vanishManager.versionnotifier.UpdateJoinListener;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("unused")
public final class VanishManager extends JavaPlugin {

  private SettingsManager settingsManager;
  private PlayerManager playerManager;
  private ConfigManager configManager;
  /**
   * Handles returned by PacketEvents registration, kept so onDisable can unregister the packet
   * side of these listeners; they stay null if onEnable stopped early.
   */
  private PacketListenerCommon containerOpenPacketListener;
  private PacketListenerCommon fireworkPacketListener;
  /**
   * True when a plugin named PlaceholderAPI was loaded at enable time; it decides whether the
   * placeholder expansion gets registered.
   */
  public boolean papi;
  /**
   * Executor bound to the vanish command; it stays null when that command is not declared for this
   * plugin.
   */
  public VanishCommand cmd;

  @Override
  public void onEnable() {
    // PacketEvents is required because the packet listener registrations below go through its API;
    // without it the plugin disables itself before any manager or listener is created.
    final Plugin pe = Bukkit.getPluginManager().getPlugin("packetevents");
    if (pe == null) {
      getLogger().severe("PacketEvents is not installed! PE is required for VanishPlugin");
      Bukkit.getPluginManager().disablePlugin(this);
      return;
    }

    // bStats plugin id
    final int pluginId = 0;
    new Metrics(this, pluginId);

    final Plugin papi = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
    // The local variable shadows the field, so the explicit this is needed to store the result.
    this.papi = papi != null;

    // The default config file is written only if it is absent, then migrated before settings and
    // players are loaded from it.
    saveDefaultConfig();
    configManager = new ConfigManager(this);
    configManager.migrate();
    settingsManager = new SettingsManager(this);
    settingsManager.load();

    // One MessageManager instance is shared by the player manager, the join and quit listeners and
    // both commands.
    final MessageManager messageManager = new MessageManager(this);

    playerManager = new PlayerManager(this, messageManager);
    playerManager.load();

    final PluginManager pluginManager = Bukkit.getPluginManager();
    var eventManager = PacketEvents.getAPI().getEventManager();

    pluginManager.registerEvents(new ItemPickupListener(this), this);
    pluginManager.registerEvents(new JoinListener(this, messageManager), this);
    pluginManager.registerEvents(new QuitListener(this, messageManager), this);
    pluginManager.registerEvents(new BlockBreakListener(this), this);
    pluginManager.registerEvents(new AttackListener(this), this);
    pluginManager.registerEvents(new BlockDetectionListener(this), this);
    pluginManager.registerEvents(new ItemDropListener(this), this);

    // Container opening and firework spawning are each handled as a Bukkit event and as a packet
    // listener at HIGH priority; the returned handles are stored for onDisable.
    var containerOpenListener = new ContainerOpenListener(this);
    pluginManager.registerEvents(containerOpenListener, this);
    containerOpenPacketListener = eventManager.registerListener(containerOpenListener, PacketListenerPriority.HIGH);

    var entityTargetListener = new EntityTargetListener(this);
    pluginManager.registerEvents(entityTargetListener, this);

    var fireworkSpawnListener = new FireworkSpawnListener(this);
    pluginManager.registerEvents(fireworkSpawnListener, this);
    fireworkPacketListener = eventManager.registerListener(fireworkSpawnListener, PacketListenerPriority.HIGH);

    // Runs only when enabled in config. The first of three plugin name spellings that resolves is
    // used. The hook's onVanish and onUnvanish are handed to PlayerManager as callbacks, and the
    // hook is also registered as a Bukkit listener.
    if (configManager.getBoolean(ConfigManager.Key.ESSENTIALSX_ENABLED)) {
      Plugin essentials = getServer().getPluginManager().getPlugin("EssentialsX");
      if (essentials == null) essentials = getServer().getPluginManager().getPlugin("essentialsx");
      if (essentials == null) essentials = getServer().getPluginManager().getPlugin("essentials");

      if (essentials != null) {
        final EssentialsX essHook = new EssentialsX(this, essentials);
        playerManager.setEssentialsCallbacks(essHook::onVanish, essHook::onUnvanish);
        pluginManager.registerEvents(essHook, this);
      } else {
        getLogger().info("EssentialsX not found");
      }
    }

    if (this.papi) new PapiExpansion(this).register();

    // getCommand returns null when the name is not declared for this plugin, so each command is
    // bound only if present.
    final PluginCommand cmd = getCommand("vanish");
    if (cmd != null) {
      final var command = new VanishCommand(this, messageManager);
      cmd.setExecutor(command);
      this.cmd = command;
      cmd.setTabCompleter(new VanishTabComplete(this));
    }

    final PluginCommand adminCmd = getCommand("vanishadmin");
    if (adminCmd != null) {
      final var command = new AdminCommand(this, messageManager);
      adminCmd.setExecutor(command);
      adminCmd.setTabCompleter(new AdminTabComplete(this));
    }

    // When enabled, an update check starts at enable time and a join listener is given the same
    // checker instance.
    if (configManager.getBoolean(ConfigManager.Key.UPDATE_CHECKER_ENABLED)) {
      final UpdateChecker updateChecker = new UpdateChecker(this);
      updateChecker.checkUpdate();
      getServer().getPluginManager().registerEvents(new UpdateJoinListener(this, updateChecker), this);
    }
  }

  @Override
  public void onDisable() {
    // playerManager is null when onEnable returned early for missing PacketEvents, so this guard
    // avoids a NullPointerException.
    if (playerManager != null) playerManager.disable();
    // Removes all Bukkit listeners registered for this plugin; PacketEvents listeners are not
    // covered and need their own unregister calls below.
    HandlerList.unregisterAll(this);
    if (containerOpenPacketListener != null) PacketEvents.getAPI().getEventManager().unregisterListener(containerOpenPacketListener);
    if (fireworkPacketListener != null) PacketEvents.getAPI().getEventManager().unregisterListener(fireworkPacketListener);
  }

  /**
   * Re-reads the config from disk and repeats the enable-time load order (migrate, settings,
   * players) without re-registering listeners, hooks or commands; the admin reload subcommand
   * calls it.
   */
  public void reload() {
    reloadConfig();
    configManager.migrate();
    settingsManager.load();
    playerManager.load();
  }

  public SettingsManager getSettingsManager() {
    return settingsManager;
  }

  public PlayerManager getPlayerManager() {
    return playerManager;
  }

  public ConfigManager getConfigManager() {
    return configManager;
  }
}
