// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit;

public class World {
  public void playSound(Location location, Sound sound, float volume, float pitch) {
    Bukkit.getServer().print("sound " + sound + " at " + location);
  }
}
