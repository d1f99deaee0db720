// Stand-in for the Bukkit API's org.bukkit.entity.Player: a sender with a location and an inventory.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;

    public Player(String name, Location location, String... nodes) {
        super(name, nodes);
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * This stub returns nothing and fires no event, unlike Bukkit, whose teleport fires a teleport
     * event and returns a boolean.
     */
    public void teleport(Location location) {
        if (location.getWorld() == null) {
            throw new IllegalArgumentException("The location has no world");
        }
        this.location = location;
        System.out.println(getName() + " teleported to " + location);
    }
}
