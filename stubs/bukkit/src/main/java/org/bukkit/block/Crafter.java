// Stand-in for a Bukkit Crafter's state: which of its slots are disabled.
package org.bukkit.block;

public class Crafter extends BlockState {

    Crafter(Block block) {
        super(block);
    }

    public boolean isSlotDisabled(int slot) {
        return getBlock().disabledSlots.contains(slot);
    }
}
