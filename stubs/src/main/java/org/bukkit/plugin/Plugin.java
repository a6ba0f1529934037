// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
  Server getServer();
}
