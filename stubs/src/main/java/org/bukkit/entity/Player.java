// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** An online player. Ops hold every permission, other players none. */
public class Player implements Entity, CommandSender {
  private final String name;
  private final boolean op;
  private final Inventory own = new Inventory(36, "container.crafting");
  private Inventory view = own;
  private Location location;
  private double health = 20.0D;
  private boolean allowFlight;

  public Player(String name, boolean op, Location location) {
    this.name = name;
    this.op = op;
    this.location = location;
  }

  public String getName() { return name; }
  public void sendMessage(String message) { Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message)); }
  /**
   * Non-ops are refused everything; Bukkit still grants permissions whose default allows all
   * players.
   */
  public boolean hasPermission(String permission) { return op; }
  public double getHealth() { return health; }
  /**
   * Any value is kept; Bukkit rejects health outside zero to maximum.
   */
  public void setHealth(double health) { this.health = health; }
  public boolean getAllowFlight() { return allowFlight; }
  public void setAllowFlight(boolean flight) { allowFlight = flight; }
  public Location getLocation() { return location; }
  public void teleport(Location location) { this.location = location; }
  /** The open view: with no other inventory open, the player's own. */
  public Inventory getOpenInventory() { return view; }
  public void closeInventory() { view = own; }

  public void openInventory(Inventory inventory) {
    view = inventory;
    Bukkit.getServer().print(name + " opens " + ChatColor.stripColor(inventory.toString()));
  }
}
