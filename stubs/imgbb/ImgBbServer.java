/*
 * Stand-in for the ImgBB upload service, which these machines can't reach: a small HTTP server that
 * takes the form ImgBbStorageBackend posts (key, base64 image) on /1/upload, refuses a blank key,
 * keeps each decoded image in memory and serves it back at the URL that its JSON answer gives.
 * Start: java -cp target/classes imgbb.ImgBbServer [port]; the app reaches it through the system
 * property cyvelio.imgbb.url (README).
 */
package imgbb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ImgBbServer {
    private final HttpServer server;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /** Starts on the given port of this machine; 0 picks a free one. */
    public ImgBbServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/1/upload", this::upload);
        server.createContext("/i/", this::image);
        server.start();
    }

    /** The upload endpoint, as the app's cyvelio.imgbb.url takes it. */
    public String uploadUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/1/upload";
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "application/json", error(405, "Method not allowed."));
        } else if (form.getOrDefault("key", "").isBlank()) {
            answer(exchange, 400, "application/json", error(100, "Invalid API v1 key."));
        } else {
            byte[] image;
            try {
                image = Base64.getDecoder().decode(form.getOrDefault("image", ""));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                answer(exchange, 400, "application/json", error(130, "Invalid image source."));
                return;
            }
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            images.put(id, image);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/i/" + id + ".jpg";
            answer(exchange, 200, "application/json", ("{\"data\":{\"id\":\"" + id + "\",\"url\":\"" + url
                + "\",\"display_url\":\"" + url + "\",\"size\":" + image.length + "},\"success\":true,\"status\":200}")
                .getBytes(StandardCharsets.UTF_8));
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/i/".length());
        byte[] image = images.get(name.endsWith(".jpg") ? name.substring(0, name.length() - 4) : name);
        if (image == null) answer(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else answer(exchange, 200, "image/jpeg", image);
    }

    private static byte[] error(int code, String message) {
        return ("{\"status_code\":" + code + ",\"error\":{\"message\":\"" + message + "\"},\"status_txt\":\"Bad Request\"}")
            .getBytes(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ImgBbServer server = new ImgBbServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("ImgBB stand-in: -Dcyvelio.imgbb.url=" + server.uploadUrl());
    }
}
