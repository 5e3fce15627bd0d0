package me.rensanor.votecheck;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import stubs.VoteSite;

// The vote-site stand-in on a free port (its latest version newer than the plugin's), and the server
// stand-in loading the plugin, as the README starts them; the tests type console lines and read what both print.
public abstract class StandInTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream print = new PrintStream(out, true, UTF_8);
    private VoteSite site;
    private Server server;

    @Before
    public void startSite() throws IOException {
        site = new VoteSite(0, "1.7", print);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
    }

    @After
    public void stopAll() throws Exception {
        if (server != null) {
            run("stop");
        }
        site.stop();
    }

    /** Opens a page of the vote site, from this machine's address. */
    protected String visit(String page) throws IOException {
        try (InputStream in = new URL("http://www.votesite.example" + page).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    protected String start() throws Exception {
        server = new Server(print);
        server.load(getClass().getClassLoader(), folder.getRoot());
        return take();
    }

    protected String run(String... lines) throws Exception {
        for (String line : lines) {
            if (!server.line(line)) {
                server = null;
            }
        }
        return take();
    }

    protected File config() {
        return new File(folder.getRoot(), "plugins/VoteCheck/config.yml");
    }

    protected void writeConfig(String yaml) throws IOException {
        config().getParentFile().mkdirs();
        Files.writeString(config().toPath(), yaml);
    }

    protected String readConfig() throws IOException {
        return Files.readString(config().toPath());
    }

    private String take() {
        String text = out.toString(UTF_8);
        out.reset();
        return text;
    }
}
