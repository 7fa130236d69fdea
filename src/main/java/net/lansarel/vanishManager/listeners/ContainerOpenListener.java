package net.lansarel.vanishManager.listeners;

import com.github.retrooper.packetevents.event.PacketListener;
import com.github.retrooper.packetevents.event.PacketSendEvent;
import com.github.retrooper.packetevents.protocol.packettype.PacketType;
import com.github.retrooper.packetevents.util.Vector3i;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerBlockAction;
import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerSoundEffect;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lansarel.vanishManager.VanishManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;

/**
 * Records the container a vanished player has open, and cancels its lid animation and sounds for
 * the others who cannot see vanished players.
 */
public class ContainerOpenListener implements Listener, PacketListener {
    private final VanishManager plugin;
    // Block x, y, z -> the vanished player who has it open; packets are sent off the main thread.
    private final Map<List<Integer>, UUID> openContainers = new ConcurrentHashMap<>();

    public ContainerOpenListener(VanishManager plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onOpen(final InventoryOpenEvent e) {
        final Location location = e.getInventory().getLocation();
        if (location == null || !(e.getPlayer() instanceof Player player) || !plugin.getPlayerManager().isVanished(player)) return;
        openContainers.put(List.of(location.getBlockX(), location.getBlockY(), location.getBlockZ()), player.getUniqueId());
    }

    @EventHandler
    public void onClose(final InventoryCloseEvent e) {
        final Location location = e.getInventory().getLocation();
        if (location == null) return;
        final List<Integer> block = List.of(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        final UUID owner = openContainers.get(block);
        if (owner == null) return;
        // The lid closes after this event, so the block is forgotten a second later.
        plugin.getServer().getGlobalRegionScheduler().runDelayed(plugin, task -> openContainers.remove(block, owner), 20L);
    }

    @Override
    public void onPacketSend(final PacketSendEvent event) {
        if (event.getPacketType() == PacketType.Play.Server.BLOCK_ACTION) {
            final Vector3i block = new WrapperPlayServerBlockAction(event).getBlockPosition();
            hideFromOthers(event, openContainers.get(List.of(block.getX(), block.getY(), block.getZ())));
        } else if (event.getPacketType() == PacketType.Play.Server.SOUND_EFFECT) {
            // Sound positions are sent in eighths of a block.
            final Vector3i sound = new WrapperPlayServerSoundEffect(event).getEffectPosition();
            hideFromOthers(event, openContainers.get(List.of(sound.getX() >> 3, sound.getY() >> 3, sound.getZ() >> 3)));
        }
    }

    /**
     * Cancels a packet of the vanished owner's for a receiver other than the owner without
     * vanishmanager.see.
     */
    static void hideFromOthers(final PacketSendEvent event, final UUID owner) {
        final Player receiver = event.getPlayer();
        if (owner != null && receiver != null && !receiver.getUniqueId().equals(owner) && !receiver.hasPermission("vanishmanager.see")) {
            event.setCancelled(true);
        }
    }
}
