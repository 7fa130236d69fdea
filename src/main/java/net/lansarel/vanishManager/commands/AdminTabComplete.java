/*
 * Picks the /vanishadmin suggestions by how many words have been typed, and narrows each list
 * through VanishTabComplete.matching so only entries starting with the last word, ignoring case,
 * remain.
 */
package net.lansarel.vanishManager.commands;

import java.util.List;

import net.lansarel.vanishManager.VanishManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Completes /vanishadmin: the subcommands, an online player, then any setting and true/false.
 */
public class AdminTabComplete implements TabCompleter {

  private final VanishManager plugin;

  public AdminTabComplete(VanishManager plugin) {
    this.plugin = plugin;
  }

  @Override
  public List<String> onTabComplete(final @NotNull CommandSender sender, final @NotNull Command command, final @NotNull String label,
      final @NotNull String @NotNull [] args) {
    if (args.length == 1) return VanishTabComplete.matching(List.of("enable", "disable", "reload", "settings", "reset"), args[0]);
    // reload takes no player, so nothing more is offered after it.
    if (args[0].equalsIgnoreCase("reload")) return List.of();
    if (args.length == 2) {
      // Every other subcommand, even an unknown one, gets online player names here; typing "b"
      // keeps names starting with b or B.
      return VanishTabComplete.matching(plugin.getServer().getOnlinePlayers().stream().map(Player::getName).toList(), args[1]);
    }
    if (!args[0].equalsIgnoreCase("settings")) return List.of();
    // false skips the permission filter, so an admin can complete every setting for the target,
    // not only those the admin holds.
    if (args.length == 3) return VanishTabComplete.matching(VanishTabComplete.settingNames(sender, false), args[2]);
    if (args.length == 4) return VanishTabComplete.matching(List.of("true", "false"), args[3]);
    return List.of();
  }
}
