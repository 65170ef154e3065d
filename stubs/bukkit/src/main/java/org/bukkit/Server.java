// Stand-in for the Bukkit server: worlds, events and tasks; it loads the plugin plugin.yml names, routes commands and runs hopper ticks.
package org.bukkit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final List<World> worlds = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private Map<String, Object> description;
    private JavaPlugin plugin;

    public List<World> getWorlds() {
        return worlds;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World createWorld(String name) {
        World world = new World(name);
        worlds.add(world);
        return world;
    }

    public JavaPlugin loadPlugin() throws Exception {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"));
        plugin.onEnable();
        return plugin;
    }

    /**
     * Bukkit's dispatchCommand takes the line without a slash, but this one always drops the first
     * character, so callers here include the slash.
     */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.substring(1).trim().split("\\s+");
        if (((Map<?, ?>) description.get("commands")).containsKey(words[0])) {
            plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage("Unknown command.");
        }
    }

    /**
     * Each hopper here pulls from above and then pushes below on every tick, whereas Minecraft
     * hoppers push first and wait eight game ticks after a transfer.
     */
    public void tick() {
        for (World world : worlds) {
            for (Block block : world.getBlocks()) {
                if (block.getType() == Material.HOPPER) {
                    move(world.getBlockAt(block.getX(), block.getY() + 1, block.getZ()).getInventory(), block.getInventory());
                    move(block.getInventory(), world.getBlockAt(block.getX(), block.getY() - 1, block.getZ()).getInventory());
                }
            }
        }
        scheduler.runQueued();
    }

    // The first filled slot offers one item; it moves unless the event is cancelled or it does not fit.
    private void move(Inventory from, Inventory to) {
        for (int i = 0; from != null && to != null && i < from.getSize(); i++) {
            ItemStack stack = from.getItem(i);
            if (stack == null || stack.getType().isAir()) {
                continue;
            }
            ItemStack one = stack.clone();
            one.setAmount(1);
            if (!pluginManager.callEvent(new InventoryMoveItemEvent(from, one, to)).isCancelled() && to.addItem(one).isEmpty()) {
                stack.setAmount(stack.getAmount() - 1);
                from.setItem(i, stack.getAmount() > 0 ? stack : null);
            }
            return;
        }
    }
}
