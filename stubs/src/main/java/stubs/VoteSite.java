// Stand-in for the vote-list web site (an outside server), on the JDK's HTTP server:
// java -cp stubs.jar stubs.VoteSite PORT LATEST_VERSION. The plugin's URLs reach it through
// -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT, whatever host they name. It keeps the servers
// signed up and today's votes, and logs one line for each request it answers.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class VoteSite {
    private final Map<String, String> servers = new HashMap<>(); // address -> server id
    private final Map<String, Boolean> votes = new HashMap<>(); // "id address day" -> reward claimed
    private final String latestVersion;
    private final PrintStream log;
    private final HttpServer http;

    public VoteSite(int port, String latestVersion, PrintStream log) throws IOException {
        this.latestVersion = latestVersion;
        this.log = log;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new VoteSite(Integer.parseInt(args[0]), args[1], System.out);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], UTF_8) : "");
        }
        String answer = answer(exchange.getRequestURI().getPath(), query, caller);
        log.println("[votesite] " + caller + " " + exchange.getRequestURI() + " -> " + answer);
        byte[] body = answer.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String path, Map<String, String> query, String caller) {
        String today = " " + LocalDate.now();
        switch (path) {
            case "/signup":
                return servers.computeIfAbsent(query.get("ip"), address -> String.valueOf(servers.size() + 1));
            case "/votecheck/server_ip.php":
                return servers.getOrDefault(caller, "");
            case "/server/":
                votes.putIfAbsent(query.get("id") + " " + caller + today, false);
                return "Voted for server " + query.get("id") + " from " + caller;
            case "/php/votecheck.php":
                Boolean claimed = votes.replace(query.get("id") + " " + query.get("ip") + today, true);
                return claimed == null ? "Vote" : claimed ? "Claimed" : "Reward";
            case "/votecheck/version.php":
                return latestVersion.equals(query.get("version")) ? "Latest" : "Outdated";
            default: // vote-method and start-up reports, stats: recorded in the log line
                return "";
        }
    }
}
