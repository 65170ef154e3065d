// Stand-in for a Bukkit inventory: a block's slots.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class Inventory {

    private final ItemStack[] items;
    private final Block holder;

    public Inventory(int size, Block holder) {
        this.items = new ItemStack[size];
        this.holder = holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            ItemStack rest = stacks[n].clone();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < items.length && rest.getAmount() > 0; i++) {
                    boolean empty = items[i] == null || items[i].getType().isAir();
                    // Skipping the holder's disabledSlots is this stub's own rule; Bukkit's Block
                    // keeps no such set.
                    if ((pass == 0 ? empty || !items[i].isSimilar(rest) : !empty) || holder != null && holder.disabledSlots.contains(i)) {
                        continue;
                    }
                    if (empty) {
                        items[i] = new ItemStack(rest.getType(), 0);
                    }
                    // The cap here is 64 for every type, whereas Bukkit's max stack size depends
                    // on the material.
                    int moved = Math.min(rest.getAmount(), items[i].getMaxStackSize() - items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            if (rest.getAmount() > 0) {
                left.put(n, rest);
            }
        }
        return left;
    }

    public Location getLocation() {
        return holder == null ? null : holder.getLocation();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                text.append(" [").append(i + 1).append("] ").append(items[i]);
            }
        }
        return text.length() == 0 ? " empty" : text.toString();
    }
}
