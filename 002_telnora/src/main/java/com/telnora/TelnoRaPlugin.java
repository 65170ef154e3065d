/*
 * Lets a player lock a hopper so each slot that held an item at lock time becomes a filter that
 * takes only its recorded item type. When the hopper pushes items out, that slot keeps one item
 * back. The lock is stored in the hopper's persistent data as a slot bit mask plus one
 * material-key string per slot. The in-memory sets hold block ids of locked hoppers and of hoppers
 * that already have a push queued. Item move events are handled twice. When a locked hopper is the
 * source, the vanilla move is cancelled and transferOne pushes one item next tick. When a locked
 * hopper is the destination, the incoming item is routed into a matching filter slot next tick.
 */
package com.telnora;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Crafter;
import org.bukkit.block.Hopper;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class TelnoRaPlugin extends JavaPlugin implements Listener {

    /**
     * Ids from blockId of hoppers seen with a nonzero mask. It is filled on lock, on chunk scans
     * and on outgoing moves, and emptied on unlock, on block break, or when a move finds the mask
     * gone.
     */
    private final Set<String> lockedHoppers = new HashSet<>();
    /**
     * Ids of source hoppers with a one-item push already scheduled. When add returns false, later
     * events in the same tick are only cancelled, without queuing another task.
     */
    private final Set<String> pendingTransfers = new HashSet<>();

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        // Chunks loaded before the plugin was enabled fire no ChunkLoadEvent, so they are scanned
        // here.
        scanAlreadyLoadedChunks();
        getLogger().info("TelnoRa v1.2.0 enabled - slot filters and Crafter-aware smart feeding.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by a player.");
            return true;
        }

        if (!player.hasPermission("telnora.use")) {
            player.sendMessage(ChatColor.RED + "You don't have permission to use TelnoRa.");
            return true;
        }

        // Gives the first solid block in the line of sight up to 6 blocks away, or null.
        Block target = player.getTargetBlockExact(6);
        if (target == null || !(target.getState() instanceof Hopper hopperState)) {
            player.sendMessage(ChatColor.RED + "Look directly at a hopper within 6 blocks.");
            return true;
        }

        PersistentDataContainer data = hopperState.getPersistentDataContainer();
        // Bit i set means slot i is a filter slot; null and 0 are both treated as unlocked
        // everywhere in this class.
        Integer locked = data.get(lockKey(), PersistentDataType.INTEGER);

        // The status argument only reports the lock; no argument, or any other argument, toggles
        // the lock.
        if (args.length > 0 && args[0].equalsIgnoreCase("status")) {
            if (locked == null || locked == 0) {
                player.sendMessage(ChatColor.YELLOW + "This hopper is not locked.");
            } else {
                player.sendMessage(ChatColor.GREEN + "This hopper is locked. Filter slots: " + formatSlots(locked));
            }
            return true;
        }

        String key = blockId(target);

        // On a locked hopper the command unlocks it. update(true) writes the edited state snapshot
        // back to the block; without it the removals would not stick.
        if (locked != null && locked != 0) {
            data.remove(lockKey());
            clearFilterKeys(data);
            hopperState.update(true);
            lockedHoppers.remove(key);
            pendingTransfers.remove(key);
            player.sendMessage(ChatColor.YELLOW + "Hopper unlocked. Vanilla transfers restored.");
            return true;
        }

        Inventory inventory = hopperState.getInventory();
        int mask = 0;
        // Each occupied slot sets its bit and stores its material key. For example, items in slots
        // 0 and 3 give mask 1 + 8 = 9, which is reported as "1, 4".
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null || item.getType().isAir() || item.getAmount() <= 0) {
                continue;
            }

            mask |= (1 << i);
            data.set(filterKey(i), PersistentDataType.STRING, item.getType().getKey().toString());
        }

        // An empty hopper is not locked, and since the loop stored no filter keys there is nothing
        // to undo.
        if (mask == 0) {
            player.sendMessage(ChatColor.RED + "Put at least one filter item in the hopper before locking it.");
            return true;
        }

        data.set(lockKey(), PersistentDataType.INTEGER, mask);
        hopperState.update(true);
        lockedHoppers.add(key);

        player.sendMessage(ChatColor.GREEN + "Hopper locked! Filter slots: " + formatSlots(mask));
        player.sendMessage(ChatColor.GRAY + "Each locked slot now accepts only its original item type and keeps one reserved.");
        return true;
    }

    @EventHandler
    public void onHopperMove(InventoryMoveItemEvent event) {
        // An inventory that is not tied to a block has a null location and is left to vanilla.
        Location sourceLocation = event.getSource().getLocation();
        if (sourceLocation == null) {
            return;
        }

        Block sourceBlock = sourceLocation.getBlock();
        if (!(sourceBlock.getState() instanceof Hopper hopper)) {
            return;
        }

        String key = blockId(sourceBlock);
        Integer locked = hopper.getPersistentDataContainer().get(lockKey(), PersistentDataType.INTEGER);

        // Unlocked sources keep the vanilla move; dropping the id keeps the set in step after an
        // unlock.
        if (locked == null || locked == 0) {
            lockedHoppers.remove(key);
            return;
        }

        lockedHoppers.add(key);
        // The vanilla move is cancelled; one item is pushed on the next tick, keeping the reserved filter items.
        event.setCancelled(true);

        if (!pendingTransfers.add(key)) {
            return;
        }

        Inventory destination = event.getDestination();
        // The task re-reads the block and the mask, because the hopper may be broken or unlocked
        // before the next tick; destination is the inventory taken from the event.
        getServer().getScheduler().runTask(this, () -> {
            try {
                if (!(sourceLocation.getBlock().getState() instanceof Hopper currentHopper)) {
                    return;
                }

                Integer currentLocked = currentHopper.getPersistentDataContainer()
                        .get(lockKey(), PersistentDataType.INTEGER);
                if (currentLocked == null || currentLocked == 0) {
                    return;
                }

                transferOne(currentHopper, destination, currentLocked);
            } finally {
                // The pending flag is cleared even on an early return or an exception; otherwise
                // this hopper would never queue another push.
                pendingTransfers.remove(key);
            }
        });
    }

    /**
     * Walks the source slots in order and moves one item from the first slot that can spare one
     * and whose item the destination accepts, then stops. A slot whose insert fails is skipped and
     * the next one is tried. A filter slot can give only items above its reserved one, so 5
     * matching items can give 4; other slots can give all they hold.
     */
    private void transferOne(Hopper hopper, Inventory destination, int lockedMask) {
        Inventory hopperInventory = hopper.getInventory();

        for (int i = 0; i < hopperInventory.getSize(); i++) {
            ItemStack stack = hopperInventory.getItem(i);
            if (stack == null || stack.getType().isAir() || stack.getAmount() <= 0) {
                continue;
            }

            boolean filteredSlot = (lockedMask & (1 << i)) != 0;
            if (filteredSlot && !matchesStoredFilter(hopper, i, stack)) {
                continue;
            }

            int reservedAmount = filteredSlot ? 1 : 0;
            if (stack.getAmount() <= reservedAmount) {
                continue;
            }

            // A copy of amount one goes to the destination, so the source stack is changed only by
            // the explicit decrement below.
            ItemStack one = stack.clone();
            one.setAmount(1);

            boolean inserted = false;
            Location destinationLocation = destination.getLocation();

            // Crafters get grid placement and locked hoppers get filter placement. Anything else
            // uses addItem, which counts as inserted only when its leftover map is empty.
            if (destinationLocation != null && destinationLocation.getBlock().getState() instanceof Crafter crafter) {
                inserted = insertIntoCrafter(crafter, one);
            } else if (destinationLocation != null && destinationLocation.getBlock().getState() instanceof Hopper target
                    && lockedMask(target) != 0) {
                // A locked hopper takes the item only into a matching filter slot.
                int targetSlot = findMatchingFilterSlot(target, one, lockedMask(target));
                inserted = targetSlot >= 0;
                if (inserted) {
                    ItemStack current = target.getInventory().getItem(targetSlot);
                    if (current == null || current.getType().isAir()) {
                        target.getInventory().setItem(targetSlot, one);
                    } else {
                        current.setAmount(current.getAmount() + 1);
                        target.getInventory().setItem(targetSlot, current);
                    }
                }
            } else {
                Map<Integer, ItemStack> remaining = destination.addItem(one);
                inserted = remaining.isEmpty();
            }

            // The source loses its item only after a successful insert, so a full destination
            // leaves it unchanged.
            if (inserted) {
                int newAmount = stack.getAmount() - 1;
                if (newAmount <= 0) {
                    hopperInventory.setItem(i, null);
                } else {
                    stack.setAmount(newAmount);
                    hopperInventory.setItem(i, stack);
                }
                return;
            }
        }
    }

    /**
     * Two passes over the 3x3 grid, skipping disabled slots. The first tops up an enabled slot
     * holding a similar, non-full stack; only if none exists does the second put the item into the
     * first empty enabled slot. For example, with 3 planks in slot 0 and slot 4 empty, a plank
     * makes slot 0 hold 4. Returns false when neither pass finds room.
     */
    private boolean insertIntoCrafter(Crafter crafter, ItemStack one) {
        Inventory crafterInventory = crafter.getInventory();

        // Math.min keeps the loop to the grid slots 0 to 8 even if the inventory reports more.
        for (int i = 0; i < Math.min(9, crafterInventory.getSize()); i++) {
            if (crafter.isSlotDisabled(i)) {
                continue;
            }

            ItemStack existing = crafterInventory.getItem(i);
            if (existing == null || existing.getType().isAir() || !existing.isSimilar(one)) {
                continue;
            }

            if (existing.getAmount() >= existing.getMaxStackSize()) {
                continue;
            }

            existing.setAmount(existing.getAmount() + 1);
            crafterInventory.setItem(i, existing);
            return true;
        }

        for (int i = 0; i < Math.min(9, crafterInventory.getSize()); i++) {
            if (crafter.isSlotDisabled(i)) {
                continue;
            }

            ItemStack existing = crafterInventory.getItem(i);
            if (existing == null || existing.getType().isAir()) {
                crafterInventory.setItem(i, one.clone());
                return true;
            }
        }

        return false;
    }

    /**
     * Handles moves into a locked hopper from a source that is not a locked hopper. Moves that no
     * filter slot can take are cancelled outright. Otherwise the vanilla move is still cancelled
     * and one item is moved by hand on the next tick.
     */
    @EventHandler
    public void onLockedHopperInput(InventoryMoveItemEvent event) {
        Location destinationLocation = event.getDestination().getLocation();
        if (destinationLocation == null) {
            return;
        }

        Block destinationBlock = destinationLocation.getBlock();
        if (!(destinationBlock.getState() instanceof Hopper hopper)) {
            return;
        }

        Integer locked = hopper.getPersistentDataContainer().get(lockKey(), PersistentDataType.INTEGER);
        if (locked == null || locked == 0) {
            return;
        }

        // A locked source hopper's own handler makes this move, so that it keeps its reserved items.
        Location sourceLocation = event.getSource().getLocation();
        if (sourceLocation != null && sourceLocation.getBlock().getState() instanceof Hopper source && lockedMask(source) != 0) {
            return;
        }

        ItemStack incoming = event.getItem();
        // Only filter slots whose stored type matches and which have room are candidates.
        int targetSlot = findMatchingFilterSlot(hopper, incoming, locked);

        if (targetSlot < 0) {
            event.setCancelled(true);
            return;
        }

        ItemStack existing = hopper.getInventory().getItem(targetSlot);
        if (existing != null && !existing.getType().isAir() && existing.getAmount() >= existing.getMaxStackSize()) {
            event.setCancelled(true);
            return;
        }

        // The event is cancelled even when the item is accepted, so vanilla cannot drop it into a
        // slot that is not a filter slot.
        event.setCancelled(true);

        // Only one item is moved per event, whatever amount the event's item carries.
        ItemStack one = incoming.clone();
        one.setAmount(1);

        getServer().getScheduler().runTask(this, () -> {
            if (!(destinationLocation.getBlock().getState() instanceof Hopper currentHopper)) {
                return;
            }

            Integer currentLocked = currentHopper.getPersistentDataContainer()
                    .get(lockKey(), PersistentDataType.INTEGER);
            if (currentLocked == null || currentLocked == 0) {
                return;
            }

            // The slot is looked up again, because the hopper's contents may have changed since
            // the event.
            int currentTargetSlot = findMatchingFilterSlot(currentHopper, one, currentLocked);
            if (currentTargetSlot < 0) {
                return;
            }

            // One item is taken from the source before it is inserted, so an item that left the source
            // since the event is not copied; the slot found above has room for it. It is the first
            // similar stack in the source, not necessarily the slot vanilla chose.
            if (sourceLocation != null && !removeOneSimilar(event.getSource(), one)) {
                return;
            }

            // An empty slot gets a copy of the item; a similar, non-full stack grows by one.
            Inventory inventory = currentHopper.getInventory();
            ItemStack current = inventory.getItem(currentTargetSlot);

            if (current == null || current.getType().isAir()) {
                inventory.setItem(currentTargetSlot, one.clone());
            } else if (current.isSimilar(one) && current.getAmount() < current.getMaxStackSize()) {
                current.setAmount(current.getAmount() + 1);
                inventory.setItem(currentTargetSlot, current);
            }
        });
    }

    /**
     * Returns the lowest locked slot whose filter accepts the item and that is empty or holds a
     * similar, non-full stack, or -1 if there is none. For example, mask 6 checks only slots 1 and
     * 2.
     */
    private int findMatchingFilterSlot(Hopper hopper, ItemStack item, int lockedMask) {
        Inventory inventory = hopper.getInventory();

        for (int i = 0; i < inventory.getSize(); i++) {
            if ((lockedMask & (1 << i)) == 0) {
                continue;
            }

            if (!matchesStoredFilter(hopper, i, item)) {
                continue;
            }

            ItemStack current = inventory.getItem(i);
            if (current == null || current.getType().isAir()) {
                return i;
            }

            if (current.isSimilar(item) && current.getAmount() < current.getMaxStackSize()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * With a stored key, only the material key is compared, so names, enchantments and other meta
     * are ignored. With no stored key it falls back to isSimilar against the slot's current item,
     * which fails if the slot is empty.
     */
    private boolean matchesStoredFilter(Hopper hopper, int slot, ItemStack item) {
        String stored = hopper.getPersistentDataContainer()
                .get(filterKey(slot), PersistentDataType.STRING);

        if (stored == null) {
            ItemStack current = hopper.getInventory().getItem(slot);
            return current != null && current.isSimilar(item);
        }

        return item.getType().getKey().toString().equals(stored);
    }

    /**
     * Takes one item from the first similar stack and clears the slot when that stack held one.
     * Returns false when no similar stack is found, so the caller skips the insert.
     */
    private boolean removeOneSimilar(Inventory inventory, ItemStack item) {
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack == null || stack.getType().isAir()) {
                continue;
            }

            if (stack.isSimilar(item)) {
                if (stack.getAmount() <= 1) {
                    inventory.setItem(i, null);
                } else {
                    stack.setAmount(stack.getAmount() - 1);
                    inventory.setItem(i, stack);
                }
                return true;
            }
        }
        return false;
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        scanChunk(event.getChunk());
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Only the in-memory ids are cleared here.
        if (event.getBlock().getState() instanceof Hopper) {
            String key = blockId(event.getBlock());
            lockedHoppers.remove(key);
            pendingTransfers.remove(key);
        }
    }

    private void scanAlreadyLoadedChunks() {
        for (World world : getServer().getWorlds()) {
            for (Chunk chunk : world.getLoadedChunks()) {
                scanChunk(chunk);
            }
        }
    }

    private void scanChunk(Chunk chunk) {
        // Only hoppers with a nonzero stored mask are added; a scan never removes ids.
        for (BlockState state : chunk.getTileEntities()) {
            if (!(state instanceof Hopper hopper)) {
                continue;
            }

            Integer locked = hopper.getPersistentDataContainer()
                    .get(lockKey(), PersistentDataType.INTEGER);
            if (locked != null && locked != 0) {
                lockedHoppers.add(blockId(state.getBlock()));
            }
        }
    }

    /**
     * World name plus block coordinates, such as world:10:64:-3; this string is the key in both id
     * sets.
     */
    private String blockId(Block block) {
        return block.getWorld().getName() + ":" + block.getX() + ":" + block.getY() + ":" + block.getZ();
    }

    /**
     * A new key object is built on each call; keys with the same namespace and name are equal, so
     * every call reaches the same entry.
     */
    private NamespacedKey lockKey() {
        return new NamespacedKey("telnora", "locked_slots");
    }

    private int lockedMask(Hopper hopper) {
        Integer locked = hopper.getPersistentDataContainer().get(lockKey(), PersistentDataType.INTEGER);
        return locked == null ? 0 : locked;
    }

    /**
     * Keys run from filter_0 to filter_4, one per hopper slot index.
     */
    private NamespacedKey filterKey(int slot) {
        return new NamespacedKey("telnora", "filter_" + slot);
    }

    private void clearFilterKeys(PersistentDataContainer data) {
        // Five iterations cover the five hopper slots, the same bit range that formatSlots reads.
        for (int i = 0; i < 5; i++) {
            data.remove(filterKey(i));
        }
    }

    /**
     * Lists set bits 0 to 4 as 1-based slot numbers joined by commas; mask 5 gives "1, 3".
     */
    private String formatSlots(int mask) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            if ((mask & (1 << i)) != 0) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(i + 1);
            }
        }
        return builder.toString();
    }
}
