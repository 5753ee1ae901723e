/*
 * Stand-in for the game's score server, which can't be had here. It answers the game's two
 * requests on this machine: submitscore.asp records a score, globalhighscore1.asp answers with
 * the best ten recorded for that game, as rows "rank name score" separated by "~~". Scores are
 * kept in memory only. Start it with `java stubs/score/ScoreServer.java [port]` (8080 by default) and
 * point the emulator at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package score;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {
    private final List<Map<String, String>> scores = new ArrayList<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/submitscore.asp", this::submit);
        server.createContext("/backend/globalhighscore1.asp", this::list);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every score recorded so far: its request's values by name. */
    public List<Map<String, String>> received() {
        synchronized (scores) {
            return new ArrayList<>(scores);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void submit(HttpExchange exchange) throws IOException {
        synchronized (scores) {
            scores.add(query(exchange));
        }
        reply(exchange, "ok");
    }

    private void list(HttpExchange exchange) throws IOException {
        String game = query(exchange).get("game");
        List<Map<String, String>> best = new ArrayList<>();
        for (Map<String, String> score : received()) {
            if (score.get("game").equals(game)) {
                best.add(score);
            }
        }
        best.sort((a, b) -> Integer.parseInt(b.get("score")) - Integer.parseInt(a.get("score")));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < best.size() && i < 10; i++) {
            rows.append(i == 0 ? "" : "~~").append(i + 1).append(' ').append(best.get(i).get("name")).append(' ').append(best.get(i).get("score"));
        }
        reply(exchange, rows.toString());
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("score server on 127.0.0.1:" + server.port());
    }
}
