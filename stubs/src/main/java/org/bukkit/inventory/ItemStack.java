// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
  private final Material type;
  private final short damage;
  private ItemMeta meta;

  public ItemStack(Material type) { this(type, 1, (short) 0); }

  /** The amount is not kept: every stack here is a single GUI item. */
  public ItemStack(Material type, int amount, short damage) {
    this.type = type;
    this.damage = damage;
  }

  public boolean hasItemMeta() { return meta != null; }
  public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta; }
  public void setItemMeta(ItemMeta meta) { this.meta = meta; }
  @Override public String toString() { return type + (damage == 0 ? "" : ":" + damage) + (meta == null ? "" : " '" + meta.getDisplayName() + "'"); }
}
