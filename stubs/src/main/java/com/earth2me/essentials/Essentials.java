// Stand-in for EssentialsX's plug-in class com.earth2me.essentials.Essentials: its users by player.
package com.earth2me.essentials;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
    private final Map<UUID, User> users = new ConcurrentHashMap<>();

    public User getUser(Player base) { return users.computeIfAbsent(base.getUniqueId(), id -> new User()); }
}
