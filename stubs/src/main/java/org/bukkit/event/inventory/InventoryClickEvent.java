// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A click on a slot; the clicked inventory is null outside any inventory. */
public class InventoryClickEvent extends InventoryInteractEvent {
  private final Inventory clicked;
  private final int slot;

  public InventoryClickEvent(Player who, Inventory clicked, int slot) {
    super(who);
    this.clicked = clicked;
    this.slot = slot;
  }

  public Inventory getClickedInventory() { return clicked; }
  public ItemStack getCurrentItem() { return clicked == null ? null : clicked.getItem(slot); }
}
