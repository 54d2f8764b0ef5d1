/*
 * Stand-in for the club server on loopback, at the CLUB_SERVER address. A POST to /front or /back
 * (form field packagename) answers {"data":[{"AppName","PkgName","AppIcon"},...]} from www/apps.tsv
 * (name, package, icon file a line); the icons and privacy.html are files it serves from www/.
 */
package club;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ClubServer {
    public static final Path WWW = Paths.get("stubs/server/www").toAbsolutePath().normalize();

    public static HttpServer start() throws IOException {
        URI base = URI.create(System.getenv("CLUB_SERVER"));
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/front", ClubServer::list);
        server.createContext("/back", ClubServer::list);
        server.createContext("/", ClubServer::file);
        server.start();
        return server;
    }

    static void list(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder();
        for (String line : Files.readAllLines(WWW.resolve("apps.tsv"))) {
            String[] field = line.split("\t");
            json.append(json.length() == 0 ? "" : ",").append(String.format(
                    "{\"AppName\":\"%s\",\"PkgName\":\"%s\",\"AppIcon\":\"http://%s/icons/%s\"}",
                    field[0], field[1], host, field[2]));
        }
        send(exchange, 200, "application/json", ("{\"data\":[" + json + "]}").getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange exchange) throws IOException {
        Path path = WWW.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!path.startsWith(WWW) || !Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, path.toString().endsWith(".png") ? "image/png" : "text/html", Files.readAllBytes(path));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
