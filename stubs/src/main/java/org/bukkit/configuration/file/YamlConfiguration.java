// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
  /** A file that is absent or can't be read gives an empty configuration. */
  public static YamlConfiguration loadConfiguration(File file) {
    try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
      return loadConfiguration(reader);
    } catch (IOException e) {
      return new YamlConfiguration();
    }
  }

  public static YamlConfiguration loadConfiguration(Reader reader) {
    YamlConfiguration config = new YamlConfiguration();
    Map<String, Object> values = new Yaml().load(reader);
    if (values != null) {
      config.root.putAll(values);
    }
    return config;
  }
}
