// Stand-in for Paper 1.21.1's org.bukkit.block.Barrel: a block state that holds an inventory.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Barrel extends BlockState, InventoryHolder {
}
