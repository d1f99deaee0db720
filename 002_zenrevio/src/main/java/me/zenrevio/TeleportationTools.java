/*
 * Bukkit plugin that serves teleport commands from the values in config.yml. On enable it writes
 * the default config if none exists and runs an update check, which downloads a new version only
 * when auto-update is true. It then registers the four permissions and the plugin as an event
 * listener, and forces config-version to 5. onCommand handles /tptools (info, help, reload,
 * update, compass), /lobby (teleport to fixed coordinates from config) and /tpr (random landing
 * spot found by scanning down a column).
 */
package me.zenrevio;

import java.io.File;
import java.util.Random;
import net.gravitydevelopment.updater.Updater;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportationTools extends JavaPlugin implements Listener{
	
	/**
	 * These objects are added to the plugin manager in onEnable, but onCommand checks the same
	 * node strings directly rather than these fields.
	 */
	public Permission reload = new Permission("tptools.reload");
	public Permission use = new Permission("tptools.use.*");
	public Permission tpr = new Permission("tptools.use.tpr");
	public Permission lobby = new Permission("tptools.use.lobby");

	@Override 
	public void onEnable(){
		getLogger().info("TeleportationTools v" + getDescription().getVersion() + " Enabled!");
		if(!new File(getDataFolder(), "config.yml").exists()) {
			saveDefaultConfig();
		}
		if(getConfig().getBoolean("auto-update")) {
			// DEFAULT lets the updater download the newer file, while NO_DOWNLOAD in the else
			// branch only reports that one exists.
			Updater updater = new Updater(this, 87752, this.getFile(), Updater.UpdateType.DEFAULT, false);
			if(updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
				getLogger().info("New version available! " + updater.getLatestName());
				getLogger().info("Downloading " + updater.getLatestName());
			}else if(updater.getResult() == Updater.UpdateResult.FAIL_DOWNLOAD) {
				getLogger().info("Failed to download " + updater.getLatestName());
			}
			if(updater.getResult() == Updater.UpdateResult.SUCCESS) {
				getLogger().info("Successfully downloaded " + updater.getLatestName());
			}
		}else if(!getConfig().getBoolean("auto-update")) {
			Updater updater = new Updater(this, 87752, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
			if(updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE) {
				getLogger().info("New version available! " + updater.getLatestName());
				getLogger().info("Unable to download " + updater.getLatestName() + " because you set auto-update to false");
			}
		}
		PluginManager pm = getServer().getPluginManager();
		pm.addPermission(reload);
		pm.addPermission(use);
		pm.addPermission(tpr);
		pm.addPermission(lobby);
		pm.registerEvents(this, this);
		
		// A missing key reads as 0, so a fresh or older config also takes this branch; saving and
		// then reloading makes the in-memory config match the file just written.
		if(getConfig().getInt("config-version") != 5){
			this.getConfig().addDefault("config-version", 5);
			this.getConfig().options().copyDefaults(true);
			saveConfig();
			reloadConfig();
		}
	}
	
	@Override
	public void onDisable(){
		getLogger().info("TeleportationTools v" + getDescription().getVersion() + " Disabled!");
	}
	
	@Override
	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args){
		if(cmd.getName().equalsIgnoreCase("tptools")){
			if(args.length == 0){
				s.sendMessage(ChatColor.GREEN + "TeleportationTools v" + getDescription().getVersion());
				s.sendMessage(ChatColor.GREEN + "Type /tptools help for a list of commands");
			}else if(args[0].equalsIgnoreCase("help")){
				s.sendMessage(getDescription().getCommands() + "");
				s.sendMessage(ChatColor.GREEN + "List of commands from Teleportation Tools");
				s.sendMessage("/tpr - It teleports the player to a random location");
				s.sendMessage("/tptools - Shows version");
				s.sendMessage("/tptools reload - Reloads the config.yml");
				s.sendMessage("/tptools update - Resets the config.yml with the latest one");
				s.sendMessage("/tptools compass - Gives you a compass");
				s.sendMessage("/lobby or /hub - Teleports the player to the hub.");
			}
			else if(args[0].equalsIgnoreCase("reload")){
				if(s.hasPermission("tptools.reload")){
					reloadConfig();
					s.sendMessage(ChatColor.GREEN + "Config reloaded");
				}else{
					s.sendMessage("You don't have permission to do this");
				}
			}
			else if(args[0].equalsIgnoreCase("update")){
				if(s.hasPermission("tptools.reload")){
					// Passing true overwrites the existing config.yml with the bundled copy, and
					// the reload that follows makes the new values take effect. This uses the same
					// permission as reload.
					saveResource("config.yml", true);
					reloadConfig();
					s.sendMessage(ChatColor.GREEN + "Config updated");
				}else{
					s.sendMessage("You don't have permission to do this");
				}
			}
			else if(args[0].equalsIgnoreCase("compass") && s instanceof Player){
				((Player) s).getInventory().addItem(new ItemStack(Material.COMPASS));
				s.sendMessage(ChatColor.GREEN + "You have been given a compass");
			}
			return true;
		}else if(cmd.getName().equalsIgnoreCase("lobby") && s instanceof Player){
			Player player = (Player) s;
			// Without either permission, no message is sent, and the method falls through to
			// return true.
			if(player.hasPermission("tptools.use.lobby") || player.hasPermission("tptools.use.*")){
				player.teleport(new Location(getServer().getWorld(getConfig().getString("World")), getConfig().getDouble("x"), getConfig().getDouble("y"), getConfig().getDouble("z")));
				return true;
			}
		}else if(cmd.getName().equalsIgnoreCase("tpr") && s instanceof Player) {
			Player p = (Player) s;
			if(p.hasPermission("tptools.use.tpr") || p.hasPermission("tptools.use.*")) {
				Location loc = p.getLocation();
				Random rand = new Random();
				Location newLoc = null;
				int maxDist = getConfig().getInt("max-distance");
				// nextInt rejects a bound below 1, so max-distance must be positive. With 100, x
				// and z fall in 1..100 as absolute coordinates, not offsets from the player.
				int x = rand.nextInt(maxDist) + 1;
				int y = 150;
				int z = rand.nextInt(maxDist) + 1;
				boolean foundLand = false;
				
				// Scan downwards from y=150 until the first non-air block
				while(!foundLand) {
					newLoc = new Location(p.getWorld(), x, y, z);
					if(newLoc.getBlock().getType() != Material.AIR) {
						foundLand = true;
					}else if(--y < 0) {
						return true;
					}
				}
				
				if(getConfig().getBoolean("multiworld")){
					// In multiworld mode, the player moves only when their current world's name is
					// listed. The target keeps the same coordinates, and an unlisted world means
					// nothing happens.
					for(String world : getConfig().getStringList("worlds")){
						if(p.getWorld().getName().equalsIgnoreCase(world)){
							p.teleport(new Location(getServer().getWorld(world), newLoc.getX(), newLoc.getY() + 1, newLoc.getZ()));
							p.sendMessage(ChatColor.GOLD + "You have been teleported " + (int)newLoc.distance(loc) + " blocks away!");
						}
					}
				}
				if(!getConfig().getBoolean("multiworld")){
					// Adding 1 to y places the player on top of the solid block that was found
					// rather than inside it.
					p.teleport(new Location(p.getWorld(), newLoc.getX(), newLoc.getY() + 1, newLoc.getZ()));
					p.sendMessage(ChatColor.GOLD + "You have been teleported " + (int)newLoc.distance(loc) + " blocks away!");
				}
			}else{
				p.sendMessage("You don't have permission to do this.");
			}
		}
		// Returning true for every path stops Bukkit from printing the command's usage text.
		return true;
	}

}
