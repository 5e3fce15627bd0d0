/*
 * Handles the /vote and /votecheck commands for the plugin passed in at construction. For /vote it
 * queries the remote vote-check service with the configured server id and the player's IP address.
 * The first line of the response picks one of three outcomes: a reward, a prompt to vote, or a
 * notice that the reward was already claimed. The reward is an item stack or an economy deposit,
 * chosen by the config's mode. /votecheck reload reloads the config for ops or for the console,
 * and /votecheck update shows ops a download page.
 */
package me.rensanor.votecheck;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Commands implements CommandExecutor {
	 public Main plugin;
	 public Commands(Main instance) {
	 		plugin = instance;
	 }
	/**
	 * Branches on the label the sender typed. It returns true on every path, so Bukkit never
	 * prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
        Player player = null;
        if (sender instanceof Player) {
            player = (Player) sender;
        }
		// /vote needs the sender's IP address, so it runs only for players; a console sender gets
		// no reply.
		if(commandLabel.equalsIgnoreCase("vote") && player != null) {
			String inputLine = null;
			try {
				URL url = new URL("http://www.votesite.example/php/votecheck.php?id=" +plugin.getConfig().getString("serverid")+ "&ip="+player.getAddress().getAddress().getHostAddress());
				URLConnection connection = url.openConnection();
				BufferedReader in = new BufferedReader(
		                        new InputStreamReader(
		                        connection.getInputStream()));
				inputLine = in.readLine();
					// Only the exact lines "Reward", "Vote" and "Claimed" produce a reaction. Any
					// other response is ignored without a message.
					if(inputLine.equals("Reward")) {
						plugin.getServer().broadcastMessage(ChatColor.GOLD+"[VoteCheck] "+ChatColor.GRAY+ player.getName() +" has voted today. Vote for a reward with /vote");
						plugin.logger.info(player.getName()+" has voted today.");
						// With mode "item" the player gets itemamount of itemid. With mode "money"
						// the player gets payment through the economy, but only if one was found
						// at enable. Any other mode gives nothing beyond the broadcast and log
						// line.
						if(plugin.getConfig().getString("mode").equals("item")) {
							PlayerInventory tempInv = player.getInventory();
							ItemStack tempStack = new ItemStack(plugin.getConfig().getInt("itemid"),plugin.getConfig().getInt("itemamount"));
							tempInv.addItem(tempStack);
							player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY + " Here is your reward.");
						} else if(plugin.getConfig().getString("mode").equals("money")) {
							if(Main.econ != null) {
							Main.econ.depositPlayer(player.getName(), plugin.getConfig().getInt("payment"));
							player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY + " Thank's for voting. You have been given "+plugin.getConfig().getInt("payment")+" dollars.");
							}
						}
					}
					else if(inputLine.equals("Vote")) {
						player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY + " Please vote first at:");
						player.sendMessage(ChatColor.GRAY+"www.votesite.example/server/?id="+plugin.getConfig().getString("serverid"));
					} else if(inputLine.equals("Claimed")) {
						player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY + " You have already claimed your reward today.");
					}
				
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(commandLabel.equalsIgnoreCase("votecheck")) {
			if(args.length > 0) {
				if(args[0].equalsIgnoreCase("reload")) {
					// A player must be an op to reload, while the console can always reload.
					if(sender instanceof Player) {
						if(player.isOp()) {
							plugin.reloadConfig();
							player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" The Config for VoteCheck has been reloaded.");
						} else {
							player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " You do not have permission. Need OP.");
						}
					} else {
						plugin.reloadConfig();
						plugin.logger.info("[VoteCheck] Config File Reloaded.");
					}
				}
				// This is a separate if, not an else-if. Only op players see the link, and the
				// console gets nothing.
				if(args[0].equalsIgnoreCase("update")) {
					if(sender instanceof Player && player.isOp()) {
						player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" http://dev.bukkit.org/server-mods/votecheck/");
					}
				}
			
			
			}
		}
		return true;
	}
}
