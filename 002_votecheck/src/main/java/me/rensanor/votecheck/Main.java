/*
 * Plugin entry point that wires the listener and commands together and prepares the state they
 * share. onEnable registers the join listener and one executor for each command. It then writes
 * the default config, looks up a Vault economy into the static econ field, and, if serverid is
 * "0", fetches an id from the web service and saves it. The config must be loaded before
 * getServerId and setVotemethod run, because both read serverid.
 */
package me.rensanor.votecheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	public final Logger logger	=	Logger.getLogger("Minecraft");

	/**
	 * This field is static so Commands and PlayerListener can read it as Main.econ. It stays null
	 * when Vault or an Economy provider is missing, and those callers then skip money rewards.
	 */
	public static Economy	econ	=	null;

	private PlayerListener playerListener = new PlayerListener(this);

	public void onEnable() {

		PluginManager pm	=	this.getServer().getPluginManager();

		//event registration
		pm.registerEvents(this.playerListener, this);
		
		//Registering the commands
		this.getCommand("vote").setExecutor(new Commands(this));
		// Each Commands instance holds only the plugin reference, so the two separate instances
		// behave the same.
		this.getCommand("votecheck").setExecutor(new Commands (this));
		
		//Config File Creation
		this.config();
		//Make sure we have vault setup.
		this.setupEconomy();
		
		getServer().getPluginManager().registerEvents(this, this);
		
		//Get the server id from the webpage!
		getServerId();
		// Runs after getServerId, so an id fetched just before is already in the URL.
		setVotemethod();
		logger.info("[VoteCheck] Has Been Enabled.");
	}

	public void onDisable() {

		logger.info("[VoteCheck] Has Been Disabled.");

	}
	
	//Config manager.
	public void config() {
		// saveDefaultConfig writes the bundled config.yml only when no file exists yet, so edits
		// an admin has made are kept.
		this.saveDefaultConfig();
		this.getConfig().options();
	}
	/**
	 * Returns true only when the Vault plugin is loaded and a registered Economy service supplies
	 * a non-null provider.
	 */
	private boolean setupEconomy()
    {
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
	 * Sends a request carrying the server id and opens the response without reading it. Errors are
	 * printed, and the connection is disconnected in finally on every path.
	 */
	private void setVotemethod() {
		HttpURLConnection connection = null;
        try {
                URL url = new URL("http://www.votesite.example/votecheck/votemethod.php?id="+this.getConfig().getString("serverid"));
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
	private boolean getServerId() {
		// The string "0" marks an unset id. The first response line becomes the id and is saved,
		// and reloadConfig then reads the saved file back. A null first line only logs a signup
		// hint. The method always returns false.
		if(this.getConfig().getString("serverid").equals("0")) {
			String inputLine = null;
			try {
				URL url = new URL("http://www.votesite.example/votecheck/server_ip.php");
				URLConnection connection = url.openConnection();
				BufferedReader in = new BufferedReader(
						new InputStreamReader(
						connection.getInputStream()));
				inputLine = in.readLine();
				if(inputLine != null) {
					this.getConfig().set("serverid", inputLine);
					this.saveConfig();
					this.reloadConfig();
					logger.info("[VoteCheck] Server Id was set to: "+ inputLine);
				} else {
					logger.info("[VoteCheck] Signup your server on votesite.example");
					}
				in.close();
				} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Sends the plugin's version from plugin.yml to the service, following the same
	 * request-and-discard pattern as setVotemethod.
	 */
	public void startupLogger() {
		HttpURLConnection connection = null;
        try {
                URL url = new URL("http://www.votesite.example/votecheck/startup_logger.php?version="+this.getDescription().getVersion());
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
