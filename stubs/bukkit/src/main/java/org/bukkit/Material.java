// Stand-in for Bukkit's materials: the types the example and tests use, each with its slot count.
package org.bukkit;

public enum Material {
    AIR(0), CHEST(27), HOPPER(5), CRAFTER(9), IRON_INGOT(0), GOLD_INGOT(0), COBBLESTONE(0);

    public final int slots;

    Material(int slots) {
        this.slots = slots;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public NamespacedKey getKey() {
        return new NamespacedKey("minecraft", name().toLowerCase());
    }
}
