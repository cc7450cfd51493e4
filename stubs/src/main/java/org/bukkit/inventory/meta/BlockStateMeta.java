// Stand-in for Paper 1.21.1's org.bukkit.inventory.meta.BlockStateMeta: the block state an item carries.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

public interface BlockStateMeta extends ItemMeta {

    BlockState getBlockState();

    void setBlockState(BlockState blockState);
}
