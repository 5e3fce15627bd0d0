/*
 * Sends one GET request whose query carries the description's name and version, then reads the
 * reply to its end and ignores it. A network failure leaves start() as an IOException.
 */
package me.rensanor.votecheck;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.bukkit.plugin.java.JavaPlugin;

// Reports the plugin's name and version to the vote site's stats page.
public class Metrics {
    private final JavaPlugin plugin;

    public Metrics(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() throws IOException {
        URL url = new URL("http://www.votesite.example/votecheck/stats.php?plugin=" + plugin.getDescription().getName()
                + "&version=" + plugin.getDescription().getVersion());
        try (InputStream in = url.openStream()) {
            in.readAllBytes();
        }
    }
}
