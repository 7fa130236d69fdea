/*
 * Handles the vanish command for both players and the console. Every sender must first hold
 * "vanishmanager.use". After that, a player can toggle vanish with no arguments, force it on or
 * off, reload the configuration, or view and change per-player boolean settings, while the console
 * can only reload. Vanish state is held by PlayerManager and setting values by SettingsManager,
 * both taken from the plugin once at construction. Every reply goes through MessageUtil, which
 * receives either a message key such as "no_permission" or a literal string with color tags, plus
 * the player or null.
 */
package net.lansarel.vanishManager.command;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.managers.PlayerManager;
import net.lansarel.vanishManager.managers.SettingsManager;
import net.lansarel.vanishManager.message.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class VanishCommand implements CommandExecutor {


    private final PlayerManager playerManager;
    private final VanishManager plugin;

    private final SettingsManager settingsManager;

    private final MessageUtil messageUtil;

    /**
     * The managers are read from the plugin here, so they must already exist when this command is
     * built, and the final fields keep these same instances even if the plugin later holds
     * different ones.
     */
    public VanishCommand(VanishManager plugin, MessageUtil messageUtil) {
        this.plugin = plugin;
        this.playerManager = plugin.getPlayerManager();
        this.settingsManager = plugin.getSettingsManager();
        this.messageUtil = messageUtil;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {

        if (!sender.hasPermission("vanishmanager.use")) {
            sender.sendMessage(messageUtil.sendMessage("no_permission", null));
            return true;
        }

        // Only players reach the toggle, enable, disable and settings branches, and every other
        // sender falls through to the else branch below.
        if (sender instanceof Player p) {

            // At most three arguments are accepted: a subcommand, a setting name and a value, as
            // in "settings <name> true".
            if (args.length > 3) {
                sender.sendMessage(messageUtil.sendMessage("<red>Too many arguments!", p));
                return true;
            }
            
            if (args.length == 0) {

                // With no arguments the current state is flipped, and the true flag is passed
                // unchanged to PlayerManager in both directions.
                if (playerManager.isVanished(p)) {

                    playerManager.disableVanish(p, true);
                    p.sendMessage(messageUtil.sendMessage("vanish_disabled", p));

                } else {

                    playerManager.enableVanish(p, true);
                    p.sendMessage(messageUtil.sendMessage("vanish_enabled", p));


                }

                return true;

            } else if (args[0].equalsIgnoreCase("reload")) {

                if (!sender.hasPermission("vanishmanager.admin")) {
                    p.sendMessage(messageUtil.sendMessage("no_permission", p));
                    return true;
                }

                // The plugin reloads first, then the settings, then the player data, and the
                // console branch below repeats these same three calls in the same order.
                plugin.reload();
                settingsManager.load();
                playerManager.load();

                sender.sendMessage(messageUtil.sendMessage("reload", p));
                return true;

            } else if (args[0].equalsIgnoreCase("enable")) {

                playerManager.enableVanish(p, true);
                p.sendMessage(messageUtil.sendMessage("vanish_enabled", p));
                return true;

            } else if (args[0].equalsIgnoreCase("disable")) {

                playerManager.disableVanish(p, true);
                p.sendMessage(messageUtil.sendMessage("vanish_disabled", p));
                return true;

            }else if (args[0].equalsIgnoreCase("settings")) {

                if (args.length == 1) {

                    p.sendMessage(messageUtil.sendMessage("<red>Please specify a setting to change", p));
                    return true;

                } else {

                    SettingsManager.VanishSetting setting;

                    try {

                        // Upper-casing the argument lets a name typed in any case match its enum
                        // constant, and an unknown name throws IllegalArgumentException, which is
                        // caught below.
                        setting = SettingsManager.VanishSetting.valueOf(args[1].toUpperCase());

                    } catch (IllegalArgumentException e) {

                        p.sendMessage(messageUtil.sendMessage("<red>Please specify a valid setting", p));
                        return true;
                    }

                    // Each setting has its own permission, and it is checked only after the name
                    // has resolved, so an unknown name gets the generic error instead.
                    if (!sender.hasPermission(setting.permission())) {

                        p.sendMessage(messageUtil.sendMessage("<red>You do not have permission for the " + setting.key + " setting.", p));
                        return true;
                    }
                    
                    // Two arguments show the description and this player's current value, while
                    // three arguments change the value.
                    if (args.length == 2) {

                        boolean settingValue = settingsManager.getSetting(p, setting);

                        p.sendMessage(messageUtil.sendMessage("<gray>Description: <yellow>" + setting.description(), p));
                        p.sendMessage(messageUtil.sendMessage("<gray>" + args[1].toUpperCase() + ": " + (settingValue ? "<green>true" : "<red>false"), p));
                        return true;

                    } else if (args.length == 3) {

                        // Boolean.parseBoolean accepts anything, so reject values other than true/false first
                        if (!args[2].equalsIgnoreCase("true") && !args[2].equalsIgnoreCase("false")) {
                            p.sendMessage(messageUtil.sendMessage("<red>Please specify either true or false", p));
                            return true;
                        }

                        try {

                            settingsManager.setSetting(p, setting, Boolean.parseBoolean(args[2]));

                        } catch (NumberFormatException e) {

                            p.sendMessage(messageUtil.sendMessage("<red>Please specify either true or false", p));

                        }

                        // The value is echoed in lower case, so an argument of "TRUE" is reported
                        // as "true".
                        p.sendMessage(messageUtil.sendMessage("<green>Setting " + setting + " has been set to " + args[2].toLowerCase(), p));
                        return true;
                    }

                }

            }

            // Only an unrecognised subcommand reaches this point, and returning false lets Bukkit
            // show the command's usage text.
            return false;

        } else {

            // The console has no player context, so null is passed to MessageUtil.
            if (args.length >= 1) {
                if (args[0].equalsIgnoreCase("reload")) {

                    plugin.reload();
                    settingsManager.load();
                    playerManager.load();

                    sender.sendMessage(messageUtil.sendMessage("reload", null));
                    return true;
                }
            }

        // Any other console input, including no arguments at all, gets this reply and returns
        // true, so no usage text is shown.
        sender.sendMessage(messageUtil.sendMessage("<red>Only players can run this command!", null));
        return true;

        }

    }
}
