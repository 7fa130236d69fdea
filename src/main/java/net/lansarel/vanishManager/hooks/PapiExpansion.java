/*
 * Answers the two vanishmanager placeholders from the plugin's PlayerManager each time
 * PlaceholderAPI asks, so the values follow vanish changes without any caching here.
 */
package net.lansarel.vanishManager.hooks;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.lansarel.vanishManager.VanishManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * %vanishmanager_vanished% is true or false for the player; %vanishmanager_online% counts the
 * online players who are not vanished.
 */
public class PapiExpansion extends PlaceholderExpansion {
    private final VanishManager plugin;

    public PapiExpansion(VanishManager plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        // The part before the first underscore in a placeholder, as in %vanishmanager_online%.
        return "vanishmanager";
    }

    @Override
    public @NotNull String getAuthor() {
        return "lansarel";
    }

    @Override
    public @NotNull String getVersion() {
        // Reported as the version in the plugin's description, read from plugin.yml.
        return plugin.getDescription().getVersion();
    }

    // Kept registered when PlaceholderAPI reloads its expansions.
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(final Player player, final @NotNull String params) {
        if (params.equalsIgnoreCase("vanished")) {
            // Without a player there is nothing to check, so null is returned, the same as for an
            // unknown name.
            return player == null ? null : String.valueOf(plugin.getPlayerManager().isVanished(player));
        }
        if (params.equalsIgnoreCase("online")) {
            // The count is the same whoever views it: with three online and one vanished, the
            // result is 2.
            return String.valueOf(Bukkit.getOnlinePlayers().stream().filter(p -> !plugin.getPlayerManager().isVanished(p)).count());
        }
        return null;
    }
}
