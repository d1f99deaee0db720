/*
 * Bukkit plugin entry class that prepares its config and update check on enable, registers two
 * permissions, and serves the tptools, lobby/hub and tpr commands from one onCommand. Config
 * values are read again on every command, so a reload changes teleport targets without a restart.
 * Random teleports pick x and z in 1..1000 and scan downward from y=150 for solid ground.
 */
package me.zenrevio;

import java.io.File;
import java.util.Random;

import net.gravitydevelopment.updater.Updater;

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
	public Permission use = new Permission("tptools.use");

    public void onEnable() {
        getLogger().info("TeleportationTools v" + this.getDescription().getVersion() + " Enabled!");
        File config = new File(this.getDataFolder(), "config.yml");
        // Writing the default config only when the file is absent keeps a server owner's edits
        // from being overwritten on each start.
        if(!config.exists()) {
        	this.saveDefaultConfig();
        } if(getConfig().getBoolean("auto-update")) {
        	// With auto-update on, the DEFAULT mode lets the updater download the new build; the
        	// branch below uses NO_DOWNLOAD, which only reports availability.
        	Updater updater = new Updater(this, 87752, getFile(), Updater.UpdateType.DEFAULT, false);
        	if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
        		getLogger().info("New version available! " + updater.getLatestName());
	        	getLogger().info("Downloading " + updater.getLatestName());
	        } else if (updater.getResult() == Updater.UpdateResult.FAIL_DOWNLOAD) {
	        	getLogger().info("Failed to download " + updater.getLatestName());
        	}
        } else if(!getConfig().getBoolean("auto-update")) {
        	Updater updater = new Updater(this, 87752, getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
	        if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
	        	getLogger().info("New version available! " + updater.getLatestName());
	        	getLogger().info("Unable to download " + updater.getLatestName() + " because you set auto-update to false");
	        }
        }
        
        PluginManager pm = this.getServer().getPluginManager();
        pm.addPermission(reload);
        pm.addPermission(use);
    }
    
    public void onDisable() {
    	getLogger().info("TeleportationTools v" + this.getDescription().getVersion() + " Disabled!");
	}
    
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("tptools")) {
        	// Any subcommand other than help or reload falls through to return true, so Bukkit
        	// shows no usage text.
        	if(args.length == 0) {
	        	this.getDescription().getCommands();
	            sender.sendMessage(ChatColor.GREEN + "TeleportationTools v" + this.getDescription().getVersion());
	            sender.sendMessage(ChatColor.GREEN + "Type /tptools help for a list of commands");
        	} else if(args[0].equalsIgnoreCase("help")) {
        		sender.sendMessage(ChatColor.GREEN + "List of commands from Teleportation Tools");
        		sender.sendMessage("/tpr - It teleports the player to a random location");
        		sender.sendMessage("/tptools - Shows version");
        		sender.sendMessage("/tptools reload - Reloads the config.yml");
        		sender.sendMessage("/lobby or /hub - Teleports the player to the hub.");
        	} else if(args[0].equalsIgnoreCase("reload")) {
        		// Senders without the reload permission get no reply at all.
        		if(sender.hasPermission("tptools.reload")) {
		            this.reloadConfig();
		            sender.sendMessage(ChatColor.GREEN + "Config reloaded");
        		}
        	}
            return true;
        } else if (cmd.getName().equalsIgnoreCase("lobby") && sender instanceof Player || cmd.getName().equalsIgnoreCase("hub") && sender instanceof Player) {
        	Player player = (Player) sender;
        	if(player.hasPermission("tptools.use")) {
        		// The world is looked up by the name stored under World, and the coordinates are
        		// read as whole numbers.
        		player.teleport(new Location(getServer().getWorld(getConfig().getString("World")), getConfig().getInt("x"), getConfig().getInt("y"), getConfig().getInt("z")));
    	        return true;
        	}
        } else if(cmd.getName().equalsIgnoreCase("tpr") && sender instanceof Player) {
	        Player player = (Player) sender;
	        
	        if(player.hasPermission("tptools.use")) {
		        Location originLoc = player.getLocation();
		        
		        Random random = new Random();
		        // nextInt(1000) yields 0..999, so rx and rz range over 1..1000.
		        int rx = (1 + random.nextInt(1000));
		        int ry = 150;
		        int rz = (1 + random.nextInt(1000));
		        
		        // Walk down from y=150 until the first non-air block
		        boolean isOnLand = false;
		        Location newLoc = null;
		        // The block scan uses this world, which is specific-world-name when specific-world
		        // is set and otherwise the player's own world.
		        World world = getConfig().getBoolean("specific-world") ? getServer().getWorld(getConfig().getString("specific-world-name")) : player.getWorld();
		        while(!isOnLand) {
		            // Only the coordinates of newLoc matter later; the teleport builds a fresh
		            // Location in the target world.
		            newLoc = new Location(player.getWorld(), rx,ry,rz);
		            if(!(world.getBlockAt(rx, ry, rz).getType() == Material.AIR)) {
		                isOnLand = true;
		            } else if(--ry < 0) {
		                return true;
		            }
		        }
		        
		        if(getConfig().getBoolean("specific-world")) {
		        	// Adding 1 to Y places the player on top of the found block.
		        	player.teleport(new Location(getServer().getWorld(getConfig().getString("specific-world-name")), newLoc.getX(), newLoc.getY() + 1, newLoc.getZ()));
		        	// Distance is measured from the found block, not the spot one above, and
		        	// truncated: origin (0,64,0) to block (300,64,400) reports 500.
		        	player.sendMessage(ChatColor.GOLD + "You have been teleported " + (int)newLoc.distance(originLoc) + " blocks away!");
		        } if(!getConfig().getBoolean("specific-world")) {
		        	player.teleport(new Location(player.getWorld(), newLoc.getX(), newLoc.getY() + 1, newLoc.getZ()));
		        	player.sendMessage(ChatColor.GOLD + "You have been teleported " + (int)newLoc.distance(originLoc) + " blocks away!");
		        }
		
		        return true;
	        }
        }
        // Reached for unknown commands and for lobby, hub or tpr when the sender is not a Player
        // or lacks tptools.use, so Bukkit prints the usage message.
        return false;
    }
}
