/*
 * Handles the vanish command for a player acting on themselves. The vanishmanager.use permission
 * is checked first, and any sender that is not a player is then refused. With no arguments vanish
 * is toggled from the current state. enable and disable set it directly and always send the
 * matching message. settings shows or changes one of the player's own boolean settings, which also
 * needs that setting's own permission. An unknown subcommand, or settings with more than three
 * arguments, returns false so Bukkit shows the usage text.
 */
package net.lansarel.vanishManager.commands;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.ConfigManager;
import net.lansarel.vanishManager.managers.MessageManager;
import net.lansarel.vanishManager.managers.PlayerManager;
import net.lansarel.vanishManager.managers.SettingsManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class VanishCommand implements CommandExecutor {


  private final PlayerManager playerManager;
  private final VanishManager plugin;
  private final SettingsManager settingsManager;
  private final MessageManager messageManager;

  public VanishCommand(VanishManager plugin, MessageManager messageManager) {
    this.plugin = plugin;
    this.playerManager = plugin.getPlayerManager();
    this.settingsManager = plugin.getSettingsManager();
    this.messageManager = messageManager;
  }

  @Override
  public boolean onCommand(final @NotNull CommandSender sender, final @NotNull Command command, final @NotNull String label,
      final @NotNull String @NotNull [] args) {
    if (!sender.hasPermission("vanishmanager.use")) {
      // Player context is null here even when the sender is a player, unlike the admin command.
      messageManager.sendMessage(ConfigManager.Key.MSG_NO_PERMISSION, null, sender);
      return true;
    }
    if (sender instanceof Player p) {
      if (args.length == 0) {
        // The toggle uses the current state, e.g. a vanished player running /vanish with no
        // arguments is unvanished and gets the disabled message.
        if (playerManager.isVanished(p)) {
          playerManager.disableVanish(p, true);
          messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_DISABLED, p, p);
        } else {
          playerManager.enableVanish(p, true);
          messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_ENABLED, p, p);
        }
        return true;
      } else if (args[0].equalsIgnoreCase("enable")) {
        // No state check is made, so the enabled message is sent even if the player was already
        // vanished.
        playerManager.enableVanish(p, true);
        messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_ENABLED, p, p);
        return true;
      } else if (args[0].equalsIgnoreCase("disable")) {
        playerManager.disableVanish(p, true);
        messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_DISABLED, p, p);
        return true;
      } else if (args[0].equalsIgnoreCase("settings")) {
        // As in the admin command, per-player settings must be enabled before any argument is
        // read.
        if (!settingsManager.perPlayerSettings) {
          messageManager.sendMessage("%prefix%Per-player settings are disabled!", null, sender);
          return true;
        }
        if (args.length == 1) {
          messageManager.sendMessage("<red>Please specify a setting to change", p, p);
          return true;
        }
        final SettingsManager.VanishSetting setting;
        try {
          // The setting name is uppercased before valueOf, so any casing of a constant name is
          // accepted; unknown names are reported and stop here.
          setting = SettingsManager.VanishSetting.valueOf(args[1].toUpperCase());
        } catch (IllegalArgumentException e) {
          messageManager.sendMessage("<red>Please specify a valid setting", p, p);
          return true;
        }
        // Each setting carries its own permission, so a player may be allowed some settings and
        // not others.
        if (!sender.hasPermission(setting.permission())) {
          messageManager.sendMessage("<red>You do not have permission for the " + setting.key + " setting.", p, p);
          return true;
        }
        // Expected layout is settings <setting> [true|false]: two arguments show the value, three
        // set it.
        if (args.length == 2) {
          boolean settingValue = settingsManager.getSetting(p, setting);
          messageManager.sendMessage("<gray>Description: <yellow>" + setting.description(), p, p);
          messageManager.sendMessage("<gray>" + args[1].toUpperCase() + ": " + (settingValue ? "<green>true" : "<red>false"), p, p);
          return true;
        } else if (args.length == 3) {
          // Only "true" or "false" in any case is accepted, because parseBoolean would turn any
          // other text into false.
          if (!args[2].equalsIgnoreCase("true") && !args[2].equalsIgnoreCase("false")) {
            messageManager.sendMessage("<red>Please specify either true or false", p, p);
            return true;
          }
          try {
            settingsManager.setSetting(p, setting, Boolean.parseBoolean(args[2]));
          } catch (NumberFormatException e) {
            messageManager.sendMessage("<red>Please specify either true or false", p, p);
          }
          messageManager.sendMessage("<green>Setting " + setting + " has been set to " + args[2].toLowerCase(), p, p);
          return true;
        }
      }
    } else {
      messageManager.sendMessage("<red>Only players can run this command!", null, sender);
      return true;
    }

    // Reached for an unknown first argument, or for settings with four or more arguments.
    return false;
  }
}
