package net.lansarel.vanishManager.managers;

import me.clip.placeholderapi.PlaceholderAPI;

import net.lansarel.vanishManager.VanishManager;
import net.lansarel.vanishManager.message.MessageUtil;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Formats every text the plugin sends: %prefix%, then {name} and PlaceholderAPI placeholders of the
 * context player, then MiniMessage tags.
 */
public class MessageManager implements MessageUtil {
    private final VanishManager plugin;

    public MessageManager(VanishManager plugin) {
        this.plugin = plugin;
    }

    public void sendMessage(ConfigManager.Key key, Player context, CommandSender to) {
        sendMessage(plugin.getConfigManager().getString(key), context, to);
    }

    public void sendMessage(String text, Player context, CommandSender to) {
        to.sendMessage(format(text, context));
    }

    /**
     * Returns the message unsent; a name found under messages. is replaced by its configured text.
     */
    @Override
    public Component sendMessage(String message, Player context) {
        return format(plugin.getConfig().getString("messages." + message, message), context);
    }

    private Component format(String text, Player context) {
        // The prefix is written with & colour codes, so it is turned into MiniMessage tags first.
        final String prefix = MiniMessage.miniMessage().serialize(LegacyComponentSerializer.legacyAmpersand()
                .deserialize(plugin.getConfigManager().getString(ConfigManager.Key.MSG_PREFIX)));
        String message = text.replace("%prefix%", prefix);
        if (context != null) {
            message = message.replace("{name}", context.getName());
            if (plugin.papi) message = PlaceholderAPI.setPlaceholders(context, message);
        }
        return MiniMessage.miniMessage().deserialize(message);
    }
}
