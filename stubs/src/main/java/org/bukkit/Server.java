// Stand-in for the game server (the host program, not rebuilt) and its console. It loads one plugin
// (its plugin.yml), gives it the data folder plugins/NAME/ and an in-memory economy under a plugin
// named Vault, enables it, then runs console lines (README): join NAME ADDRESS [op], NAME /COMMAND ARGS,
// /COMMAND ARGS, votifier NAME, show NAME, stop. What the plugin sends prints as "[NAME] text".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private static final Logger LOGGER = Logger.getLogger("Minecraft");
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Double> balances = new HashMap<>();
    private final Economy economy = (name, amount) -> balances.merge(name, amount, Double::sum);
    private final CommandSender console = message -> print("console", message);
    private final Handler log = new Handler() {
        public void publish(LogRecord record) {
            print(record.getLevel().toString(), record.getMessage());
        }

        public void flush() {
        }

        public void close() {
        }
    };
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        LOGGER.setUseParentHandlers(false);
        LOGGER.addHandler(log);
        pluginManager.addPlugin("Vault", new JavaPlugin());
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()), new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!server.line(line)) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Loads the plugin that the loader's plugin.yml names, with its data folder under folder, and enables it. */
    public void load(ClassLoader loader, File folder) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins" + File.separator + description.getName()));
        pluginManager.addPlugin(description.getName(), plugin);
        plugin.onEnable();
    }

    /** Runs one console line; false once it was stop. */
    public boolean line(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        Player typing = getPlayer(words[0]);
        Player named = getPlayer(words.length > 1 ? words[1] : "");
        if (words[0].equals("stop")) {
            plugin.onDisable();
            LOGGER.removeHandler(log);
            return false;
        } else if (words[0].equals("join") && words.length > 2) {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(words[2]), 25565);
            Player player = new Player(this, words[1], address, words.length > 3 && words[3].equals("op"));
            players.put(words[1].toLowerCase(), player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("votifier") && words.length > 1) {
            pluginManager.callEvent(new VotifierEvent(new Vote(words[1])));
        } else if (words[0].equals("show") && named != null) {
            print("show", named.getName() + ": level " + named.getLevel() + ", items " + named.getInventory()
                    + ", balance " + balances.getOrDefault(named.getName(), 0.0));
        } else if (words[0].startsWith("/")) {
            command(console, words, 0);
        } else if (words.length > 1 && words[1].startsWith("/") && typing != null) {
            command(typing, words, 1);
        } else {
            print("server", "Unknown line, or no such player online: " + line);
        }
        return true;
    }

    private void command(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        Command command = plugin.getCommand(label.toLowerCase());
        if (command == null) {
            print("server", "Unknown command: " + label);
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
        }
    }

    /** Prints what reaches a player, the console or everyone, without colour codes. */
    public void print(String to, String message) {
        out.println("[" + to + "] " + message.replaceAll("\u00a7.", ""));
    }

    /**
     * Returns nothing here, whereas Bukkit's broadcastMessage returns the number of players the
     * message reached.
     */
    public void broadcastMessage(String message) {
        print("broadcast", message);
    }

    /**
     * Only an exact name, ignoring case, is found here, whereas Bukkit's getPlayer also matches an
     * online player by the start of the name.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Bukkit returns a separate ServicesManager. Here the server itself stands in, and its
     * getRegistration knows only the built-in economy, giving null for any other service.
     */
    public Server getServicesManager() {
        return this;
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service.isInstance(economy) ? new RegisteredServiceProvider<>(service.cast(economy)) : null;
    }
}
