// Stand-in for the Bukkit API of a Minecraft server.
package net.minecraft.server.v1_8_R3;

/** The server's base class for commands; the plug-in calls nothing of it. */
public class CommandExecute {
}
