/*
 * Maps each config option to a path and a typed default, reads values with that default as the
 * fallback, and fills in missing entries when migrating. Other managers read options through the
 * Key enum rather than raw paths, so adding an option means adding one constant here.
 */
package net.lansarel.vanishManager.managers;

import net.lansarel.vanishManager.VanishManager;

public class ConfigManager {
    private final VanishManager plugin;

    /**
     * Each constant pairs a dotted YAML path with a default whose runtime type is Boolean, Integer
     * or String. The getter used must match that type, because each getter casts defaultValue and
     * a mismatch throws ClassCastException.
     */
    public enum Key {
        PER_PLAYER_SETTINGS("vanish-settings.per-player-settings", true),
        DEFAULT_FAKE_JOIN_MESSAGES("vanish-settings.defaults.fake-join-messages", true),
        DEFAULT_PERSIST_VANISH("vanish-settings.defaults.persist-vanish", true),
        DEFAULT_LOGIN_VANISH("vanish-settings.defaults.login-vanish", false),
        DEFAULT_DISABLE_JOIN_MESSAGES("vanish-settings.defaults.disable-join-messages", true),
        DEFAULT_DISABLE_ITEM_PICKUP("vanish-settings.defaults.disable-item-pickup", false),
        DEFAULT_DISABLE_ITEM_DROP("vanish-settings.defaults.disable-item-drop", false),
        DEFAULT_DISABLE_BLOCK_BREAK("vanish-settings.defaults.disable-block-break", false),
        DEFAULT_DISABLE_BLOCK_DETECTION("vanish-settings.defaults.disable-block-detection", true),
        DEFAULT_ACTION_BAR("vanish-settings.defaults.action-bar", true),

        ACTIONBAR_ENABLED("vanish-settings.actionbar.enabled", true),
        /**
         * The interval is in server ticks. PlayerManager uses it as both the first delay and the
         * period, so the default of 3 repeats the action bar every 3 ticks.
         */
        ACTIONBAR_INTERVAL("vanish-settings.actionbar.interval", 3),
        ACTIONBAR_FORMAT("vanish-settings.actionbar.format", "<gray>You are currently vanished."),

        ESSENTIALSX_ENABLED("hooks.essentialsx.enabled", true),
        UPDATE_CHECKER_ENABLED("updater.check-updates", true),
        UPDATE_CHECKER_MESSAGE("updater.join-message", true),

        MSG_PREFIX("messages.prefix", "&e[&6VanishManager&e] "),
        MSG_VANISH_ENABLED("messages.vanish_enabled", "%prefix%<green>Vanish enabled!"),
        MSG_VANISH_DISABLED("messages.vanish_disabled", "%prefix%<green>Vanish disabled!"),
        MSG_NO_PERMISSION("messages.no_permission", "%prefix%<red>You do not have permission"),
        MSG_FAKE_JOIN("messages.fake_join", "{name} has joined the game"),
        MSG_FAKE_LEAVE("messages.fake_leave", "{name} has left the game"),
        MSG_RELOAD("messages.reload", "%prefix%<green>VanishManager reloaded!"),
        MSG_STAFF_JOIN_NOTIF("messages.staff_join_notif", "%prefix%<yellow>{name} <gold>has joined while vanished"),
        MSG_STAFF_LEAVE_NOTIF("messages.staff_leave_notif", "%prefix%<yellow>{name} <gold>has left while vanished"),
        MSG_STAFF_VANISH_FAKE_NOTIF("messages.staff_vanish_fake_notif", "%prefix%<yellow>{name} <gold>has vanished with a fake leave message"),
        MSG_STAFF_UNVANISH_FAKE_NOTIF("messages.staff_unvanish_fake_notif", "%prefix%<yellow>{name} <gold>has unvanished with a fake join message"),
        MSG_STAFF_VANISH_NOTIF("messages.staff_vanish_notif", "%prefix%<yellow>{name} <gold>has vanished"),
        MSG_STAFF_UNVANISH_NOTIF("messages.staff_unvanish_notif", "%prefix%<yellow>{name} <gold>has unvanished");

        public final String path;
        public final Object defaultValue;

        Key(String path, Object defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }
    }

    public ConfigManager(VanishManager plugin) {
        this.plugin = plugin;
    }

    public boolean getBoolean(Key key) {
        // Falls back to the key's default when the path is absent, so a missing
        // per-player-settings entry yields true.
        return plugin.getConfig().getBoolean(key.path, (Boolean) key.defaultValue);
    }

    public String getString(Key key) {
        return plugin.getConfig().getString(key.path, (String) key.defaultValue);
    }

    public int getInt(Key key) {
        return plugin.getConfig().getInt(key.path, (Integer) key.defaultValue);
    }

    /**
     * Writes the default into each key whose path has no value, so an existing file gains new
     * options without any edited value being overwritten. It then drops the
     * hooks.essentialsx.disable-afk entry if the file has one.
     */
    public void migrate() {
        boolean updated = false;
        for (Key key : Key.values()) {
            if (plugin.getConfig().get(key.path) == null) {
                plugin.getConfig().set(key.path, key.defaultValue);
                updated = true;
            }
        }

        if (plugin.getConfig().contains("hooks.essentialsx.disable-afk")) {
            plugin.getConfig().set("hooks.essentialsx.disable-afk", null);
            updated = true;
        }

        // Saving only when something changed avoids rewriting the file on a load where nothing was
        // missing.
        if (updated) {
            plugin.saveConfig();
        }
    }

}
