/*
 * Drives the plugin through an in-memory Server set up by ExampleServer.scene: a chest at y 65
 * over a hopper at 64 over a Crafter at 63, and a player with telnora.use looking along +z at the
 * hopper. Each test gets its own server and world, and enable loads the plugin from plugin.yml
 * before every test. reply sends a command and returns the first message sent back. In each tick,
 * every hopper pulls one item from above and pushes one below, and then the scheduler runs its
 * queued tasks.
 */
package com.telnora;

import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.bukkit.ChatColor.YELLOW;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ExampleServer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TelnoRaPluginTest {

    private final Server server = new Server();
    private final World world = server.createWorld("world");
    private final Player player = ExampleServer.scene(world);
    private final Block chest = world.getBlockAt(0, 65, 0), hopper = world.getBlockAt(0, 64, 0), crafter = world.getBlockAt(0, 63, 0);

    @BeforeEach
    void enable() throws Exception {
        server.loadPlugin();
    }

    /**
     * Clears earlier messages first, so get(0) is this command's first reply; a command that sends
     * nothing makes it throw.
     */
    private String reply(Player sender, String line) {
        sender.messages.clear();
        server.dispatchCommand(sender, line);
        return sender.messages.get(0);
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) {
            server.tick();
        }
    }

    private void lockWithIron(int amount) {
        // Removing the chest leaves the hopper nothing above to pull from. The amount set in slot
        // 0 becomes the iron it holds when the command locks it, with slots 1 and 3 as filters.
        chest.setType(Material.AIR);
        hopper.getInventory().getItem(0).setAmount(amount);
        reply(player, "/telnora");
    }

    @Test
    void enablingTracksLockedHoppersAndChunkLoadAndBlockBreakKeepTheSet() throws Exception {
        reply(player, "/telnora");
        // A second plugin instance on the same server must rebuild its set on enable from the lock
        // data that the command above stored on the hopper.
        TelnoRaPlugin enabled = (TelnoRaPlugin) server.loadPlugin();
        // lockedHoppers is private, so reflection reads it; each entry is the world name and x, y,
        // z joined by colons.
        Field tracked = TelnoRaPlugin.class.getDeclaredField("lockedHoppers");
        tracked.setAccessible(true);
        assertEquals(Set.of("world:0:64:0"), tracked.get(enabled));
        // Breaking the hopper drops it from the set, and a load of its chunk finds it again
        // through its lock data, which is still stored.
        server.getPluginManager().callEvent(new BlockBreakEvent(hopper));
        assertEquals(Set.of(), tracked.get(enabled));
        server.getPluginManager().callEvent(new ChunkLoadEvent(world.getLoadedChunks()[0]));
        assertEquals(Set.of("world:0:64:0"), tracked.get(enabled));
    }

    @Test
    void commandIsRefusedWithoutPlayerPermissionHopperOrFilterItems() {
        List<String> console = new ArrayList<>();
        // A lambda is a CommandSender that is not a Player, so the command must refuse it.
        server.dispatchCommand(console::add, "/telnora");
        assertEquals(List.of("This command can only be used by a player."), console);
        Location eye = new Location(world, 0.5, 64.5, -2.5);
        assertEquals(RED + "You don't have permission to use TelnoRa.", reply(new Player(eye, 0, 0, 1), "/telnora"));
        // From z -7.5 looking along +z, the hopper at z 0 is 7.5 blocks away, beyond the 6-block
        // reach.
        Player tooFar = new Player(new Location(world, 0.5, 64.5, -7.5), 0, 0, 1, "telnora.use");
        assertEquals(RED + "Look directly at a hopper within 6 blocks.", reply(tooFar, "/telnora"));
        // Emptying the iron in slot 0 and the gold in slot 2 leaves the hopper with no filter
        // items.
        hopper.getInventory().setItem(0, null);
        hopper.getInventory().setItem(2, null);
        assertEquals(RED + "Put at least one filter item in the hopper before locking it.", reply(player, "/telnora"));
    }

    @Test
    void commandLocksFilledSlotsShowsStatusAndUnlocks() {
        assertEquals(YELLOW + "This hopper is not locked.", reply(player, "/telnora status"));
        // Slots 0 and 2 hold iron and gold and are reported counting from one as 1 and 3; filter_2
        // stores the gold under its slot index 2.
        assertEquals(GREEN + "Hopper locked! Filter slots: 1, 3", reply(player, "/telnora"));
        PersistentDataContainer data = hopper.getState().getPersistentDataContainer();
        assertEquals(5, data.get(new NamespacedKey("telnora", "locked_slots"), PersistentDataType.INTEGER));
        assertEquals("minecraft:gold_ingot", data.get(new NamespacedKey("telnora", "filter_2"), PersistentDataType.STRING));
        assertEquals(GREEN + "This hopper is locked. Filter slots: 1, 3", reply(player, "/telnora status"));

        assertEquals(YELLOW + "Hopper unlocked. Vanilla transfers restored.", reply(player, "/telnora"));
        data = hopper.getState().getPersistentDataContainer();
        assertNull(data.get(new NamespacedKey("telnora", "locked_slots"), PersistentDataType.INTEGER));
        assertNull(data.get(new NamespacedKey("telnora", "filter_2"), PersistentDataType.STRING));
        chest.setType(Material.AIR);
        // With the lock gone, two ticks push as they would without the plugin: iron from slot 1
        // goes to Crafter slot 1. Gold goes next, skipping the occupied slot 1 and the disabled
        // slot 2, and lands in 3.
        tick(2);
        assertEquals(" [1] iron_ingot x1 [3] gold_ingot x1", crafter.getInventory().toString());
    }

    @Test
    void lockedHopperFeedsOneItemATickAndKeepsOneInEachFilterSlot() {
        // Three iron minus the one kept as filter leaves two to feed, so the third tick moves
        // nothing, and the single gold is never fed.
        lockWithIron(3);
        tick(3);
        assertEquals(" [1] iron_ingot x1 [3] gold_ingot x1", hopper.getInventory().toString());
        assertEquals(" [1] iron_ingot x2", crafter.getInventory().toString());
    }

    @Test
    void crafterIsToppedUpBeforeEmptySlotsAndItsDisabledSlotsAreSkipped() {
        crafter.getInventory().setItem(0, new ItemStack(Material.COBBLESTONE, 1));
        crafter.getInventory().setItem(3, new ItemStack(Material.IRON_INGOT, 63));
        // Two iron are spare. The first fills the 63-stack in slot 4 to 64. The second goes to the
        // first free slot: slot 1 holds cobblestone and slot 2 is disabled, so it lands in slot 3.
        lockWithIron(3);
        tick(2);
        assertEquals(" [1] cobblestone x1 [3] iron_ingot x1 [4] iron_ingot x64", crafter.getInventory().toString());
    }

    @Test
    void onlyOneTransferIsPendingPerHopper() {
        lockWithIron(5);
        // These two events, plus the one the tick fires itself, all ask to move from the same
        // hopper before queued tasks run; still only one item may arrive.
        for (int i = 0; i < 2; i++) {
            server.getPluginManager().callEvent(new InventoryMoveItemEvent(hopper.getInventory(),
                    new ItemStack(Material.IRON_INGOT, 1), crafter.getInventory()));
        }
        tick(1);
        assertEquals(" [1] iron_ingot x1", crafter.getInventory().toString());
    }

    @Test
    void lockedHopperTakesOnlyItsFilterTypesIntoTheirFilterSlots() {
        // With the Crafter gone the hopper cannot push, so only pulls from the chest change it.
        crafter.setType(Material.AIR);
        chest.getInventory().setItem(0, new ItemStack(Material.GOLD_INGOT, 2));
        reply(player, "/telnora");
        InventoryMoveItemEvent other = new InventoryMoveItemEvent(chest.getInventory(),
                new ItemStack(Material.COBBLESTONE, 1), hopper.getInventory());
        assertTrue(server.getPluginManager().callEvent(other).isCancelled());
        tick(1);
        // The tick pulls one gold from the chest's first slot into filter slot 3, not into the
        // first free slot 2.
        assertEquals(" [1] iron_ingot x1 [3] gold_ingot x2", hopper.getInventory().toString());
        assertEquals(" [1] gold_ingot x1 [2] cobblestone x2", chest.getInventory().toString());
        server.getPluginManager().callEvent(new InventoryMoveItemEvent(chest.getInventory(),
                new ItemStack(Material.GOLD_INGOT, 1), hopper.getInventory()));
        // The chest slot is emptied before the next tick, so the gold move asked for above finds
        // nothing. The tick's own pull offers cobblestone, which is refused.
        chest.getInventory().setItem(0, null);
        tick(1);
        assertEquals(" [1] iron_ingot x1 [3] gold_ingot x2", hopper.getInventory().toString());
    }

    @Test
    void lockedHopperFeedsALockedHopperOnlyItsFilterTypesAndKeepsItsReservedItems() {
        // Setting the type gives this block a fresh, empty five-slot inventory. It is then locked
        // with iron as its slot 1 filter by a player whose ray meets it at y 63.
        crafter.setType(Material.HOPPER);
        crafter.getInventory().setItem(0, new ItemStack(Material.IRON_INGOT, 1));
        reply(new Player(new Location(world, 0.5, 63.5, -2.5), 0, 0, 1, "telnora.use"), "/telnora");
        hopper.getInventory().getItem(2).setAmount(2);
        lockWithIron(3);
        // The two spare iron go down, and gold is refused by the lower hopper's iron filter. The
        // upper hopper keeps one iron and both gold.
        tick(3);
        assertEquals(" [1] iron_ingot x1 [3] gold_ingot x2", hopper.getInventory().toString());
        assertEquals(" [1] iron_ingot x3", crafter.getInventory().toString());
    }
}
