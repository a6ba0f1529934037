// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** A plug-in's main class. Its data folder is set before the subclass's fields are, so they may use it. */
public abstract class JavaPlugin implements Plugin, CommandExecutor {
  private final File dataFolder = Server.loadingFolder;
  private final File configFile = new File(dataFolder, "config.yml");
  private FileConfiguration config;

  public void onEnable() {}
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
  public Server getServer() { return Bukkit.getServer(); }
  public File getDataFolder() { return dataFolder; }
  public Logger getLogger() { return Logger.getLogger(dataFolder.getName()); }
  public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name); }
  /** A file from the plug-in's own jar, or null. */
  public InputStream getResource(String name) { return getClass().getClassLoader().getResourceAsStream(name); }
  public void saveDefaultConfig() { saveResource("config.yml", false); }

  /** Copies the file from the jar into the data folder, over an existing one only when replace is set. */
  public void saveResource(String name, boolean replace) {
    File file = new File(dataFolder, name);
    if (replace || !file.exists()) {
      try (InputStream in = getResource(name)) {
        dataFolder.mkdirs();
        Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  /** config.yml from the data folder, with the jar's config.yml as defaults. */
  public FileConfiguration getConfig() {
    if (config == null) {
      config = YamlConfiguration.loadConfiguration(configFile);
      config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(getResource("config.yml"), StandardCharsets.UTF_8)));
    }
    return config;
  }

  public void saveConfig() {
    try {
      getConfig().save(configFile);
    } catch (IOException e) {
      getLogger().log(Level.SEVERE, "Could not save " + configFile, e);
    }
  }

  public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
    for (Plugin plugin : Bukkit.getServer().getPluginManager().getPlugins()) {
      if (type.isInstance(plugin)) {
        return type.cast(plugin);
      }
    }
    throw new IllegalArgumentException(type + " is not loaded");
  }
}
