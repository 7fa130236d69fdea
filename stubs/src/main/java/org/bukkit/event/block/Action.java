// Stand-in for Paper's org.bukkit.event.block.Action: PHYSICAL is stepping on a pressure plate,
// tripwire or other trigger.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK,
    PHYSICAL
}
