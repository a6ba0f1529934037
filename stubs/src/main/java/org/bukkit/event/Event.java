// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.event;

/** Every event here can be cancelled; the server acts on it only when it is not. */
public class Event {
  private boolean cancelled;

  public boolean isCancelled() { return cancelled; }
  public void setCancelled(boolean cancel) { cancelled = cancel; }
}
