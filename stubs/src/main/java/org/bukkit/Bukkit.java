// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
  /**
   * Each new Server replaces it; Bukkit's singleton can't be redefined.
   */
  static Server server;

  public static Server getServer() { return server; }
  public static BukkitScheduler getScheduler() { return server.getScheduler(); }
  public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
  public static boolean dispatchCommand(CommandSender sender, String line) { return server.dispatchCommand(sender, line); }
}
