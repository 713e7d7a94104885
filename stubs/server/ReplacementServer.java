// Replacement of the app's servers (feeds, comment feeds, JSON, images, registration): a loopback
// HTTP proxy that serves files from a data folder, installed through http.proxyHost/http.proxyPort.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every plain-HTTP request of the JVM goes to this server once started. GET serves
 * {@code dataDir + path} (the host and the query are ignored); POST is recorded in {@link #posts()}.
 */
public final class ReplacementServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path root;
    private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

    private ReplacementServer(File dataDir) throws IOException {
        root = dataDir.toPath().toAbsolutePath().normalize();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ReplacementServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts serving {@code dataDir} on a free loopback port and makes it the JVM's HTTP proxy. */
    public static ReplacementServer start(File dataDir) {
        try {
            ReplacementServer server = new ReplacementServer(dataDir);
            server.http.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
            System.clearProperty("http.nonProxyHosts");
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the replacement server", e);
        }
    }

    /** Stops serving and removes the proxy properties. */
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
        executor.shutdownNow();
    }

    /** The POST requests received so far, each as "path body". */
    public List<String> posts() {
        synchronized (posts) {
            return new ArrayList<String>(posts);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(method)) {
                try (InputStream in = exchange.getRequestBody()) {
                    posts.add(path + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(method)) {
                Path file = root.resolve("." + path).normalize();
                if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", contentType(file));
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        }
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase();
        if (name.endsWith(".json")) {
            return "application/json";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "text/xml; charset=UTF-8";
    }
}
