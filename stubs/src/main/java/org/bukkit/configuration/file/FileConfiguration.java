// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values by dotted path, such as adminskype.Steve; a path this file lacks is looked up in the defaults. */
@SuppressWarnings("unchecked")
public class FileConfiguration {
  final Map<String, Object> root = new LinkedHashMap<>();
  private FileConfiguration defaults;
  private boolean copyDefaults;

  public FileConfiguration options() { return this; }
  /** When on, saving writes the defaults too, beneath this file's own values. */
  public void copyDefaults(boolean value) { copyDefaults = value; }
  public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

  private Object find(String path) {
    Object value = root;
    for (String key : path.split("\\.")) {
      value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
    }
    return value;
  }

  public Object get(String path) {
    Object value = find(path);
    return value == null && defaults != null ? defaults.get(path) : value;
  }

  public String getString(String path) { return Objects.toString(get(path), null); }
  public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
  /** The given default is used when this file lacks the path; the defaults are not looked at. */
  public boolean getBoolean(String path, boolean def) {
    Object value = find(path);
    return value instanceof Boolean ? (Boolean) value : def;
  }

  public void set(String path, Object value) {
    Map<String, Object> section = root;
    String[] keys = path.split("\\.");
    for (int i = 0; i < keys.length - 1; i++) {
      section.putIfAbsent(keys[i], new LinkedHashMap<String, Object>());
      section = (Map<String, Object>) section.get(keys[i]);
    }
    section.put(keys[keys.length - 1], value);
  }

  public void save(File file) throws IOException {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
      new Yaml(options).dump(copyDefaults && defaults != null ? merge(defaults.root, root) : root, writer);
    }
  }

  private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over) {
    Map<String, Object> merged = new LinkedHashMap<>(under);
    over.forEach((key, value) -> merged.put(key, value instanceof Map && merged.get(key) instanceof Map
        ? merge((Map<String, Object>) merged.get(key), (Map<String, Object>) value) : value));
    return merged;
  }
}
