package net.lansarel.vanishManager.commands;

import java.util.Arrays;
import java.util.List;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.SettingsManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

/**
 * Completes /vanish: the subcommands, then the settings the sender may change, then true/false.
 */
public class VanishTabComplete implements TabCompleter {

  public VanishTabComplete(VanishManager plugin) {
  }

  @Override
  public List<String> onTabComplete(final @NotNull CommandSender sender, final @NotNull Command command, final @NotNull String label,
      final @NotNull String @NotNull [] args) {
    if (args.length == 1) return matching(List.of("enable", "disable", "settings"), args[0]);
    if (!args[0].equalsIgnoreCase("settings")) return List.of();
    if (args.length == 2) return matching(settingNames(sender, true), args[1]);
    if (args.length == 3) return matching(List.of("true", "false"), args[2]);
    return List.of();
  }

  /**
   * Setting names as the commands parse them; with checkPermission, only those the sender holds
   * vanishmanager.settings.<key> for.
   */
  static List<String> settingNames(final CommandSender sender, final boolean checkPermission) {
    return Arrays.stream(SettingsManager.VanishSetting.values())
        .filter(setting -> !checkPermission || sender.hasPermission(setting.permission()))
        .map(setting -> setting.name().toLowerCase())
        .toList();
  }

  /**
   * The options that start with what is typed, ignoring case.
   */
  static List<String> matching(final List<String> options, final String typed) {
    return options.stream().filter(option -> option.toLowerCase().startsWith(typed.toLowerCase())).toList();
  }
}
