// Stand-in for Paper's org.bukkit.scoreboard.Scoreboard.
package org.bukkit.scoreboard;

public interface Scoreboard {
}
