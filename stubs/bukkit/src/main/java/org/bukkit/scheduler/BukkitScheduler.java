// Stand-in for Bukkit's scheduler: tasks wait for the next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Runnable> queue = new ArrayList<>();

    public void runTask(JavaPlugin plugin, Runnable task) {
        queue.add(task);
    }

    public void runQueued() {
        List<Runnable> due = List.copyOf(queue);
        queue.clear();
        due.forEach(Runnable::run);
    }
}
