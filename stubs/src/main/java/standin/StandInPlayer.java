// A player on the stand-in server: permissions, whom it sees, persistent data kept across rejoins,
// metadata, and what it receives (chat and action bar) as the client would show it.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class StandInPlayer implements Player {
    /** Persistent data, which the server keeps by player name between sessions. */
    static class DataContainer implements PersistentDataContainer {
        private final Map<NamespacedKey, Object> values = new HashMap<>();

        @Override public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key, value); }
        /**
         * The type is ignored; Paper throws IllegalArgumentException when the stored value's type
         * differs.
         */
        @SuppressWarnings("unchecked")
        @Override public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return (C) values.get(key); }
        @Override public boolean has(NamespacedKey key) { return values.containsKey(key); }
        @Override public void remove(NamespacedKey key) { values.remove(key); }
    }

    private final String name;
    private final int entityId;
    private final Set<String> permissions;
    private final DataContainer data;
    private final Set<UUID> hidden = new HashSet<>();
    private final Map<String, MetadataValue> metadata = new HashMap<>();
    private boolean invulnerable;
    /** Chat lines and action bars received, in order. */
    public final List<Component> chat = new ArrayList<>();
    public final List<String> actionBars = new ArrayList<>();

    StandInPlayer(String name, int entityId, Set<String> permissions, DataContainer data) {
        this.name = name;
        this.entityId = entityId;
        this.permissions = permissions;
        this.data = data;
    }

    public List<String> messages() { return chat.stream().map(StandInPlayer::plain).toList(); }
    public void grant(String permission) { permissions.add(permission); }

    public static String plain(Component component) { return PlainTextComponentSerializer.plainText().serialize(component); }

    @Override public String getName() { return name; }
    @Override public int getEntityId() { return entityId; }
    @Override public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
    /**
     * Only granted permissions count; Paper also grants operators and the permission defaults
     * declared in plugin.yml.
     */
    @Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
    /**
     * The plug-in is ignored; Paper keeps a player hidden until every plug-in that hid it shows it
     * again.
     */
    @Override public void hidePlayer(Plugin plugin, Player player) { hidden.add(player.getUniqueId()); }
    @Override public void showPlayer(Plugin plugin, Player player) { hidden.remove(player.getUniqueId()); }
    @Override public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }
    @Override public void setInvulnerable(boolean flag) { invulnerable = flag; }
    @Override public boolean isInvulnerable() { return invulnerable; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return data; }
    /**
     * One value per key; Paper keeps one per key and plug-in, and removeMetadata removes only the
     * given plug-in's value.
     */
    @Override public void setMetadata(String key, MetadataValue value) { metadata.put(key, value); }
    @Override public boolean hasMetadata(String key) { return metadata.containsKey(key); }
    @Override public void removeMetadata(String key, Plugin plugin) { metadata.remove(key); }
    @Override public void sendMessage(String message) { sendMessage(Component.text(message)); }

    @Override
    public void sendMessage(Component message) {
        chat.add(message);
        if (StandInServer.echo) System.out.println("[" + name + "] " + plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        actionBars.add(plain(message));
        if (StandInServer.echo) System.out.println("[" + name + " action bar] " + plain(message));
    }
}
