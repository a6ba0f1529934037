// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
  private final World world;
  private final double x, y, z;

  public Location(World world, double x, double y, double z) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Block getBlock() { return new Block(world); }
  /** A new location, moved by the given distances. */
  public Location add(double dx, double dy, double dz) { return new Location(world, x + dx, y + dy, z + dz); }
  @Override public boolean equals(Object o) { return o instanceof Location && ((Location) o).world == world && o.toString().equals(toString()); }
  @Override public int hashCode() { return toString().hashCode(); }
  @Override public String toString() { return x + "," + y + "," + z; }
}
