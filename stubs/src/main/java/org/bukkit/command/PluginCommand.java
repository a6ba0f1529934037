// Stand-in for the Bukkit API of a Minecraft server.
package org.bukkit.command;

/** A command that a plug-in's plugin.yml declares; the plug-in runs it unless another executor is set. */
public class PluginCommand extends Command {
  private CommandExecutor executor;

  public PluginCommand(String name, CommandExecutor owner) {
    super(name);
    this.executor = owner;
  }

  public void setExecutor(CommandExecutor executor) { this.executor = executor; }

  /** An executor that returns false gets the usage line sent to the sender. */
  public void execute(CommandSender sender, String label, String[] args) {
    if (!executor.onCommand(sender, this, label, args)) {
      sender.sendMessage("/" + label);
    }
  }
}
