// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Holds the loaded plug-ins and hands each event to every handler whose parameter type it is. */
public class PluginManager {
  private final List<Plugin> plugins = new ArrayList<>();
  private final List<Object[]> handlers = new ArrayList<>();

  public void addPlugin(Plugin plugin) { plugins.add(plugin); }
  public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

  public void registerEvents(Listener listener, Plugin plugin) {
    for (Method method : listener.getClass().getMethods()) {
      if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
        handlers.add(new Object[] {listener, method});
      }
    }
  }

  /**
   * Handlers run in registration order, ignoring the annotation's priority and ignoreCancelled,
   * unlike Bukkit, which orders them by priority.
   */
  public void callEvent(Event event) {
    for (Object[] handler : handlers) {
      Method method = (Method) handler[1];
      if (method.getParameterTypes()[0].isInstance(event)) {
        try {
          method.invoke(handler[0], event);
        } catch (ReflectiveOperationException e) {
          Bukkit.getServer().print("error in " + method.getName() + ": " + (e.getCause() == null ? e : e.getCause()));
        }
      }
    }
  }
}
