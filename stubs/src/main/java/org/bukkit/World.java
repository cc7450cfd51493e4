// Stand-in for Paper 1.21.1's org.bukkit.World: the member FrozenSell calls.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {

    Item dropItemNaturally(Location location, ItemStack item);
}
