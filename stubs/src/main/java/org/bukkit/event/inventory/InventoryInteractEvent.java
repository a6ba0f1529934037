// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class InventoryInteractEvent extends Event {
  private final Player who;

  public InventoryInteractEvent(Player who) { this.who = who; }
  public Player getWhoClicked() { return who; }
}
