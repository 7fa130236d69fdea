package net.lansarel.vanishManager.listeners;

import com.github.retrooper.packetevents.event.PacketListener;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSpawnEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lansarel.vanishManager.VanishManager;

import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;

/**
 * Hides fireworks launched by vanished players: the Bukkit side records the firework's entity id,
 * the packet side cancels its spawn for everyone else who cannot see vanished players.
 */
public class FireworkSpawnListener implements Listener, PacketListener {
    private final VanishManager plugin;
    // Firework entity id -> the vanished player who launched it.
    private final Map<Integer, UUID> fireworks = new ConcurrentHashMap<>();

    public FireworkSpawnListener(VanishManager plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onLaunch(final ProjectileLaunchEvent e) {
        if (!(e.getEntity() instanceof Firework firework) || !(firework.getShooter() instanceof Player player)
                || !plugin.getPlayerManager().isVanished(player)) return;
        final int id = firework.getEntityId();
        fireworks.put(id, player.getUniqueId());
        // A firework is gone within a few seconds, so its id is forgotten after five.
        plugin.getServer().getGlobalRegionScheduler().runDelayed(plugin, task -> fireworks.remove(id), 100L);
    }

    @Override
    public void onPacketSend(final PacketSendEvent event) {
        if (event.getPacketType() != PacketType.Play.Server.SPAWN_ENTITY) return;
        ContainerOpenListener.hideFromOthers(event, fireworks.get(new WrapperPlayServerSpawnEntity(event).getEntityId()));
    }
}
