/*
 * Freezes players on a Bukkit server: /freeze adds a target to the shared frozen list, and the
 * listeners below check that list to cancel the target's movement, block breaking, drops,
 * interactions, clicks, and damage given or taken. A repeating tick task reopens the
 * FreezeInventory GUI for any frozen player who has closed it. A per-target task heals and
 * messages each frozen player until they leave the list. Players leave it through /unfreeze, /ac,
 * the GUI's admit item or logging out, and all but /unfreeze may dispatch a configured tempban
 * command. Text comes from messages.yml, loaded lazily through getCustomConfig, and settings come
 * from config.yml.
 */
package me.Qualatix.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Freeze
  extends JavaPlugin
  implements Listener
{
  /**
   * Loaded on first use by getCustomConfig; both stay null until then, which saveCustomConfig
   * treats as nothing to save.
   */
  private FileConfiguration customConfig = null;
  private File customConfigFile = null;
  
  @SuppressWarnings("deprecation")
@Override
  public void onEnable()
  {
    // Runs every tick from the first tick: a frozen player whose open view has a different title
    // gets a new GUI, so closing it reopens it one tick later. The title built here must match the
    // one FreezeInventory gives the inventory, or the GUI would be reopened on every tick.
    Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () ->
    {
      for (Player p : Bukkit.getServer().getOnlinePlayers()) {
        if ((this.frozen.contains(p)) && (!p.getOpenInventory().getTitle().equals(ChatColor.GREEN + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("freezeguiname"))))) {
          FreezeInventory i = new FreezeInventory();
          i.newInventory(p);
        }
      }
    }, 0L, 1L);
    
    // Copies default config.yml entries into the loaded config and writes the bundled file only if
    // none exists yet.
    getConfig().options().copyDefaults(true);
    saveDefaultConfig();
    Bukkit.getServer().getPluginManager().registerEvents(this, this);
    // The false flag keeps an edited messages.yml on disk instead of overwriting it on each start.
    saveResource("messages.yml", false);
    // Only the heal and inventory commands go to this executor; every other command declared for
    // the plugin falls through to onCommand below.
    Commands commands = new Commands();
    getCommand(commands.healCommand).setExecutor(commands);
    getCommand(commands.inventoryCommand).setExecutor(commands);
  }
  
  /**
   * Reads messages.yml from the data folder and attaches the copy inside the plugin jar as
   * defaults, so a key missing on disk still resolves to its bundled value.
   */
  public void reloadCustomConfig() {
        if (this.customConfigFile == null) {
            this.customConfigFile = new File(this.getDataFolder(), "messages.yml");
        }
        this.customConfig = YamlConfiguration.loadConfiguration(this.customConfigFile);

        // Look for defaults in the jar
        Reader defConfigStream = null;
		try {
			// If the UTF8 charset were unsupported, the reader stays null and the defaults step
			// below is skipped.
			defConfigStream = new InputStreamReader(this.getResource("messages.yml"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            this.customConfig.setDefaults(defConfig);
        }
    }

    /**
     * Loads messages.yml on the first call; later calls return the same object until
     * reloadCustomConfig runs again.
     */
    public FileConfiguration getCustomConfig() {
        if (this.customConfig == null) {
            this.reloadCustomConfig();
        }
        return this.customConfig;
    }

    /**
     * Writes only when something has been loaded; an IOException is logged as severe rather than
     * thrown.
     */
    public void saveCustomConfig() {
        if (this.customConfig == null || this.customConfigFile == null) {
            return;
        }
        try {
            this.getCustomConfig().save(this.customConfigFile);
        }
        catch (IOException ex) {
            this.getLogger().log(Level.SEVERE, "Could not save config to " + this.customConfigFile, ex);
        }
    }

    /**
     * Writes the bundled messages.yml only when no file exists yet in the data folder.
     */
    public void saveDefaultCustomConfig() {
        if (this.customConfigFile == null) {
            this.customConfigFile = new File(this.getDataFolder(), "messages.yml");
        }
        if (!this.customConfigFile.exists()) {
            this.saveResource("messages.yml", false);
        }
    }
  
  /**
   * Matched by contains(). /freeze adds a player only once, so one remove() unfreezes them.
   */
  ArrayList<Player> frozen = new ArrayList<>();
  
@EventHandler
  public void onPlayerMove(PlayerMoveEvent e)
  {
    Player p = e.getPlayer();
    if (this.frozen.contains(p)) {
      // Resetting the destination to the origin undoes both position and view changes, so a frozen
      // player can neither walk nor turn their head.
      e.setTo(e.getFrom());
    }
  }
  
  /**
   * Built when the plugin object is constructed, before onEnable runs, so a changed prefix in
   * messages.yml takes effect only after the plugin is loaded again; a key missing from the file
   * falls back to the jar default.
   */
  String prefix = ChatColor.AQUA + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("prefix"));
  
  @SuppressWarnings("deprecation")
@EventHandler
  public void OnInventoryClick(InventoryClickEvent e)
  {
    Player p = (Player)e.getWhoClicked();
    Inventory open = e.getClickedInventory();
    ItemStack item = e.getCurrentItem();
    // Clicks outside any inventory have no clicked inventory and are ignored.
    if (open == null) {
      return;
    }
    if (this.frozen.contains(p)) {
      // Empty slots and items without meta return early, so only clicks on items with meta reach
      // the cancel at the end of this block.
      if ((item == null) || (!item.hasItemMeta())) {
        return;
      }
      // The admit item is recognised by display name, rebuilt here the same way FreezeInventory
      // builds it from name2; changing one construction without the other breaks the match.
      if (item.getItemMeta().getDisplayName().equals(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("name2"))))
      {
        if (getConfig().getBoolean("admit-cheating")) {
          // The %Player% and %Reason% placeholders in the configured console command are filled
          // before it is dispatched. As with /ac, the player is unfrozen first.
          this.frozen.remove(p);
          Bukkit.dispatchCommand(Bukkit.getConsoleSender(), this.getConfig().getString("tempbanonAdmit").replace("%Player%", p.getName()).replace("%Reason%", getCustomConfig().getString("admit-cheating")));
          e.setCancelled(true);
        } else {
          // With admitting disabled, the click is still cancelled by the cancel at the end of the
          // block.
          p.sendMessage(ChatColor.YELLOW + "Admiting to using cheats is not allowed!");
        }
      }
      if (item.getItemMeta().getDisplayName().equals(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("name3")))) {
        e.setCancelled(true);
      }
      if (item.getItemMeta().getDisplayName().equals(ChatColor.RED + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("lore3")))) {
        e.setCancelled(true);
      }
      // Cancels every remaining click of a frozen player, including on the help item and the
      // filler panes, so nothing can be taken out of the GUI.
      e.setCancelled(true);
    }
  }
  
  @EventHandler
  public void onBreak(BlockBreakEvent e)
  {
    Player p = e.getPlayer();
    if (this.frozen.contains(p)) {
      e.setCancelled(true);
    }
  }
  
  @EventHandler
  public void onDrop(PlayerDropItemEvent e)
  {
    Player p = e.getPlayer();
    if (this.frozen.contains(p)) {
      e.setCancelled(true);
    }
  }
  
  @EventHandler
  public void onInventoryInteract(InventoryInteractEvent e)
  {
    Player p = (Player)e.getWhoClicked();
    if (this.frozen.contains(p)) {
      e.setCancelled(true);
    }
  }
  
  @EventHandler
  public void onInteract(PlayerInteractEvent e)
  {
    Player p = e.getPlayer();
    if (this.frozen.contains(p)) {
      e.setCancelled(true);
    }
  }
  
  @EventHandler
  public void onDamage(EntityDamageByEntityEvent e)
  {
    Entity p = e.getEntity();
    // Cancels damage a frozen player receives from an entity; the Entity is matched against the
    // player list by equality.
    if (this.frozen.contains(p)) {
      e.setCancelled(true);
    }
  }
  
  @EventHandler
  public void onEntityDamageByEntity(EntityDamageByEntityEvent e)
  {
    // Pairs with the handler above: this one cancels damage a frozen player deals, the other the
    // damage they receive.
    if (((e.getDamager() instanceof Player)) && (this.frozen.contains(e.getDamager()))) {
      e.setCancelled(true);
    }
  }
  
  @EventHandler
  public void onQuit(PlayerQuitEvent e)
  {
    Player p = e.getPlayer();
    // auto-ban defaults to true when the key is absent. Logging out while frozen runs the tempban
    // command. Logging out clears the frozen state either way.
    if ((this.frozen.contains(p)) && (getConfig().getBoolean("auto-ban", true))) {
      Bukkit.dispatchCommand(getServer().getConsoleSender(), this.getConfig().getString("tempban").replace("%Player%", p.getName()).replace("%Reason%", "Log-Out While Frozen"));
    }
    // remove returns true only when the player was in the list, so flight is reset only for
    // players who were frozen.
    if (this.frozen.remove(p)) {
      p.setAllowFlight(false);
    }
  }
  
  @SuppressWarnings("deprecation")
@Override
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
  {
    // Every branch falls through to the final return true, so Bukkit never shows the usage text
    // for these commands.
    if ((cmd.getName().equalsIgnoreCase("admitcheating")) || (cmd.getName().equalsIgnoreCase("ac"))) {
      if (getConfig().getBoolean("admit-cheating"))
      {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getCustomConfig().getString("isConsole")));
                    }
                    else if (this.frozen.contains(sender)) {
                        final Player p = (Player)sender;
                        // Removing the player first stops the GUI loop from reopening the
                        // inventory and makes the player's messaging task cancel itself on its
                        // next run.
                        this.frozen.remove(p);
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), this.getConfig().getString("tempbanonAdmit").replace("%Player%", p.getName()).replace("%Reason%", getCustomConfig().getString("admit-cheating")));
                    }
                    else {
                        final Player p = (Player)sender;
                        p.sendMessage(this.prefix + ChatColor.GREEN + ChatColor.translateAlternateColorCodes('&', this.getCustomConfig().getString("not-frozen")));
                    }
                }
                else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getCustomConfig().getString("admit-cheating-disabled")));
                }
    }
    // Only the console case is handled here; a player running freezegui gets no response from this
    // method.
    if (cmd.getName().equalsIgnoreCase("freezegui") && !(sender instanceof Player)) {
            sender.sendMessage("Only Players can open FreezeGUI");
        }
    if (cmd.getName().equalsIgnoreCase("nfreeze") || cmd.getName().equalsIgnoreCase("n-freeze"))
    {
      CommandSender p = sender;
      p.sendMessage(ChatColor.YELLOW + "Plugin made by Frostvale");
      p.sendMessage(ChatColor.BLUE + "/freeze <Player>");
      p.sendMessage(ChatColor.BLUE + "/unfreeze <Player>");
      p.sendMessage(ChatColor.BLUE + "/ac");
      p.sendMessage(ChatColor.BLUE + "/admitcheating");
    }
    if (cmd.getName().equalsIgnoreCase("freeze")) {
      if ((sender instanceof Player))
      {
        Player p = (Player)sender;
        if (p.hasPermission("nfreeze.freeze"))
        {
          if (args.length == 0)
          {
            p.sendMessage(this.prefix + ChatColor.YELLOW + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("chooseplayer")));
            return true;
          }
          // getPlayer looks only at online players, so an offline name yields null and the
          // not-online message.
          Player t = Bukkit.getServer().getPlayer(args[0]);
          if (t == null)
          {
            p.sendMessage(this.prefix + ChatColor.RED + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("not-online").replace("%Player%", args[0])));
            return true;
          }
          // Read at freeze time from entries written by /setskype; the messaging task below
          // captures it and uses it only in the Skype message style.
          String mySkype = getConfig().getString("adminskype." + p.getName());
          // A player frozen again keeps one entry and one messaging task.
          boolean again = this.frozen.contains(t);
          if (!again) {
            this.frozen.add(t);
          }
          // Flight is allowed while frozen and withdrawn again on /unfreeze or on quitting.
          t.setAllowFlight(true);
          if (getConfig().getBoolean("enable-sounds", true)) {
            // freeze-sound must be the name of a Sound constant, since valueOf throws
            // IllegalArgumentException for any other string; the sound plays at the target's
            // location.
            t.getLocation().getBlock().getWorld().playSound(t.getLocation(), org.bukkit.Sound.valueOf(getCustomConfig().getString("freeze-sound")), 1.0F, 1.0F);
          }
          p.sendMessage(this.prefix + ChatColor.GREEN + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("is-now-frozen").replace("%Player%", t.getName())));
          // Every 120 ticks (6 s at 20 ticks per second), the target is healed and sent the frozen
          // message again, until the target leaves the list and the task cancels itself.
          if (again) {
            return true;
          }
          // A one-element array lets the anonymous task read its own id, which is known only after
          // scheduleSyncRepeatingTask returns; a plain local could not be assigned after capture.
          final int[] task = new int[1];
          task[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            public void run() {
              if (Freeze.this.frozen.contains(t)) {
                t.setHealth(20.0D);
                // messageway picks which placeholder is filled: Skype fills %AdminSkype% and
                // %AdminName%, TS3 fills %TS3% from TS3-IP, Link fills %Link% from Link, and any
                // other value sends a fixed message naming the freezing player. It is read on
                // every run, so a reloaded config also applies to running tasks.
                if (getConfig().getString("messageway").equals("Skype")) {
                  t.sendMessage(prefix + ChatColor.GREEN + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("Frozen-message").replace("%AdminSkype%", mySkype).replace("%AdminName%", p.getName())));
                } else if (getConfig().getString("messageway").equals("TS3")) {
                  t.sendMessage(prefix + ChatColor.GREEN + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("Frozen-message").replace("%TS3%", getConfig().getString("TS3-IP"))));
                } else if (getConfig().getString("messageway").equals("Link")) {
                	t.sendMessage(prefix + ChatColor.GREEN + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("Frozen-message").replace("%Link%", getConfig().getString("Link"))));
                } else {
                  t.sendMessage(Freeze.this.prefix + ChatColor.GREEN + "You have been frozen by " + ChatColor.YELLOW + p.getName());
                }
              } else {
                Bukkit.getScheduler().cancelTask(task[0]);
              }
            }
          }, 0L, 120L);
          return true;
        }
        p.sendMessage(this.prefix + ChatColor.RED + getCustomConfig().getString("nopermfreeze"));
      }
      else
      {
        sender.sendMessage("As a console, you can't freeze players. This feature may be created later on.");
      }
    }
    if (cmd.getName().equalsIgnoreCase("unfreeze")) {
      if ((sender instanceof Player))
      {
        Player p = (Player)sender;
        if (p.hasPermission("nfreeze.unfreeze"))
        {
          if (args.length == 0)
          {
            p.sendMessage(this.prefix + ChatColor.YELLOW + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("chooseplayer2")));
            return true;
          }
          Player t = Bukkit.getServer().getPlayer(args[0]);
          if (t == null)
          {
            p.sendMessage(this.prefix + ChatColor.RED + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("not-online").replace("%Player%", args[0])));
            return true;
          }
          // Removal comes before closing the inventory, so the per-tick loop in onEnable does not
          // reopen the GUI, and the messaging task ends on its next run. A target who was not
          // frozen still gets the messages and has their inventory closed.
          this.frozen.remove(t);
          t.setAllowFlight(false);
          if (getConfig().getBoolean("enable-sounds", true)) {
            // Plays the same freeze-sound key used when freezing.
            t.getLocation().getBlock().getWorld().playSound(t.getLocation(), org.bukkit.Sound.valueOf(getCustomConfig().getString("freeze-sound")), 1.0F, 1.0F);
          }
          p.sendMessage(this.prefix + ChatColor.GREEN + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("is-now-unfrozen").replace("%Player%", t.getName())));
          // The admin's name is appended after a space to the configured text rather than filled
          // into a placeholder.
          t.sendMessage(this.prefix + ChatColor.GREEN + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("youhavebeenunfrozen") + " " + p.getName()));
          t.closeInventory();
          return true;
        }
        p.sendMessage(this.prefix + ChatColor.YELLOW + "Plugin made by " + " " + ChatColor.GREEN + "Frostvale");
        p.sendMessage(this.prefix + ChatColor.RED + ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("nopermunfreeze")));
      }
      else
      {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getCustomConfig().getString("isConsole")));
      }
    }
    if (cmd.getName().equalsIgnoreCase("setskype")) {
      CommandSender p = sender;
      // Entries are stored under adminskype.<name> in config.yml, the key /freeze reads for the
      // freezing admin.
      if (p.hasPermission("nfreeze.setskype")) {
        if (args.length == 0) {
          p.sendMessage(ChatColor.GOLD + "Do" + " " + ChatColor.AQUA + "/setskype skypename" + " " + ChatColor.GOLD + "to set your own skype name on config");
          p.sendMessage(ChatColor.GOLD + "Do" + " " + ChatColor.AQUA + "/setskype adminname skypename" + " " + ChatColor.GOLD + "to set your admin's skype name on config");
        }
        else if (args.length == 1) {
          String skypename = args[0];
          p.sendMessage(ChatColor.GREEN + "You changed your skype name in config.yml to" + " " + ChatColor.AQUA + skypename);
          this.getConfig().set("adminskype." + p.getName(), skypename);
          // saveConfig writes the change to config.yml at once, so it survives a restart.
          saveConfig();
        }
        else if (args.length == 2) {
          String skypename = args[1];
          String adminname = args[0];
          p.sendMessage(ChatColor.GREEN + "You changed" + " " + ChatColor.AQUA + adminname + " " + ChatColor.GREEN + "skype name in config.yml to" + " " + ChatColor.AQUA + skypename);
          this.getConfig().set("adminskype." + adminname, skypename);
          saveConfig();
        }
        else if (args.length > 2) {
          p.sendMessage(ChatColor.GOLD + "Do" + " " + ChatColor.AQUA + "/setskype skypename" + " " + ChatColor.GOLD + "to set your own skype name on config");
          p.sendMessage(ChatColor.GOLD + "Do" + " " + ChatColor.AQUA + "/setskype adminname skypename" + " " + ChatColor.GOLD + "to set your admin's skype name on config");
        }
      }
      else {
        p.sendMessage(ChatColor.RED + "You do not have permission to do that!");
      }
    }
    return true;
  }
}
