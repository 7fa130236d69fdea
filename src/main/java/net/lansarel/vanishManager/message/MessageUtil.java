package net.lansarel.vanishManager.message;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * Builds a formatted message for the caller to send. A bare message name such as "vanish_enabled"
 * stands for the configured messages.vanish_enabled.
 */
public interface MessageUtil {
    Component sendMessage(String message, Player context);
}
