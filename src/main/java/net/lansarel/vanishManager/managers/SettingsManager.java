/*
 * Resolves per-player boolean vanish toggles, each backed by a config default and optionally
 * overridden by a value in the player's persistent data container. load() caches the config
 * defaults and the per-player switch, and it must run before getSetting, because with an empty
 * cache getSetting unboxes a null and throws NullPointerException.
 */
package net.lansarel.vanishManager.managers;

import java.util.EnumMap;
import java.util.Map;

import net.lansarel.vanishManager.VanishManager;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class SettingsManager {

    private final VanishManager plugin;
    private final ConfigManager configManager;
    /**
     * When this is false, getSetting ignores stored player values, though setSetting still writes
     * them.
     */
    public boolean perPlayerSettings;

    /**
     * Each constant names its persistent data key, its permission suffix and the ConfigManager key
     * that holds its default. VANISH_STATUS is stored under action_bar and reads
     * DEFAULT_ACTION_BAR.
     */
    public enum VanishSetting {
        DISABLE_JOIN_MESSAGES("disable_join_messages", ConfigManager.Key.DEFAULT_DISABLE_JOIN_MESSAGES),
        DISABLE_ITEM_PICKUP("disable_item_pickup", ConfigManager.Key.DEFAULT_DISABLE_ITEM_PICKUP),
        DISABLE_BLOCK_BREAK("disable_block_break", ConfigManager.Key.DEFAULT_DISABLE_BLOCK_BREAK),
        DISABLE_BLOCK_DETECTION("disable_block_detection", ConfigManager.Key.DEFAULT_DISABLE_BLOCK_DETECTION),
        VANISH_STATUS("action_bar", ConfigManager.Key.DEFAULT_ACTION_BAR),
        FAKE_JOIN_MESSAGES("fake_join_messages", ConfigManager.Key.DEFAULT_FAKE_JOIN_MESSAGES),
        PERSIST_VANISH("persist_vanish", ConfigManager.Key.DEFAULT_PERSIST_VANISH),
        LOGIN_VANISH("login_vanish", ConfigManager.Key.DEFAULT_LOGIN_VANISH),
        DISABLE_ITEM_DROP("disable_item_drop", ConfigManager.Key.DEFAULT_DISABLE_ITEM_DROP);

        public final String key;
        public final ConfigManager.Key cfgKey;
        VanishSetting(String key, ConfigManager.Key cfgKey) { this.key = key; this.cfgKey = cfgKey; }
        /**
         * For example, PERSIST_VANISH gives vanishmanager.settings.persist_vanish.
         */
        public String permission() { return "vanishmanager.settings." + key; }

        public String description() {
            return switch (this) {
                case DISABLE_JOIN_MESSAGES -> "Disables default join/leave messages";
                case DISABLE_ITEM_PICKUP -> "Disables item and xp pickup";
                case DISABLE_BLOCK_BREAK -> "Disables block break";
                case DISABLE_BLOCK_DETECTION -> "Disables tripwires, pressure plates, etc.";
                case VANISH_STATUS -> "Notifies you when you are vanished";
                case FAKE_JOIN_MESSAGES -> "Sends fake leave/join messages when you vanish/unvanish";
                case PERSIST_VANISH -> "If you log out vanished, you will log in vanished";
                case LOGIN_VANISH -> "ALWAYS vanish on login";
                case DISABLE_ITEM_DROP -> "Disables dropping items";
            };
        }
    }

    /**
     * The keys map is built once per setting in the constructor, while the defaults map is
     * refilled on every load.
     */
    private final Map<VanishSetting, NamespacedKey> keys = new EnumMap<>(VanishSetting.class);
    private final Map<VanishSetting, Boolean> cachedDefaults = new EnumMap<>(VanishSetting.class);

    public SettingsManager(VanishManager plugin) {
        this.plugin = plugin;
        this.configManager = plugin.getConfigManager();

        for (VanishSetting setting : VanishSetting.values()) {
            NamespacedKey key = new NamespacedKey(plugin, setting.key);
            keys.put(setting, key);
        }
    }

    public void load() {
        this.perPlayerSettings = configManager.getBoolean(ConfigManager.Key.PER_PLAYER_SETTINGS);

        // Clearing first means a reload reflects the current config for all nine settings.
        cachedDefaults.clear();
        for (VanishSetting setting : VanishSetting.values()) {
            boolean value = configManager.getBoolean(setting.cfgKey);
            cachedDefaults.put(setting, value);
        }
    }

    public boolean getSetting(Player player, VanishSetting setting) {
        NamespacedKey key = keys.get(setting);

        if (perPlayerSettings) {
            // With per-player settings on, a stored value wins, and an absent value (null) falls
            // through to the cached config default. For example, a default of persist true and a
            // stored false returns false.
            Boolean value = player.getPersistentDataContainer().get(key, PersistentDataType.BOOLEAN);
            if (value != null) return value;
        }

        return cachedDefaults.get(setting);
    }

    /**
     * Builds a key equal to the one cached in keys, since a NamespacedKey is compared by its
     * namespace and key string.
     */
    public void setSetting(Player player, VanishSetting setting, boolean value) {
        NamespacedKey key = new NamespacedKey(plugin, setting.key);
        player.getPersistentDataContainer().set(key, PersistentDataType.BOOLEAN, value);
    }

    /**
     * Removing every setting's entry makes getSetting fall back to the config defaults for all of
     * them. PlayerManager's vanish flag uses a different key and is left untouched.
     */
    public void resetPlayerToDefaults(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();

        for (VanishSetting setting : VanishSetting.values()) {
            NamespacedKey key = new NamespacedKey(plugin, setting.key);
            pdc.remove(key);
        }
    }

}
