/*
 * Serves as the plugin's entry point: on enable it sets up the command handlers and brings the
 * config up to date. It also hooks a Vault economy into the static econ field that Commands reads,
 * and talks to a remote vote-list service. The order in onEnable matters: config() runs before the
 * two calls that read "serverid", and getServerId may replace a "0" id before setVotemethod puts
 * the id in its request URL. Each remote call catches and prints its own errors, so the plugin
 * enables even when the service is unreachable.
 */
package me.rensanor.votecheck;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("unused")
public class Main extends JavaPlugin implements Listener{
        /**
         * This is the server's shared "Minecraft" logger rather than the plugin's own logger, and
         * Commands logs votes through it.
         */
        public final Logger logger = Logger.getLogger("Minecraft");
        /**
         * Static, so Commands reads it as Main.econ. It stays null until setupEconomy finds a
         * provider.
         */
        public static Economy econ = null;
        private PlayerListener playerListener = new PlayerListener(this);
            public void onEnable(){
                PluginManager pm = getServer().getPluginManager();
                // Three separate Commands objects are built. Each holds only the plugin reference,
                // so they all behave the same.
                pm.registerEvents(new Commands(this), this);
                getCommand("vote").setExecutor(new Commands(this));
                getCommand("votecheck").setExecutor(new Commands(this));
                // A Metrics startup failure is ignored and enabling continues.
                try {
                    Metrics metrics = new Metrics(this);
                    metrics.start();
                } catch (IOException e) {
                    // Failed to submit the stats :-(
                }
                config();
                setupEconomy();
                getServer().getPluginManager().registerEvents(this, this);
                getServerId();
                setVotemethod();
                startupLogger();
                logger.info("[VoteCheck] Has Been Enabled.");
            }
            /**
             * Saves the config held in memory on shutdown, which includes any changes made at
             * runtime.
             */
            public void onDisable(){
                logger.info("[VoteCheck] Has Been Disabled.");
                saveConfig();
            }
            /**
             * Writes the bundled config.yml if none exists. If the stored config_version differs
             * from the plugin version, it rebuilds the file from the new defaults and copies the
             * user's values back into it. Objects.equals treats a missing config_version (null) as
             * a mismatch, so that file is rebuilt too.
             */
            public void config(){
            	saveDefaultConfig();
               getConfig().options();
               logger.info(getDescription().getVersion());
               if(!Objects.equals(getConfig().getString("config_version"), getDescription().getVersion())){    	   
            	   try{
            	     File file = new File(this.getDataFolder() + File.separator + "config.yml");
            	
            	     // The values are copied into locals first, because reloadConfig below
            	     // replaces the in-memory config with the fresh defaults.
            	     String serverid = getConfig().getString("serverid");
            	     Boolean votebroadcast = getConfig().getBoolean("votebroadcast");
            	     String mode = getConfig().getString("mode");
            	     Integer itemid = getConfig().getInt("itemid");
            	     Integer itemamount = getConfig().getInt("itemamount");
            	     Integer paymentamount = getConfig().getInt("payment");
            	     Integer xpamount = getConfig().getInt("xplevels");
            	     
            	    // If the delete fails, the old file and its old version stay in place, so the
            	    // migration is tried again on the next start.
            	    if(file.delete()){

            	      File newconfig = new File(this.getDataFolder() + File.separator + "config.yml");
            	      if(!(newconfig.exists())){
            	 	  // saveDefaultConfig writes the bundled file only because the old one is
            	 	  // gone. reloadConfig then loads it so the set calls below build on the new
            	 	  // defaults.
            	 	  saveDefaultConfig();
            	 	  reloadConfig();

	            	    if(serverid != null){
	            	    	getConfig().set("serverid", serverid);
	            	    }
	            	    if(votebroadcast != null){
	            	    	getConfig().set("votebroadcast", votebroadcast);
	            	    }
	            	    if(mode != null){
	            	    	getConfig().set("mode", mode);
	            	    }
	            	    if(itemid != null){
	            	    	getConfig().set("itemid", itemid);
	            	    }
	            	    if(itemamount != null){
	            	    	getConfig().set("itemamount", itemamount);
	            	    }
	            	    if(paymentamount != null){
	            	    	getConfig().set("payment", paymentamount);
	            	    }
	            	    if(xpamount != null){
	            	    	getConfig().set("xplevels", xpamount);
	            	    }
	            	    // The file is saved and then reloaded so that the file on disk and the
	            	    // config in memory match.
	            	    saveConfig();
	            	    reloadConfig();
            	   }
            	  }
            	}catch(Exception e){
            	  e.printStackTrace();
            	}
               }
            }
            /**
             * Returns false when Vault is not installed or no Economy service is registered.
             * onEnable ignores the result, and econ stays null in both cases.
             */
            private boolean setupEconomy() {
                if (getServer().getPluginManager().getPlugin("Vault") == null) {
                    return false;
                }
                RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
                if (rsp == null) {
                    return false;
                }
                econ = rsp.getProvider();
                return econ != null;
            }
			/**
			 * Sends a GET request carrying the server id. The reply is opened but never read, so
			 * the request itself is the only effect, and the finally block always disconnects.
			 */
			private void setVotemethod() {
		    	HttpURLConnection connection = null;
		        try {
                    
	            	URL url = new URL("http://www.votelist.example/votecheck/votemethod.php?id=" + getConfig().getString("serverid"));
	            	connection = (HttpURLConnection) url.openConnection();
	            	connection.connect();
	            	// Opening the input stream makes the request complete. An HTTP error status
	            	// raises an IOException, which is caught below.
	            	connection.getInputStream();
		        } catch (MalformedURLException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } finally {
		            if (connection != null) {
		                connection.disconnect();
		            }
		        }
		    }
		    /**
		     * Acts only when "serverid" is the placeholder "0". It takes the first line of the
		     * service's reply as the new id and saves it, so later runs skip the lookup.
		     */
		    private boolean getServerId(){
            	if(getConfig().getString("serverid").equals("0")){
            		String inputLine = null;
            		try{
            		URL url = new URL("http://www.votelist.example/votecheck/server_ip.php");
                	URLConnection connection = url.openConnection();
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                                            connection.getInputStream()));
                    inputLine = in.readLine();
                    // readLine returns null only when the reply body is empty. In that case the id
                    // stays "0" and a signup hint is logged.
                    if(inputLine != null){
                        getConfig().set("serverid", inputLine);
                        saveConfig();
                        reloadConfig();
                        logger.info("[VoteCheck] Server Id was set to: " + inputLine);
                    }else{
                        logger.info("[VoteCheck] Signup your server on VoteList.example");
                    }
                    in.close();
            		}catch (Exception e){
            			e.printStackTrace();
            		}
            	}
				// Always returns false, and onEnable does not use the result.
				return false;
            }
 /**
  * Reports the plugin version to the service with the same fire-and-forget pattern as
  * setVotemethod, printing any error and then disconnecting.
  */
 public void startupLogger(){
	 	HttpURLConnection connection = null;
        try {
        	URL url = new URL("http://www.votelist.example/votecheck/startup_logger.php?version=" + getDescription().getVersion());
        	connection = (HttpURLConnection) url.openConnection();
        	connection.connect();
        	connection.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
 }
 
}
