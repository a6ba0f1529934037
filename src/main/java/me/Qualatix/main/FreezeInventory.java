/*
 * Builds the nine-slot freeze GUI and opens it for one player; Freeze's per-tick task calls
 * newInventory whenever a frozen player's open view lacks this GUI's title. The three configured
 * items sit in slots 2, 4 and 6 between filler panes, and Freeze's click handler recognises the
 * admit item by the display name set here.
 */
package me.Qualatix.main;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FreezeInventory
  implements Listener
{
  /**
   * getPlugin returns the loaded Freeze instance; Freeze creates a new FreezeInventory for each
   * reopen, so this lookup runs each time.
   */
  private Freeze plugin = Freeze.getPlugin(Freeze.class);
  
  @SuppressWarnings("deprecation")
public void newInventory(Player p)
  {
    ArrayList<String> sharescreenLore = new ArrayList<>();
    // The title must stay identical to the one Freeze compares against, or frozen players get a
    // new GUI every tick.
    Inventory i = this.plugin.getServer().createInventory(null, 9, ChatColor.GREEN + ChatColor.translateAlternateColorCodes('&', this.plugin.getCustomConfig().getString("freezeguiname")));
    
    ItemStack sharescreen = new ItemStack(Material.BOOK_AND_QUILL);
    ItemMeta sharescreenMeta = sharescreen.getItemMeta();
    sharescreenMeta.setDisplayName(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', this.plugin.getCustomConfig().getString("name1")));
    sharescreenLore.add(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', this.plugin.getCustomConfig().getString("lore1")));
    sharescreenMeta.setLore(sharescreenLore);
    sharescreen.setItemMeta(sharescreenMeta);
    
    ArrayList<String> admitLore = new ArrayList<>();
    ItemStack admit = new ItemStack(Material.TNT);
    ItemMeta admitMeta = admit.getItemMeta();
    // This display name, built from name2, is what the click handler matches to run the admit
    // action.
    admitMeta.setDisplayName(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', this.plugin.getCustomConfig().getString("name2")));
    admitLore.add(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', this.plugin.getCustomConfig().getString("lore2")));
    admitMeta.setLore(admitLore);
    admit.setItemMeta(admitMeta);
    
    
    ItemStack help = new ItemStack(Material.SIGN);
    ItemMeta helpMeta = help.getItemMeta();
    helpMeta.setDisplayName(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', this.plugin.getCustomConfig().getString("name3")));
    ArrayList<String> helpLore = new ArrayList<>();
    helpLore.add(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', this.plugin.getCustomConfig().getString("lore3")));
    helpMeta.setLore(helpLore);
    help.setItemMeta(helpMeta);
    
    // Filler pane with data value 15; its display name is only a color code, so it shows no
    // readable name.
    ItemStack empty = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)15);
    ItemMeta emptyMeta = empty.getItemMeta();
    emptyMeta.setDisplayName(ChatColor.RED + "");
    empty.setItemMeta(emptyMeta);
    
    i.setItem(0, empty);
    i.setItem(1, empty);
    i.setItem(2, sharescreen);
    i.setItem(3, empty);
    i.setItem(4, admit);
    i.setItem(5, empty);
    i.setItem(6, help);
    i.setItem(7, empty);
    i.setItem(8, empty);
    
    p.openInventory(i);
  }
}
