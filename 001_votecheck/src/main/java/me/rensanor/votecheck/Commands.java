/*
 * Handles the /vote and /votecheck commands for a Bukkit plugin, reading and writing settings
 * through the Main instance it is given. /vote asks a remote web script whether the calling player
 * has voted, sending the configured server id and the player's IP, and acts on the single-line
 * reply. A "Reward" reply grants items, money through the static Vault economy in Main, XP levels,
 * or all three, depending on the config key "mode". The /votecheck subcommands reload, update, set
 * and settings let the console or operators reload, change or show that config.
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
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Commands implements CommandExecutor, Listener {
    /**
     * Shared Main instance, the source of the config, the logger and the server used by every
     * branch below.
     */
    public Main plugin;
    public Commands(Main instance) {
        plugin = instance;
    }
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
            // null when the command comes from the console
            Player player = sender instanceof Player ? (Player) sender : null;
            // The reward and the IP lookup both need a Player, so a console /vote matches no
            // branch and falls through to return true with no output.
            if(commandLabel.equalsIgnoreCase("vote") && player != null){
                String inputLine = null;
                    try{
                	
            	URL url = new URL("http://www.votelist.example/php/votecheck.php?id=" + plugin.getConfig().getString("serverid") + "&ip=" + player.getAddress().getAddress().getHostAddress());
            	URLConnection connection = url.openConnection();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                                        connection.getInputStream()));
                // Only the first line of the reply is read, and the checks below match it exactly
                // and case-sensitively. Any other text gives the player no message.
                inputLine = in.readLine();
                if(inputLine.equals("Reward")){
                    // The broadcast depends on the "votebroadcast" setting, but the log line below
                    // is written on every "Reward" reply.
                    if(plugin.getConfig().getBoolean("votebroadcast")){
                        plugin.getServer().broadcastMessage(ChatColor.GOLD + "[VoteCheck] " + ChatColor.GRAY + player.getName() + " has voted today. Vote for a reward with /vote");
                    }
                    plugin.logger.info(player.getName() + " has voted today.");
                    // Mode names are compared case-sensitively. If the mode matches none of the
                    // four branches, nothing is granted, although the vote has already been
                    // broadcast and logged.
                    if(plugin.getConfig().getString("mode").equals("item")){
                            PlayerInventory tempInv = player.getInventory();
                                // The item comes from a numeric item id and a stack size, both
                                // read from the config on each vote.
                                ItemStack tempStack = new ItemStack(plugin.getConfig().getInt("itemid"), plugin.getConfig().getInt("itemamount"));
                                tempInv.addItem(tempStack);
                            player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Here is your reward.");
                    }else if(plugin.getConfig().getString("mode").equals("money")){
                        // econ stays null when Main.setupEconomy found no Vault economy. In that
                        // case money mode grants nothing and sends no message.
                        if(Main.econ != null){
                            Main.econ.depositPlayer(player.getName(), plugin.getConfig().getInt("payment"));
                            player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Thank's for voting. You have been given " + plugin.getConfig().getInt("payment") + " dollars.");
                        }
                    }else if(plugin.getConfig().getString("mode").equals("xp")){
                            player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Thank's for voting. You have been given " + plugin.getConfig().getInt("xplevels") + " levels of xp.");
                            // Levels are added to the current level. For example, level 10 with
                            // xplevels 5 becomes level 15.
                            player.setLevel(player.getLevel() + (plugin.getConfig().getInt("xplevels")));
                    }else if(plugin.getConfig().getString("mode").equals("all")){
                            player.setLevel(player.getLevel() + (plugin.getConfig().getInt("xplevels")));
                            if(Main.econ != null){
                            Main.econ.depositPlayer(player.getName(), plugin.getConfig().getInt("payment"));
                            }
                            PlayerInventory tempInv = player.getInventory();
                            ItemStack tempStack = new ItemStack(plugin.getConfig().getInt("itemid"), plugin.getConfig().getInt("itemamount"));
                            tempInv.addItem(tempStack);
                            player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Thank's for voting."); 	  	
                    }
                    
            	}else if(inputLine.equals("Vote")){
                    // A "Vote" reply means no vote was found, so the player is sent the vote page
                    // for the configured server id.
                    player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Please vote first at:");
                    player.sendMessage(ChatColor.GRAY + "www.votelist.example/server/?id=" + plugin.getConfig().getString("serverid"));
            	}else if(inputLine.equals("Claimed")){
                    player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " You have already claimed your reward today.");
                }
                                in.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

            }else if(commandLabel.equalsIgnoreCase("votecheck") && args.length > 0 && args[0].equalsIgnoreCase("reload")){
            	// An operator player or the console can reload, and the console gets its
            	// confirmation in the log.
            	if(sender instanceof Player){
            		if(player.isOp()){
                    plugin.reloadConfig();
                    player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " The Config for VoteCheck has been reloaded.");
            		}else{ 	
            			player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " You do not have permission. Need OP.");
            		}
            	}else{
            		plugin.reloadConfig();
            		plugin.logger.info("[VoteCheck] Config File Reloaded.");
            	}
            }else if(commandLabel.equalsIgnoreCase("votecheck") && args.length > 0 && args[0].equalsIgnoreCase("update")){
            	// Only operator players get the link. Non-operators and the console get nothing
            	// back.
            	if(sender instanceof Player){
            		if(player.isOp()){
            			player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " http://dev.bukkit.org/server-mods/votecheck/");
            		}
            	}
            }else if(commandLabel.equalsIgnoreCase("votecheck") && args.length > 0 && args[0].equalsIgnoreCase("set")){
            	// Only operator players can change settings. Other senders get no reply, and true
            	// suppresses the usage text.
            	if(sender instanceof Player  && player.isOp()){    			
    				if(args.length < 3){
    					// Returning false makes Bukkit show the command's usage message. The same
    					// happens below for values it does not recognise.
    					return false;
    				}
    				if(args[1].equalsIgnoreCase("votebroadcast")){
    					if(args[2].equalsIgnoreCase("true")){
    						plugin.getConfig().set("votebroadcast", true);
        					player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Set votebroadcast to True.");
    					}else if(args[2].equalsIgnoreCase("false")){
    						plugin.getConfig().set("votebroadcast", false);
        					player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Set votebroadcast to False.");
    					}else{
    						return false;
    					}
    				}else if(args[1].equalsIgnoreCase("mode")){
    					if(args[2].equalsIgnoreCase("item")){
    						plugin.getConfig().set("mode", "item");
        					player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Set mode to item.");
    					}else if(args[2].equalsIgnoreCase("money")){
    						plugin.getConfig().set("mode", "money");
        					player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Set mode to money.");
    					}else if(args[2].equalsIgnoreCase("xp")){
    						plugin.getConfig().set("mode", "xp");
        					player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Set mode to xp.");
    					}else{
    						return false;
    					}
    				}
    				// This runs after either recognised key. An unrecognised key such as
    				// "/votecheck set foo bar" skips both branches, saves the unchanged config and
    				// returns true.
    				plugin.saveConfig();
            	}
            }else if(commandLabel.equalsIgnoreCase("votecheck") && args.length > 0 && args[0].equalsIgnoreCase("settings")){
            	if(sender instanceof Player  && player.isOp()){      		
            		// votebroadcast is read with getString, so the stored boolean is shown as its
            		// text form.
            		player.sendMessage(ChatColor.GOLD + "[VoteCheck]" + ChatColor.GRAY + " Mode: " + plugin.getConfig().getString("mode") + ", VoteBroadcast: " + plugin.getConfig().getString("votebroadcast"));
            	}
            }
            // Every path except the invalid set arguments returns true, so unknown subcommands
            // produce no usage message.
            return true;
        }
}
