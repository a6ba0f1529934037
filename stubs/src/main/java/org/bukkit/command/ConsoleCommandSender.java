// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
