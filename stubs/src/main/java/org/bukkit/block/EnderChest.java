// Stand-in for Paper 1.21.1's org.bukkit.block.EnderChest (type only).
package org.bukkit.block;

public interface EnderChest extends BlockState {
}
