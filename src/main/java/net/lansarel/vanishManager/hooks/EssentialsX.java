package net.lansarel.vanishManager.hooks;

import com.earth2me.essentials.Essentials;

import net.lansarel.vanishManager.VanishManager;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * Marks the Essentials user hidden while vanished, so Essentials treats the player as vanished too.
 */
public class EssentialsX implements Listener {
    private final Essentials essentials;

    public EssentialsX(VanishManager plugin, Plugin essentials) {
        this.essentials = (Essentials) essentials;
    }

    public void onVanish(final Player player) {
        essentials.getUser(player).setHidden(true);
    }

    public void onUnvanish(final Player player) {
        essentials.getUser(player).setHidden(false);
    }
}
