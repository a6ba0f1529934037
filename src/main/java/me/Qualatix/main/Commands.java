/*
 * Handles the heal and inventory commands for players only: heal sends a message, sets health to
 * 20 and passes the player to a new FreezeInventory's newInventory, while inventory does the same
 * without healing; any other sender just gets a refusal message.
 */
package me.Qualatix.main;

import net.minecraft.server.v1_8_R3.CommandExecute;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class Commands extends CommandExecute implements Listener, CommandExecutor{

	
	public String healCommand = "heal";	
	public String inventoryCommand = "inventory";
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (sender instanceof Player) {
			
			// Both checks run independently, so a command matching neither name does nothing but
			// still returns true.
			if (cmd.getName().equalsIgnoreCase(this.healCommand)) {
				
				Player p = (Player) sender;
				p.sendMessage("Sanaca!");
				// 20.0 equals ten full hearts, the default maximum health.
				p.setHealth(20.0);
				FreezeInventory i = new FreezeInventory();
				i.newInventory(p);
				
			} 
			
			if(cmd.getName().equalsIgnoreCase(this.inventoryCommand)){
				
				Player p = (Player) sender;
				p.sendMessage("Sanaca!");	
				FreezeInventory i = new FreezeInventory();
				i.newInventory(p);
			}
			
		} else sender.sendMessage("Only Players Can execute commands");
			
		// Returning true keeps Bukkit from also printing the command's usage message.
		return true;
		}
		

	}
