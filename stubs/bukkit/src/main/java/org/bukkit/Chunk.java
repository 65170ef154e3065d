// Stand-in for a Bukkit chunk: the 16 by 16 column of a world at chunk coordinates x and z.
package org.bukkit;

import org.bukkit.block.BlockState;

public record Chunk(World world, int x, int z) {

    public BlockState[] getTileEntities() {
        return world.getBlocks().stream()
                .filter(b -> b.getInventory() != null && b.getX() >> 4 == x && b.getZ() >> 4 == z)
                .map(b -> b.getState()).toArray(BlockState[]::new);
    }
}
