// Stand-in for Paper's org.bukkit.entity.Player: the members the plug-in calls (Paper declares some on
// the interfaces it extends); standin.StandInPlayer implements it.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, CommandSender {
    UUID getUniqueId();
    void hidePlayer(Plugin plugin, Player player);
    void showPlayer(Plugin plugin, Player player);
    boolean canSee(Player player);
    void setInvulnerable(boolean flag);
    boolean isInvulnerable();
    PersistentDataContainer getPersistentDataContainer();
    void setMetadata(String metadataKey, MetadataValue newMetadataValue);
    boolean hasMetadata(String metadataKey);
    void removeMetadata(String metadataKey, Plugin owningPlugin);
}
