import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Stand-in for the Gifskey GIF API, which cannot be had here. A small HTTP server on this machine:
 * GET /v1/gifs/trending lists the GIF files of the folder it is given, read anew on each request
 * (id = file name without ".gif", images.fixed_width and images.fixed_height with the file's URL
 * and its width and height read from the GIF header), and GET /media/NAME serves a file.
 * Requests need the Referer the app sends; the list also needs the api key.
 *
 * Run: java stubs/gifskey/GifskeyServer.java PORT FOLDER API_KEY REFERER
 */
public class GifskeyServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path folder = Paths.get(args[1]);
        String apiKey = args[2];
        String referer = args[3];
        String base = "http://localhost:" + port;

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/gifs/trending", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            if (!referer.equals(exchange.getRequestHeaders().getFirst("Referer"))
                    || !("api_key=" + apiKey).equals(apiKeyParam(query))) {
                send(exchange, 403, "application/json", "{\"message\":\"Forbidden\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<String> items = new ArrayList<>();
            for (Path gif : gifs(folder)) {
                String name = gif.getFileName().toString();
                byte[] header = new byte[10];
                try (var in = Files.newInputStream(gif)) {
                    in.readNBytes(header, 0, 10);
                }
                int width = (header[6] & 0xff) | (header[7] & 0xff) << 8;
                int height = (header[8] & 0xff) | (header[9] & 0xff) << 8;
                String rendition = String.format("{\"url\":\"%s/media/%s\",\"width\":\"%d\",\"height\":\"%d\"}",
                        base, name, width, height);
                items.add(String.format("{\"id\":\"%s\",\"images\":{\"fixed_width\":%s,\"fixed_height\":%s}}",
                        name.substring(0, name.length() - 4), rendition, rendition));
            }
            send(exchange, 200, "application/json",
                    ("{\"data\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/media/", exchange -> {
            String name = URLDecoder.decode(exchange.getRequestURI().getPath().substring("/media/".length()),
                    StandardCharsets.UTF_8);
            Path file = folder.resolve(name);
            if (!referer.equals(exchange.getRequestHeaders().getFirst("Referer"))) {
                send(exchange, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
            } else if (name.contains("/") || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/gif", Files.readAllBytes(file));
            }
        });
        server.start();
        System.out.println("Gifskey stand-in on " + base + ", serving " + folder.toAbsolutePath());
    }

    private static String apiKeyParam(String query) {
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("api_key=")) {
                    return param;
                }
            }
        }
        return null;
    }

    private static List<Path> gifs(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(p -> p.getFileName().toString().endsWith(".gif")).sorted().toList();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
