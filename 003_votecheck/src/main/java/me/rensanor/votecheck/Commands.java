/*
 * Handles the plugin's commands and two event hooks, all leading to one shared reward routine. A
 * player's /vote or /votecheck, and each join once a server id is configured, call checkStatus. It
 * asks a remote vote service about the player's IP address and, on a "Reward" reply, passes the
 * name to rewardPlayer. Votifier vote events call rewardPlayer directly with the voter's
 * lowercased name. rewardPlayer reads mode, amounts and the broadcast flag from the plugin config
 * on every call, so changes made through the operator-only set subcommands take effect at once.
 */
package me.rensanor.votecheck;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * One instance serves as both the command executor and the event listener, sharing the plugin
 * reference for config, logging and server access.
 */
public class Commands implements  CommandExecutor, Listener {
	
	public Main plugin;
	/**
	 * Written only by the join-time version check; checkStatus declares a local of the same name,
	 * so the two never share a value.
	 */
	String inputLine;
	
	/**
	 * Every handler reads config and the server through this reference, so it must be the loaded
	 * plugin instance.
	 */
	public Commands(Main instance){
		
		plugin = instance;
		
	}
	
	 public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		 
		 // Console senders are handled separately below, so only cast real players
		 Player player = (sender instanceof Player) ? (Player) sender : null;
		 
		 // The && binds tighter than ||, so /vote with any arguments, or /votecheck with none,
		 // runs the status check, but only for a player sender.
		 if((commandLabel.equalsIgnoreCase("vote") || commandLabel.equalsIgnoreCase("votecheck") && args.length == 0) && player != null) {
			 
			 checkStatus(player);
			 
		 } else if(commandLabel.equalsIgnoreCase("votecheck") && args.length > 0 && args[0].equalsIgnoreCase("reload")) {
			 
			 if (sender instanceof Player) {
				 
				 if (player.isOp()) {
					 
					 // Players need operator status, while the console may always reload;
					 // reloadConfig rereads the file and saveConfig writes the loaded values back.
					 plugin.reloadConfig();
					 
					 plugin.saveConfig();
					 
					 player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" The Config for VoteCheck has been reloaded.");
					 
				 } else {
					 
					 player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" You do not have permission. Need OP.");
				 
				 }
				 
			 } else {
				 
				 plugin.reloadConfig();
				 
				 plugin.saveConfig();
				 
				 plugin.logger.info("[VoteCheck] Config File Reloaded.");
				 
			 }
			 
			 
		 } else if(commandLabel.equalsIgnoreCase("votecheck") && args.length > 0 && args[0].equalsIgnoreCase("update")) {
			 
			 if (sender instanceof Player) {
			 
				 // Only operator players get the link; console senders and other players get no
				 // reply.
				 if (player.isOp()) {
				 
					 player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" http://dev.bukkit.org/server-mods/votecheck/");
				 
				 }
				 
			 }
		 } else if(commandLabel.equalsIgnoreCase("votecheck") && args.length > 0 && args[0].equalsIgnoreCase("set")) {
			 
			 if (sender instanceof Player) {
				 
				 if (player.isOp()) {
					 
					 // Returning false makes Bukkit print the command's usage text; the same
					 // happens below for every unrecognised value.
					 if (args.length < 3) {
						 return false;
					 }
					 
					 // An unrecognised key matches no branch, sends no reply and still reaches
					 // saveConfig with nothing changed.
					 if (args[1].equalsIgnoreCase("votebroadcast")) {
						 
						 if (args[2].equalsIgnoreCase("true")) {
							 
							 plugin.getConfig().set("votebroadcast", true);
							 
							 player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Set votebroadcast to True.");
							 
						 } else if (args[2].equalsIgnoreCase("false")) {
							 
							 plugin.getConfig().set("votebroadcast", false);
							 
							 player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Set votebroadcast to False.");
							 
						 } else {
							 return false;
						 }
					 
						 
					 } else if (args[1].equalsIgnoreCase("mode")) {
						 
						 if (args[2].equalsIgnoreCase("item")) {
							 
							 plugin.getConfig().set("mode", "item");
							 
							 player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Set mode to item.");
							 
						 } else if (args[2].equalsIgnoreCase("money")) {
								 
							 plugin.getConfig().set("mode", "money");
								 
							 player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Set mode to money.");
								 
						 } else if (args[2].equalsIgnoreCase("xp")) {
									 
							 plugin.getConfig().set("mode", "xp");
									 
							 player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Set mode to xp.");
									 
						 } else if (args[2].equalsIgnoreCase("all")) {
										 
							 plugin.getConfig().set("mode", "all");
										 
							 player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Set mode to all.");
										 
						 } else {
							 return false;
						 }
						 
					} else if (args[1].equalsIgnoreCase("payment")) {
						
						// isInt has already parsed the text, so parseInt below cannot throw.
						if (isInt(args[2])) {
						
							plugin.getConfig().set("payment", Integer.parseInt(args[2]));
							 
							player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Set payment amount to "+args[2]+".");
						
						} else {
						
							 return false;
						
						}
						
					} else if (args[1].equalsIgnoreCase("itemid")) {
						
						if (!isInt(args[2])) {
						
							return false;
							
						} else {
							
							plugin.getConfig().set("itemid", Integer.parseInt(args[2]));
							 
							player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Set itemid to "+args[2]+".");
							
						}
						
					} else if (args[1].equalsIgnoreCase("itemamount")) {
						
						if (isInt(args[2])) {
							
							plugin.getConfig().set("itemamount", Integer.parseInt(args[2]));
							 
							player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Set item amount to "+args[2]+".");
							
						} else {
							
							return false;
							
						}
						
					} else if (args[1].equalsIgnoreCase("xplevels")) {
						
						if (isInt(args[2])) {
							
							plugin.getConfig().set("xplevels", Integer.parseInt(args[2]));
							 
							player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Set xplevels to "+args[2]+".");
							
						} else {
							return false;
						}
						
					}
					 
					 // Reached after a successful set or an unknown key, since bad values returned
					 // early; writes the in-memory config to disk.
					 plugin.saveConfig();
					 
				 }
				 
			 }
				 
		 } else if(commandLabel.equalsIgnoreCase("votecheck") && args.length > 0 && args[0].equalsIgnoreCase("settings")) {
			 
			 if (sender instanceof Player) {
			 
				 if (player.isOp()) {
				 
					 // Values are read back from the live config, so they show any set changes
					 // made since the last reload.
					 player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Mode: "+plugin.getConfig().getString("mode")+", VoteBroadcast: "+plugin.getConfig().getString("votebroadcast")+", Payment: "+plugin.getConfig().getString("payment")+", ItemId: "+plugin.getConfig().getString("itemid")+", ItemAmount: "+plugin.getConfig().getString("itemamount")+", XpLevels: "+plugin.getConfig().getString("xplevels"));

				 
				 }
			 
			 }
		 
		 } else if(commandLabel.equalsIgnoreCase("votecheck") && args.length > 0 && args[0].equalsIgnoreCase("help")) {
			 
			 if (sender instanceof Player) {
				 
				 if (player.isOp()) {
					 
					 player.sendMessage(ChatColor.GOLD+"[VoteCheck] Help"+ChatColor.GRAY+": ");
					 player.sendMessage("To change the reward type (item, money, xp or all):");
					 player.sendMessage("/votecheck set mode (mode)");
					 player.sendMessage("/votecheck set payment ($)");
					 player.sendMessage("/votecheck set itemid (id)");
					 player.sendMessage("/votecheck set itemamount (quantity)");
					 player.sendMessage("/votecheck set xplevels (levels)");
					 player.sendMessage("/votecheck set votebroadcast (true)");
					 
				 }
				 
			 }
			 
			 
		 }
		// Every path that does not return false above ends here, including console subcommands
		// other than reload, so no usage text is shown.
		return true;
		
	 }
	 
	 @EventHandler
	    public void onPlayerJoin(PlayerJoinEvent event) {
		  
		    Player player = event.getPlayer();
		    
		    // Only operators get the update notice, when update_check is on, and the signup
		    // reminder.
		    if (player.isOp()) {
		    	
		    	if(plugin.getConfig().getBoolean("update_check")) {
		    		
		    		try {
	       
		    			URL url = new URL("http://www.votesite.example/votecheck/version.php?version="+plugin.getDescription().getVersion());
		    			URLConnection connection = url.openConnection();
	        
		    			// Only the first line of the response is read and compared.
		    			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	        
		    			inputLine = reader.readLine();
	        
		    			if (inputLine.equals("Outdated")) {	    		    
		    				player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Updated Version avalible. /votecheck update"); 	    	
		    			}
	        
		    			reader.close();
           
		    		} catch (Exception e) {
           
		    		}
		    	}
		    	// A serverid of "0" means no server is registered, so operators are told to sign
		    	// up.
		    	if (plugin.getConfig().getString("serverid").equals("0")) {
				    	player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Signup your server on votesite.example");
		    	}
		    }
		    
		    // Once a server id is set, every joining player, operator or not, gets a status check.
		    if (!plugin.getConfig().getString("serverid").equals("0")) {
		    	 
		    	checkStatus(player);
		    	
		    }
	    }
	 
	 public void checkStatus(Player player) {
	    	
		 	String inputLine = null;
		 
	    	String playerName = player.getName();
	        
	        try {
	         
	        	// The query sends the configured server id and the player's IP address, not the
	        	// name, so the remote side matches votes by address.
	        	URL url = new URL("http://www.votesite.example/php/votecheck.php?id="+plugin.getConfig().getString("serverid")+"&ip="+player.getAddress().getAddress().getHostAddress());
	        	URLConnection connection = url.openConnection();
	        
	        	BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	        
	        	inputLine = reader.readLine();
	        
	        	// "Reward" pays out, "Vote" sends the voting link, "Claimed" reports the daily
	        	// claim, and an empty line prints a debug message; any other reply is ignored
	        	// without a message.
	        	if (inputLine.equals("Reward")) {	    		    
	        		rewardPlayer(playerName);
	        	
	        	} else if (inputLine.equals("Vote")) {
	        	
	        		player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Please vote first at:"); 
	        		player.sendMessage(ChatColor.GRAY+"www.votesite.example/server/?id="+plugin.getConfig().getString("serverid")); 
	        
	        	} else if (inputLine.equals("Claimed")) {
	        	
	        		player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" You have already claimed your reward today.");  
	        		
	        	} else if (inputLine.equals("")) {
	        	
	        		player.sendMessage("Null String");
	        		
	        	}
	        
	        	reader.close();
	        	
		} catch (Exception e) {
	        
		    	// Any failure here, network or parsing, is only printed to the server console; the
		    	// player gets no message.
		    	e.printStackTrace();
		        
		}
		        
	 }
	 
	public void rewardPlayer(String playerName) {
		
		// Looks the name up among online players, so a vote from someone offline gives no reward,
		// broadcast or log line.
		Player player = plugin.getServer().getPlayer(playerName);
		
		// Voter is not online, nothing to hand out
		if (player == null) {
			return;
		}
		
		if (plugin.getConfig().getBoolean("votebroadcast")) {
		
			plugin.getServer().broadcastMessage(ChatColor.GOLD+"[VoteCheck] "+ChatColor.GRAY+player.getName()+" has voted today. Vote for a reward with /votecheck"); 	 
		
		}
		
		plugin.logger.info(player.getName()+" has voted today.");
		
		// Modes are compared with equals, and the set command stores lowercase values that match
		// these branches; any other mode value grants nothing after the log line.
		if (plugin.getConfig().getString("mode").equals("item")) {
	            
			PlayerInventory tempInv = player.getInventory(); 
	            
			// Built from the numeric item id and amount in config: itemid 264 with itemamount 3
			// gives a stack of three of item 264.
			ItemStack tempStack = new ItemStack(plugin.getConfig().getInt("itemid"), plugin.getConfig().getInt("itemamount")); 
	            
			tempInv.addItem(tempStack); 
	            
			player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Here is your reward."); 
	           
		} else if (plugin.getConfig().getString("mode").equals("money")) {
			
			// econ is a static economy handle on Main; when it is null, money mode grants nothing
			// and sends no message.
			if(Main.econ != null) {
			
				// The configured int payment is passed as the deposit amount, so only whole
				// amounts can be paid.
				Main.econ.depositPlayer(player.getName(), plugin.getConfig().getInt("payment"));
		         
				player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Thank's for voting. You have been given "+plugin.getConfig().getInt("payment")+" dollars."); 
		         
			}
		
		} else if (plugin.getConfig().getString("mode").equals("xp")) {
			
			player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Thank's for voting. You have been given "+plugin.getConfig().getInt("xplevels")+" levels of xp."); 
	         
			// Levels are added to the current level: a player at level 10 with xplevels 5 ends at
			// level 15.
			player.setLevel(player.getLevel() + plugin.getConfig().getInt("xplevels"));
			
		} else if (plugin.getConfig().getString("mode").equals("all")) {
			
			// Grants all three rewards in turn: levels, then the item stack, then money when an
			// economy handle exists.
			player.setLevel(player.getLevel() + plugin.getConfig().getInt("xplevels"));
			
			PlayerInventory tempInv = player.getInventory(); 
			
			ItemStack tempStack = new ItemStack(plugin.getConfig().getInt("itemid"), plugin.getConfig().getInt("itemamount")); 
	            
			tempInv.addItem(tempStack); 
	        
			player.sendMessage(ChatColor.GOLD+"[VoteCheck]"+ChatColor.GRAY+" Thank's for voting.");
			
			if(Main.econ != null) {
				
				Main.econ.depositPlayer(player.getName(), plugin.getConfig().getInt("payment"));
				
			}
				
		}
		
	}
	
	     @EventHandler(priority = EventPriority.NORMAL)
	     public void onVotifierEvent(VotifierEvent event) {

	    	 Vote vote = event.getVote();
	    	 
	    	 // The lowercased name is what rewardPlayer uses for its online-player lookup and what
	    	 // the log line shows.
	    	 String playerName = vote.getUsername().toLowerCase();
	    	 
	    	 plugin.logger.info("Vote made by: "+playerName);
	    	 
	    		   
	    	 rewardPlayer(playerName);

	     }
	     
	     /**
	      * Reports whether text parses as a Java int: "42" and "-7" pass, while "4.5", "abc", null
	      * and the out-of-range "2147483648" fail. These are exactly the inputs parseInt accepts
	      * at the set call sites.
	      */
	     public boolean isInt(String text) {
	    	 
	      try { 
	         Integer.parseInt(text); 
	      } catch(NumberFormatException e) { 
	         return false; 
	      } 
	      
	      	return true; 
	      
	   } 

	}
