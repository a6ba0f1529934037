// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.inventory;

public class Inventory {
  private final ItemStack[] items;
  private final String title;

  public Inventory(int size, String title) {
    this.items = new ItemStack[size];
    this.title = title;
  }

  public String getTitle() { return title; }
  public ItemStack getItem(int slot) { return items[slot]; }
  public void setItem(int slot, ItemStack item) { items[slot] = item; }

  /** The title, then each item by slot. */
  @Override
  public String toString() {
    StringBuilder text = new StringBuilder(title);
    for (int slot = 0; slot < items.length; slot++) {
      text.append(items[slot] == null ? "" : " | " + slot + " " + items[slot]);
    }
    return text.toString();
  }
}
