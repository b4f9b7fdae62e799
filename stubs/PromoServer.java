// Stand-in for the maker's promo server, which can't be had here. Run it with
//   java stubs/PromoServer.java 8080 stubs/promo
// It serves the files of the folder it is given (apps/<package>.json, icons/<package>.png) and
// counts GET /click?app=...&from=...&type=... per app, answering and printing the new count.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class PromoServer {
    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[1]).toAbsolutePath().normalize();
        Map<String, Integer> clicks = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            int status = 200;
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (exchange.getRequestURI().getPath().equals("/click")) {
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
                }
                int count;
                synchronized (clicks) {
                    count = clicks.merge(query.get("app"), 1, Integer::sum);
                }
                System.out.println("click " + query.get("app") + " from " + query.get("from") + " ("
                        + query.get("type") + "): " + count);
                body = String.valueOf(count).getBytes(StandardCharsets.UTF_8);
            } else if (file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("promo server on http://localhost:" + args[0] + "/ serving " + root);
    }
}
