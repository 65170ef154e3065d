// Stand-in for a Bukkit block state: a snapshot of a block whose persistent data is a copy until update.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

public class BlockState {

    private final Block block;
    private final PersistentDataContainer data;

    BlockState(Block block) {
        this.block = block;
        this.data = new PersistentDataContainer(block.data);
    }

    public Block getBlock() {
        return block;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public Inventory getInventory() {
        return block.getInventory();
    }

    public boolean update(boolean force) {
        block.data = new PersistentDataContainer(data);
        return true;
    }
}
