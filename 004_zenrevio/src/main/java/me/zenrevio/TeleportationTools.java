/*
 * Bukkit plugin that, on enable, writes the default config if none exists, checks for a newer
 * release (downloading it only when "auto-update" is true) and registers the reload permission.
 * onCommand then serves three command families: tptools for version, help and config reload; lobby
 * and hub, which teleport a player to coordinates stored in the config; and tpr, which drops a
 * player onto the highest solid block at a random column. Each command reads the config when it
 * runs, so a reload takes effect on the next command without a restart.
 */
package me.zenrevio;

import java.io.File;
import java.util.Random;

import net.gravitydevelopment.updater.Updater;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportationTools extends JavaPlugin {
	/**
	 * Registered with the plugin manager in onEnable; the reload subcommand checks the same node
	 * string.
	 */
	public Permission reload = new Permission("tptools.reload");
	
	@Override
	public void onEnable()
	{
		this.getLogger().info("TeleportationTools v" + this.getDescription().getVersion() + " Enabled!");
		// Writing the default config only when the file is missing keeps an edited config.yml from
		// being overwritten on every start.
		if(!new File(this.getDataFolder() , "config.yml").exists())
		{
			saveDefaultConfig();
		}
		if(this.getConfig().getBoolean("auto-update") == true)
		{
			// DEFAULT lets the updater fetch the new file as well as report it; only the available
			// and failed-download results are logged.
			Updater updater = new Updater(this, 87752, this.getFile(), Updater.UpdateType.DEFAULT, false);
		        	if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE)
		        	{
		        		this.getLogger().info("New version available! " + updater.getLatestName());
		        		this.getLogger().info("Downloading " + updater.getLatestName());
		        	}
		        	else if (updater.getResult() == Updater.UpdateResult.FAIL_DOWNLOAD)
		        	{
		        		this.getLogger().info("Failed to download " + updater.getLatestName());
		        	}		
	    }
		else if(this.getConfig().getBoolean("auto-update") != true)
		{
			// NO_DOWNLOAD only checks, so an available update is reported but never installed.
			Updater updater = new Updater(this, 87752, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
	        	if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE)
	        	{
	        		this.getLogger().info("New version available! " + updater.getLatestName());
	        		this.getLogger().info("Unable to download " + updater.getLatestName() + " because you set auto-update to false");
	        	}	
		}
		PluginManager pm = this.getServer().getPluginManager();
		pm.addPermission(reload);
	}
	@Override
	public void onDisable()
	{
		this.getLogger().info("TeleportationTools v" + this.getDescription().getVersion() + " Disabled!");
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if(cmd.getName().equalsIgnoreCase("tptools"))
		{
			// With no arguments only the version banner is shown; an unknown subcommand sends
			// nothing and still returns true.
			if(args.length == 0)
			{
				this.getDescription().getCommands();
				sender.sendMessage(ChatColor.GREEN + "TeleportationTools v" + this.getDescription().getVersion());
				sender.sendMessage(ChatColor.GREEN + "Type /tptools help for a list of commands");
			}
			else if(args[0].equalsIgnoreCase("help"))
			{
				sender.sendMessage(ChatColor.GREEN + "List of commands from Teleportation Tools");
				sender.sendMessage("/tpr - It teleports the player to a random location");
				sender.sendMessage("/tptools - Shows version");
				sender.sendMessage("/tptools reload - Reloads the config.yml");
				sender.sendMessage("/lobby or /hub - Teleports the player to the hub.");
			}
			else if(args[0].equalsIgnoreCase("reload"))
			{
				// Without the permission the reload is skipped silently, with no denial message.
				if(sender.hasPermission("tptools.reload"))
				{
					this.reloadConfig();
					sender.sendMessage(ChatColor.GREEN + "Config reloaded");
				}			
			}			
			return true;
		}
		else if ((cmd.getName().equalsIgnoreCase("lobby") && (sender instanceof Player)) || (cmd.getName().equalsIgnoreCase("hub") && (sender instanceof Player)))
        {
			Player player = (Player) sender;
			// Coordinates come from the integer keys x, y and z, so the player lands on a block
			// corner rather than its centre.
			Location lobby = new Location(this.getServer().getWorld(this.getConfig().getString("World")), this.getConfig().getInt("x"), this.getConfig().getInt("y"), this.getConfig().getInt("z"));
			player.teleport(lobby);
			return true;
        }
        else if (cmd.getName().equalsIgnoreCase("tpr") && (sender instanceof Player))
        {
        	Player player = (Player) sender;
            Location loc = player.getLocation();
            Random rand = new Random();
            
            Location spawnLocation = null;
            
            // nextInt(1000) + 1 yields 1 to 1000, so x and z always fall in the positive quadrant
            // near the world origin.
            int x = rand.nextInt(1000) + 1;
            int y = 150;
            int z = rand.nextInt(1000) + 1;

            // Walk down from y = 150 until the first non-air block is found
            boolean spawnLocationFound = false;
            World world = this.getConfig().getBoolean("specific-world") == true ? this.getServer().getWorld(this.getConfig().getString("specific-world-name")) : player.getWorld();
            while(!spawnLocationFound)
            {
            	Block block = world.getBlockAt(x, y, z);
            	
            	if(block.getType() == Material.AIR)
            	{
            		// A column that is air all the way down returns without teleporting or sending
            		// any message.
            		if(--y < 0)
            		{
            			return true;
            		}
            	}
            	else
            	{
            		spawnLocationFound = true;
            		spawnLocation = new Location(player.getWorld(), x, y, z);
            	}
            }
            if(this.getConfig().getBoolean("specific-world") == true)
            {
            	// One is added to the found block's height so the player stands on top of it; a
            	// first solid block at y 64 puts them at y 65.
            	Location spawn = new Location(this.getServer().getWorld(this.getConfig().getString("specific-world-name")), spawnLocation.getX(), spawnLocation.getY() + 1, spawnLocation.getZ());
            	player.teleport(spawn);
            	
            	// The distance is measured from where the player stood before teleporting to the
            	// found block, then truncated toward zero, so 312.8 is reported as 312.
            	int dist = (int) spawnLocation.distance(loc);
            	
            	player.sendMessage(ChatColor.GOLD + "You have been teleported " + dist + " blocks away!");
            }         
            if(this.getConfig().getBoolean("specific-world") != true)
            {
            	Location spawn = new Location(player.getWorld(), spawnLocation.getX(), spawnLocation.getY() + 1, spawnLocation.getZ());
            	player.teleport(spawn);
            	
            	int dist = (int) spawnLocation.distance(loc);
            	
            	player.sendMessage(ChatColor.GOLD + "You have been teleported " + dist + " blocks away!");
            }         
            // Every tpr request ends here with true, so Bukkit never prints a usage message for
            // it.
            return true;
        }
        return false;
	}	                
}
