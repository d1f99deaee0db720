// Stand-in for the Bukkit API's org.bukkit.Material: air, the ground and the compass.
package org.bukkit;

public enum Material {
    AIR, STONE, COMPASS
}
