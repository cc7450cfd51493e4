// Stand-in for Paper 1.21.1's org.bukkit.inventory.InventoryView: a player's open top and bottom inventories.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {

    Inventory getTopInventory();

    HumanEntity getPlayer();
}
