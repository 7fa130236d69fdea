/*
 * Handles the vanishadmin command, which lets holders of vanishmanager.admin act on other online
 * players. The first argument picks the subcommand, case-insensitively. enable, disable and reset
 * take a player name in args[1]. reload re-runs the plugin's reload sequence. settings reads or
 * writes one per-player boolean setting. Each handled branch returns true, even on bad input,
 * after sending its own message. It returns false only for an unknown subcommand or a settings
 * call with more than four arguments, which makes Bukkit show the command's usage text.
 */
package net.lansarel.vanishManager.commands;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.ConfigManager;
import net.lansarel.vanishManager.managers.MessageManager;
import net.lansarel.vanishManager.managers.PlayerManager;
import net.lansarel.vanishManager.managers.SettingsManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class AdminCommand implements CommandExecutor {

  private final MessageManager messageManager;
  private final SettingsManager settingsManager;
  private final PlayerManager playerManager;
  private final VanishManager plugin;

  public AdminCommand(VanishManager plugin, MessageManager messageManager) {
    this.messageManager = messageManager;
    this.settingsManager = plugin.getSettingsManager();
    this.playerManager = plugin.getPlayerManager();
    this.plugin = plugin;
  }

  @Override
  public boolean onCommand(final @NotNull CommandSender sender, final @NotNull Command command, final @NotNull String label,
      final @NotNull String @NotNull [] args) {
    if (!sender.hasPermission("vanishmanager.admin")) {
      // The sender is passed as player context only when it is a Player; console senders get null.
      messageManager.sendMessage(ConfigManager.Key.MSG_NO_PERMISSION, sender instanceof Player p ? p : null, sender);
      return true;
    }
    if (args.length == 0) {
      messageManager.sendMessage("%prefix%<white>Usage: /vadmin <enable/disable/reload/settings/reset>", null, sender);
      return true;
    } else if (args[0].equalsIgnoreCase("enable")) {
      if (args.length < 2) {
        messageManager.sendMessage("%prefix%<red>Please specify a player name", null, sender);
        return true;
      }
      // Bukkit.getPlayer searches online players only and returns null when none matches, so
      // offline players cannot be targeted.
      final Player target = Bukkit.getPlayer(args[1]);
      if (target == null) {
        messageManager.sendMessage("%prefix%<red>Player not found", null, sender);
        return true;
      }
      // The target is told about the change with the configured message, and the sender gets a
      // confirmation that passes the target as player context.
      playerManager.enableVanish(target, true);
      messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_ENABLED, target, target);
      messageManager.sendMessage("%prefix%<green>Vanish enabled for {name}", target, sender);
      return true;
    } else if (args[0].equalsIgnoreCase("disable")) {
      if (args.length < 2) {
        messageManager.sendMessage("%prefix%<red>Please specify a player name", null, sender);
        return true;
      }
      final Player target = Bukkit.getPlayer(args[1]);
      if (target == null) {
        messageManager.sendMessage("%prefix%<red>Player not found", null, sender);
        return true;
      }
      playerManager.disableVanish(target, true);
      messageManager.sendMessage(ConfigManager.Key.MSG_VANISH_DISABLED, target, target);
      messageManager.sendMessage("%prefix%<green>Vanish disabled for {name}", target, sender);
      return true;
    } else if (args[0].equalsIgnoreCase("reload")) {
      plugin.reload();
      messageManager.sendMessage(ConfigManager.Key.MSG_RELOAD, null, sender);
      return true;
    } else if (args[0].equalsIgnoreCase("reset")) {
      if (args.length < 2) {
        messageManager.sendMessage("%prefix%<red>Please specify a player name", null, sender);
        return true;
      }
      final Player target = Bukkit.getPlayer(args[1]);
      if (target == null) {
        messageManager.sendMessage("%prefix%<red>Player not found", null, sender);
        return true;
      }
      // Unlike disable, reset passes false and sends the target no message, then restores the
      // target's settings to defaults.
      playerManager.disableVanish(target, false);
      settingsManager.resetPlayerToDefaults(target);
      messageManager.sendMessage("%prefix%<green>Vanish state and settings reset for {name}", target, sender);
      return true;
    } else if (args[0].equalsIgnoreCase("settings")) {
      // This check comes before argument and player validation, so with per-player settings off
      // nothing else is examined.
      if (!settingsManager.perPlayerSettings) {
        messageManager.sendMessage("%prefix%<red>Per-player settings are disabled!", null, sender);
        return true;
      }
      if (args.length < 2) {
        messageManager.sendMessage("%prefix%<red>Please specify a player name", null, sender);
        return true;
      }
      final Player target = Bukkit.getPlayer(args[1]);
      if (target == null) {
        messageManager.sendMessage("%prefix%<red>Player not found", null, sender);
        return true;
      }
      // Expected layout is settings <player> <setting> [true|false]: three arguments show the
      // value, four set it.
      if (args.length == 2) {
        messageManager.sendMessage("<red>Please specify a setting to change", null, sender);
        return true;
      }
      final SettingsManager.VanishSetting setting;
      try {
        // The name is uppercased before valueOf, so any casing of a constant name matches; a name
        // matching no constant throws IllegalArgumentException and is reported here.
        setting = SettingsManager.VanishSetting.valueOf(args[2].toUpperCase());
      } catch (IllegalArgumentException e) {
        messageManager.sendMessage("<red>Please specify a valid setting", null, sender);
        return true;
      }
      if (args.length == 3) {
        // Unlike the vanish command's settings branch, no per-setting permission is checked before
        // reading or writing here.
        boolean settingValue = settingsManager.getSetting(target, setting);
        messageManager.sendMessage("<gray>Description: <yellow>" + setting.description(), null, sender);
        messageManager.sendMessage("<gray>" + args[2].toUpperCase() + ": " + (settingValue ? "<green>true" : "<red>false"), null, sender);
        return true;
      } else if (args.length == 4) {
        // Boolean.parseBoolean yields false for anything other than "true" in any case, so without
        // this check an input like "yes" would quietly set false.
        if (!args[3].equalsIgnoreCase("true") && !args[3].equalsIgnoreCase("false")) {
          messageManager.sendMessage("<red>Please specify either true or false", null, sender);
          return true;
        }
        try {
          settingsManager.setSetting(target, setting, Boolean.parseBoolean(args[3]));
        } catch (NumberFormatException e) {
          messageManager.sendMessage("<red>Please specify either true or false", null, sender);
        }
        // The value is echoed lowercased, so "TRUE" is confirmed as "true".
        messageManager.sendMessage("<green>Setting " + setting + " has been set to " + args[3].toLowerCase(), null, sender);
        return true;
      }
    }
    // Reached for an unknown first argument, or for settings with five or more arguments.
    return false;
  }
}
