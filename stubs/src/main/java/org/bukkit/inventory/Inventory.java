// Stand-in for Paper's org.bukkit.inventory.Inventory: where a container stands.
package org.bukkit.inventory;

import org.bukkit.Location;

public interface Inventory {
    Location getLocation();
}
