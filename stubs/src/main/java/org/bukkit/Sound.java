// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit;

public enum Sound { ANVIL_LAND, LEVEL_UP, NOTE_PLING, ORB_PICKUP }
