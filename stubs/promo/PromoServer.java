package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's promo server (https://promo.example). It runs on 127.0.0.1: a proxy at a
 * free port (port()) answers CONNECT with a tunnel to the routes served over TLS as promo.example
 * (key and self-signed certificate, SAN DNS:promo.example, in stubs/promo/promo-example.p12) and
 * closes on any other request: there is no plain HTTP. startAsProxy() also points the JVM's
 * https.proxyHost/https.proxyPort at the proxy, so the app's unchanged URLs reach it; routes match
 * on the URI path. Clients trust the certificate through stubs/promo/promo-example-trust.p12 (the
 * tests' javax.net.ssl.trustStore, in pom.xml) or stubs/promo/promo-example.pem (e.g. curl --cacert).
 *
 * Every answer comes from the data folder (default stubs/promo/data, relative to the project root):
 *   GET  /dj/service/app_link/example_studio_splash/{appId}  apps/{appId}/splash.json
 *   GET  /dj/service/app_link/example_studio_exit/{appId}    apps/{appId}/exit.json
 *   POST /dj/service/GS/example_studio (form app_id, device_token)
 *                                 keeps the form (registrations()), answers apps/{app_id}/register.json
 *   GET  /dj/images/{name}.png                               images/{name}.png
 * A missing file (unknown app or image) or any other path answers 404; a POST without
 * device_token answers 400.
 */
public final class PromoServer {
    private static final Pattern APP_LINK =
            Pattern.compile("/dj/service/app_link/example_studio_(splash|exit)/([A-Za-z0-9_-]+)");
    private static final Pattern IMAGE = Pattern.compile("/dj/images/([A-Za-z0-9_-]+\\.png)");
    private static final Pattern APP_ID = Pattern.compile("[A-Za-z0-9_-]+");
    private static final String REGISTER = "/dj/service/GS/example_studio";
    private static final char[] PASSWORD = "promo-example".toCharArray();

    private static final List<Map<String, String>> REGISTRATIONS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static PromoServer running;

    private final HttpsServer https;
    private final ServerSocket proxy;
    private final File dataDir;

    private PromoServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(KeyStore.getInstance(new File("stubs/promo/promo-example.p12"), PASSWORD), PASSWORD);
            // The first provider's TLS: under Robolectric Conscrypt, next to which the JDK's own fails
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.createContext("/", this::handle);
        https.start();
        proxy = new ServerSocket(0, 0, loopback);
        daemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                }
            } catch (IOException closed) {
                // stop()
            }
        });
    }

    /** Starts the server on the default data folder and makes it the JVM's HTTPS proxy. */
    public static PromoServer startAsProxy() throws IOException {
        return startAsProxy(new File("stubs/promo/data"));
    }

    /**
     * Starts the server on the given data folder (stopping one already running, and forgetting
     * its registrations) and makes it the JVM's HTTPS proxy.
     */
    public static synchronized PromoServer startAsProxy(File dataDir) throws IOException {
        stop();
        REGISTRATIONS.clear();
        running = new PromoServer(dataDir);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(running.port()));
        return running;
    }

    /** Stops the running server, if any, and clears the proxy settings. */
    public static synchronized void stop() {
        if (running != null) {
            running.https.stop(0);
            try {
                running.proxy.close();
            } catch (IOException ignored) {
                // closed anyway
            }
            running = null;
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /**
     * The form (app_id, device_token) of each token registration taken since the last start, in
     * order. Still readable after stop().
     */
    public static List<Map<String, String>> registrations() {
        return REGISTRATIONS;
    }

    /** The proxy's port. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** Reads the request head: CONNECT gets a tunnel to the TLS side, any other request is closed. */
    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                return;
            }
            try (Socket server = new Socket(proxy.getInetAddress(), https.getAddress().getPort())) {
                client.getOutputStream().write(
                        "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                daemon(() -> pipe(client, server));
                pipe(server, client);
            }
        } catch (IOException closed) {
            // either side went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException closed) {
            // the tunnel closed both sockets
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean get = "GET".equals(exchange.getRequestMethod());
            Matcher m;
            if (get && (m = APP_LINK.matcher(path)).matches()) {
                send(exchange, new File(dataDir, "apps/" + m.group(2) + "/" + m.group(1) + ".json"));
            } else if (get && (m = IMAGE.matcher(path)).matches()) {
                send(exchange, new File(dataDir, "images/" + m.group(1)));
            } else if ("POST".equals(exchange.getRequestMethod()) && REGISTER.equals(path)) {
                register(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String appId = form.get("app_id");
        File answer = new File(dataDir, "apps/" + appId + "/register.json");
        if (appId == null || !APP_ID.matcher(appId).matches() || !answer.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else if (form.get("device_token") == null) {
            exchange.sendResponseHeaders(400, -1);
        } else {
            REGISTRATIONS.add(form);
            send(exchange, answer);
        }
    }

    private static void send(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type",
                file.getName().endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone (from the project root) and prints its port. */
    public static void main(String[] args) throws IOException {
        System.out.println("PromoServer listening on 127.0.0.1:" + startAsProxy().port());
    }
}
