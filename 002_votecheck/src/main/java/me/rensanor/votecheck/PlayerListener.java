/*
 * Runs up to three steps on each player join, all driven by config values and the remote
 * vote-check service. For ops, it asks the service whether this plugin version is current and
 * announces an update when the reply is "Outdated". It then tells ops to sign up while serverid is
 * still "0". Once an id is set, it checks every joining player's vote by IP, just as /vote does,
 * and grants the same item or money reward.
 */
package me.rensanor.votecheck;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class PlayerListener implements Listener {

	public Main plugin;
	public PlayerListener(Main instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		
		Player player = event.getPlayer();
		if(player.isOp()) {
			String inputLine = null;
			try {
				URL url = new URL("http://www.votesite.example/votecheck/version.php?version="+plugin.getDescription().getVersion());
				URLConnection connection = url.openConnection();
				BufferedReader in = new BufferedReader(
		                        new InputStreamReader(
		                        connection.getInputStream()));
				inputLine = in.readLine();
					// Any reply other than "Outdated" is ignored.
					if(inputLine.equals("Outdated")) {
						player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Updated Version avalible. /votecheck update");
					}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(player.isOp() && plugin.getConfig().getString("serverid").equals("0")) {
			player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Signup your server on votesite.example");
		}
		// A serverid of "0" means the server is not registered, so the vote lookup is skipped.
		if(!plugin.getConfig().getString("serverid").equals("0")) {
			String inputLine = null;
			try {
				URL url = new URL("http://www.votesite.example/php/votecheck.php?id=" +plugin.getConfig().getString("serverid")+ "&ip="+player.getAddress().getAddress().getHostAddress());
				URLConnection connection = url.openConnection();
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				inputLine = in.readLine();
					// "Reward" broadcasts, logs and grants the reward chosen by mode, as in the
					// /vote handler, though the item message wording differs.
					if(inputLine.equals("Reward")) {
						plugin.getServer().broadcastMessage(ChatColor.GOLD+"[VoteCheck] "+ChatColor.GRAY+ player.getName() +" has voted today. Vote for a reward with /vote");
						plugin.logger.info(player.getName()+" has voted today.");
						if(plugin.getConfig().getString("mode").equals("item")) {
							PlayerInventory tempInv = player.getInventory();
							ItemStack tempStack = new ItemStack(plugin.getConfig().getInt("itemid"),plugin.getConfig().getInt("itemamount"));
							tempInv.addItem(tempStack);
							player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY + " Thanks for voting, here is your reward.");
						} else if(plugin.getConfig().getString("mode").equals("money")) {
							if(Main.econ != null) {
							Main.econ.depositPlayer(player.getName(), plugin.getConfig().getInt("payment"));
							player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY + " Thank's for voting. You have been given "+plugin.getConfig().getInt("payment")+" dollars.");
							}
						}
					}
					else if(inputLine.equals("Vote")) {
						player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY + " Vote for a reward at:");
						player.sendMessage(ChatColor.GRAY+"www.votesite.example/server/?id="+plugin.getConfig().getString("serverid"));
					}
				
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
