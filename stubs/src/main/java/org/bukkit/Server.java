// Stand-in for a Minecraft server and the Bukkit API's Server: it loads plug-ins and plays the
// lines typed on standard input as players and the console, printing what they receive.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
  /** The data folder of the plug-in being constructed. */
  public static File loadingFolder;

  private final File pluginsFolder;
  private final Consumer<String> out;
  private final World world = new World();
  private final List<Player> players = new ArrayList<>();
  private final Map<String, PluginCommand> commands = new HashMap<>();
  private final PluginManager pluginManager = new PluginManager();
  private final BukkitScheduler scheduler = new BukkitScheduler();
  private final ConsoleCommandSender console = new ConsoleCommandSender() {
    public String getName() { return "CONSOLE"; }
    public void sendMessage(String message) { print("[CONSOLE] " + ChatColor.stripColor(message)); }
    public boolean hasPermission(String permission) { return true; }
  };

  public Server(File pluginsFolder, Consumer<String> out) {
    this.pluginsFolder = pluginsFolder;
    this.out = out;
    Bukkit.server = this;
  }

  /** java -jar server.jar plugin.jar...: loads each plug-in, then reads input lines until they end. */
  public static void main(String[] args) throws Exception {
    Server server = new Server(new File("plugins"), System.out::println);
    for (String jar : args) {
      server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}));
    }
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      server.input(line);
    }
  }

  /** Loads the plug-in that the loader's plugin.yml names, declares its commands and enables it. */
  @SuppressWarnings("unchecked")
  public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
    Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
    loadingFolder = new File(pluginsFolder, (String) description.get("name"));
    JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).newInstance();
    pluginManager.addPlugin(plugin);
    for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
      commands.put(name.toLowerCase(), new PluginCommand(name, plugin));
    }
    plugin.onEnable();
    return plugin;
  }

  /** One input line, as the README lists them. */
  public void input(String typed) {
    String line = typed.trim();
    String[] words = line.split(" +");
    try {
      if (line.startsWith("/")) {
        dispatchCommand(console, line.substring(1));
      } else if (words[0].equals("join")) {
        players.add(new Player(words[1], words.length > 2 && words[2].equals("op"), new Location(world, 0, 64, 0)));
      } else if (words[0].equals("tick")) {
        for (int i = Integer.parseInt(words[1]); i > 0; i--) {
          scheduler.tick();
        }
      } else {
        act(getPlayer(words[0]), line.substring(words[0].length()).trim(), words);
      }
    } catch (RuntimeException e) {
      print("error: " + e);
    }
  }

  private void act(Player player, String action, String[] words) {
    if (player == null) {
      print(words[0] + " is not online");
      return;
    }
    Event event;
    switch (action.startsWith("/") ? "/" : words[1]) {
      case "/":
        dispatchCommand(player, action.substring(1));
        return;
      case "move":
        Location from = player.getLocation();
        PlayerMoveEvent move = new PlayerMoveEvent(player, from, from.add(1, 0, 0));
        pluginManager.callEvent(move);
        player.teleport(move.isCancelled() ? from : move.getTo());
        print(player.getName() + (player.getLocation().equals(from) ? " stayed" : " moved"));
        return;
      case "close":
        player.closeInventory();
        return;
      case "quit":
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        print(player.getName() + " left");
        return;
      case "break":
        event = new BlockBreakEvent(player);
        break;
      case "drop":
        event = new PlayerDropItemEvent(player);
        break;
      case "interact":
        event = new PlayerInteractEvent(player);
        break;
      case "click":
        int slot = Integer.parseInt(words[2]);
        event = new InventoryClickEvent(player, slot < 0 ? null : player.getOpenInventory(), slot);
        break;
      case "hit":
        event = new EntityDamageByEntityEvent(player, getPlayer(words[2]));
        break;
      default:
        throw new IllegalArgumentException("unknown action " + action);
    }
    pluginManager.callEvent(event);
    if (!event.isCancelled() && event instanceof EntityDamageByEntityEvent) {
      Player hit = (Player) ((EntityDamageByEntityEvent) event).getEntity();
      hit.setHealth(hit.getHealth() - 1);
    }
    print(player.getName() + " " + action + ": " + (event.isCancelled() ? "cancelled" : "done"));
  }

  /** Runs a declared command; any other command line is printed as run by the sender. */
  public boolean dispatchCommand(CommandSender sender, String line) {
    String[] words = line.split(" ");
    PluginCommand command = getPluginCommand(words[0]);
    if (command == null) {
      // Undeclared commands are only printed here and return false; a real server also tells the
      // sender the command is unknown.
      print(sender.getName() + " runs /" + line);
      return false;
    }
    command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    return true;
  }

  /** The online player of that name, in any case, or null. */
  public Player getPlayer(String name) {
    for (Player player : players) {
      if (player.getName().equalsIgnoreCase(name)) {
        return player;
      }
    }
    return null;
  }

  public void print(String text) { out.accept(text); }
  public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
  /**
   * Hands out the live list, so callers can add or remove players; Bukkit returns an unmodifiable
   * collection.
   */
  public List<Player> getOnlinePlayers() { return players; }
  public PluginManager getPluginManager() { return pluginManager; }
  public BukkitScheduler getScheduler() { return scheduler; }
  public ConsoleCommandSender getConsoleSender() { return console; }
  /**
   * The holder is dropped and any size is accepted; Bukkit keeps the holder and requires a size
   * that is a multiple of nine.
   */
  public Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }
}
