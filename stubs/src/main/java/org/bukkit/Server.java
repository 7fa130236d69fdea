// Stand-in for Paper's org.bukkit.Server: the members the plug-in calls; standin.StandInServer implements it.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import java.util.Collection;
import java.util.UUID;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
    PluginManager getPluginManager();
    PluginCommand getPluginCommand(String name);
    Player getPlayer(String name);
    Player getPlayer(UUID id);
    Collection<? extends Player> getOnlinePlayers();
    ScoreboardManager getScoreboardManager();
    GlobalRegionScheduler getGlobalRegionScheduler();
}
