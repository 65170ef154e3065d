// Stand-in for a Bukkit world: its name and its blocks by x, y and z, air until set.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new LinkedHashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
    }

    public Collection<Block> getBlocks() {
        return List.copyOf(blocks.values());
    }

    public Chunk[] getLoadedChunks() {
        return blocks.values().stream().map(b -> new Chunk(this, b.getX() >> 4, b.getZ() >> 4))
                .distinct().toArray(Chunk[]::new);
    }
}
