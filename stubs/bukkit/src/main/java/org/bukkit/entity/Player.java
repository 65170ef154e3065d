// Stand-in for a Bukkit player: the messages it got, its permissions, and where its eyes look.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    public final List<String> messages = new ArrayList<>();
    private final Location eye;
    private final double dx, dy, dz;
    private final Set<String> permissions;

    public Player(Location eye, double dx, double dy, double dz, String... permissions) {
        this.eye = eye;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.permissions = Set.of(permissions);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    /**
     * Unlike Bukkit's exact ray trace, this samples points every 0.05 of t along an unnormalised
     * direction and stops at any non-air block.
     */
    public Block getTargetBlockExact(int maxDistance) {
        for (double t = 0; t <= maxDistance; t += 0.05) {
            Block block = new Location(eye.world(), eye.x() + dx * t, eye.y() + dy * t, eye.z() + dz * t).getBlock();
            if (!block.getType().isAir()) {
                return block;
            }
        }
        return null;
    }
}
