// Stand-in for Paper 1.21.1's org.bukkit.block.BlockState (type only).
package org.bukkit.block;

public interface BlockState {
}
