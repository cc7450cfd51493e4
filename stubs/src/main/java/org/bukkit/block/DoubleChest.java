// Stand-in for Paper 1.21.1's org.bukkit.block.DoubleChest: the holder of a double chest's inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {

    private final Inventory inventory;

    public DoubleChest(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() { return inventory; }
}
