// Stand-in for Paper's org.bukkit.event.inventory.InventoryOpenEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;

public class InventoryOpenEvent extends InventoryEvent implements Cancellable {
    /**
     * Paper's constructor takes an InventoryView.
     */
    public InventoryOpenEvent(HumanEntity player, Inventory inventory) { super(player, inventory); }
}
