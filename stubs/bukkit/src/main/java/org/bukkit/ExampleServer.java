// Example server on the Bukkit stand-in: a chest over a hopper over a Crafter, and a player whose chat lines come from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ExampleServer {

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Player player = scene(server.createWorld("world"));
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            if (line.startsWith("/")) {
                server.dispatchCommand(player, line);
            }
            for (int i = 0; i < 3; i++) {
                // Bukkit's Server has no tick method because the server runs its own ticks,
                // whereas here the example advances three ticks after each line.
                server.tick();
            }
            player.messages.forEach(m -> System.out.println("  " + m.replaceAll("\u00a7.", "")));
            player.messages.clear();
            for (int y = 65; y >= 63; y--) {
                Block block = server.getWorlds().get(0).getBlockAt(0, y, 0);
                System.out.println("  " + block.getType().getKey().key() + ":" + block.getInventory());
            }
        }
    }

    // Chest at y 65 over the hopper at 64 over the Crafter at 63, whose slot 2 is disabled.
    public static Player scene(World world) {
        Block chest = world.getBlockAt(0, 65, 0), hopper = world.getBlockAt(0, 64, 0), crafter = world.getBlockAt(0, 63, 0);
        chest.setType(Material.CHEST);
        chest.getInventory().setItem(0, new ItemStack(Material.IRON_INGOT, 8));
        chest.getInventory().setItem(1, new ItemStack(Material.COBBLESTONE, 2));
        hopper.setType(Material.HOPPER);
        hopper.getInventory().setItem(0, new ItemStack(Material.IRON_INGOT, 1));
        hopper.getInventory().setItem(2, new ItemStack(Material.GOLD_INGOT, 1));
        crafter.setType(Material.CRAFTER);
        crafter.disabledSlots.add(1);
        // Bukkit's Player is an interface that only the server provides, while here the example
        // builds one itself and hands it the permission string.
        return new Player(new Location(world, 0.5, 64.5, -2.5), 0, 0, 1, "telnora.use");
    }
}
