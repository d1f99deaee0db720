/*
 * Bukkit plugin that answers one reload command and three teleport commands for players. /hub and
 * /lobby do the same thing: they send the player to fixed x, y, z coordinates from the config in
 * the world named by lobby-world. /tpr picks a random column, finds the highest non-air block at
 * or below y 150 and places the player one block above it. The config file is written from
 * defaults on first enable.
 */
package me.zenrevio;

import java.io.File;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportationTools extends JavaPlugin {

    public Permission reload = new Permission("tptools.reload");

	@Override
	public void onEnable() {
        getLogger().info("TeleportationTools Enabled!");
        // Writes the bundled default config only when config.yml is absent, so an existing file is
        // kept.
        if (new File(getDataFolder(), "config.yml").exists() == false) {
            saveDefaultConfig();
        }
        final PluginManager pm = this.getServer().getPluginManager();
        // Registers the permission held in the reload field, the same node checked in onCommand.
        pm.addPermission(reload);
    }
	
	@Override
    public void onDisable() {
        getLogger().info("TeleportationTools Disabled!");
    }
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{	
        // This branch does not return, so control carries on through the checks below and ends at
        // the final return false.
        if (cmd.getName().equalsIgnoreCase("tptools-reload") && sender.hasPermission("tptools.reload")) {
            this.reloadConfig();
            sender.sendMessage(ChatColor.GREEN + "Config reloaded");
            
        }
		if (cmd.getName().equalsIgnoreCase("hub") && sender instanceof Player) {
			Player player = (Player) sender;
            // Each missing coordinate key falls back to 0.
            int x = getConfig().getInt("x", 0);
            int y = getConfig().getInt("y", 0);
            int z = getConfig().getInt("z", 0);
            player.teleport(new Location(getServer().getWorld(getConfig().getString("lobby-world")), x, y, z));
			return true;
		} 
		if (cmd.getName().equalsIgnoreCase("lobby") && sender instanceof Player) {
			Player player = (Player) sender;
            int x = getConfig().getInt("x", 0);
            int y = getConfig().getInt("y", 0);
            int z = getConfig().getInt("z", 0);
            player.teleport(new Location(getServer().getWorld(getConfig().getString("lobby-world")), x, y, z));
			return true;
		} 
		if (cmd.getName().equalsIgnoreCase("tpr") && sender instanceof Player) {
			Player player = (Player) sender;
            Location originalLocation = player.getLocation();
			Random random = new Random();
			Location teleportLocation = null;
			// nextInt(1000) gives 0 to 999, so adding 1 gives 1 to 1000. For example, 0 becomes 1.
			int x = random.nextInt(1000) + 1;
			int y = 150; 
			int z = random.nextInt(1000) + 1;
			boolean isOnLand = false;
			// When specific-world is true, the block scan uses the world named by
			// specific-world-name. Otherwise it uses the player's current world.
			World world = getConfig().getBoolean("specific-world") == true ? getServer().getWorld(getConfig().getString("specific-world-name")) : player.getWorld();
			// Scan downward from y=150 until the first non-air block is found
			while(isOnLand == false) {
				teleportLocation = new Location(player.getWorld(), x, y, z);
				if (world.getBlockAt(x, y, z).getType() != Material.AIR) {
					isOnLand = true;
				} else if (--y < 0) {
					return true;
				}
			}
            if (getConfig().getBoolean("specific-world") == true) {
			    player.teleport(new Location(getServer().getWorld(getConfig().getString("specific-world-name")), 
                teleportLocation.getX(), teleportLocation.getY() + 1, teleportLocation.getZ()));
			    // The int cast drops the fraction, so 512.7 is reported as 512.
			    player.sendMessage(ChatColor.GOLD + "You have been teleported " + (int) teleportLocation.distance(originalLocation) + " blocks away!");
            }
            if (getConfig().getBoolean("specific-world") == false) {
			    player.teleport(new Location(player.getWorld(), 
                teleportLocation.getX(), teleportLocation.getY() + 1, teleportLocation.getZ()));
			    player.sendMessage(ChatColor.GOLD + "You have been teleported " + (int) teleportLocation.distance(originalLocation) + " blocks away!");
            }
			return true;
		} 
		// Returning false tells Bukkit the command was not handled.
		return false; 
	}

}
