// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Runs repeating tasks as the server's ticks pass; each task is {runnable, next tick, period}. */
public class BukkitScheduler {
  private final List<Object[]> tasks = new ArrayList<>();
  private long tick;

  /** A delay of 0 runs the task on the next tick. */
  public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
    tasks.add(new Object[] {task, tick + Math.max(delay, 1), period});
    return tasks.size();
  }

  /** A cancelled task's next tick is never reached. */
  public void cancelTask(int id) {
    tasks.get(id - 1)[1] = -1L;
  }

  public void tick() {
    tick++;
    for (Object[] task : new ArrayList<>(tasks)) {
      if ((long) task[1] == tick) {
        task[1] = tick + (long) task[2];
        try {
          ((Runnable) task[0]).run();
        } catch (RuntimeException e) {
          Bukkit.getServer().print("error in a task: " + e);
        }
      }
    }
  }
}
