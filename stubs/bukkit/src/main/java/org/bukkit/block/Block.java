// Stand-in for a Bukkit block: its place and type, and a container's live inventory and persistent data.
package org.bukkit.block;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

public class Block {

    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private Inventory inventory;
    PersistentDataContainer data = new PersistentDataContainer();
    public final Set<Integer> disabledSlots = new HashSet<>();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        // Bukkit's Block has no getInventory. Here every setType, even to the same type, replaces
        // the inventory with an empty one, or with null for types without slots.
        inventory = type.slots > 0 ? new Inventory(type.slots, this) : null;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockState getState() {
        return switch (type) {
            case HOPPER -> new Hopper(this);
            case CRAFTER -> new Crafter(this);
            default -> new BlockState(this);
        };
    }
}
