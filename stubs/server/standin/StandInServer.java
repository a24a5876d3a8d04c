// Stand-in for the network services the app calls by host name (server list android.service.example/vls, country ipinfo.io/json, speed-test downloads redirector.gvt1.com, the popular sites) and for the VPN servers of the list: one small server for runs and tests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on 127.0.0.1 (port 443 unless -Dstandin.https.port) with the key in standin-server.p12; the host
 * names reach it through the hosts file (-Djdk.net.hosts.file=stubs/server/hosts). Each server of
 * servers.json also gets a VPN endpoint (UDP port vd, TCP port vc on its loopback address vip) that
 * answers the engine stand-in's PUSH_REQUEST with an address from its pool and echoes its keepalives.
 * Settings: -Dstandin.server.dir (default stubs/server), -Dstandin.country (default US),
 * -Dstandin.download.bytes (default 256 MiB).
 */
public final class StandInServer {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final String GATEWAY = "10.8.0.1";
    private static final List<Closeable> open = new ArrayList<>();
    private static HttpsServer https;
    private static ExecutorService pool;
    private static Path dir;
    private static Set<String> hostNames;

    private StandInServer() {
    }

    public static synchronized void start() throws Exception {
        if (https != null) return;
        dir = Paths.get(System.getProperty("standin.server.dir", "stubs/server"));
        hostNames = readHostNames(dir.resolve("hosts"));
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("standin-server.p12"))) {
            keys.load(in, PASSWORD);
        }
        // The first provider's TLS (Conscrypt inside Robolectric, SunJSSE elsewhere).
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        int port = Integer.getInteger("standin.https.port", 443);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", StandInServer::handle);
        https.setExecutor(pool);
        https.start();
        startVpnEndpoints();
    }

    public static synchronized void stop() {
        if (https == null) return;
        https.stop(0);
        https = null;
        for (Closeable closeable : open) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server running; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    private static Set<String> readHostNames(Path hosts) throws IOException {
        Set<String> names = new HashSet<>();
        for (String line : Files.readAllLines(hosts)) {
            String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < fields.length; i++) names.add(fields[i]);
        }
        return names;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            route(exchange);
        }
    }

    private static void route(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (host.equals("android.service.example") && path.equals("/vls") && method.equals("POST")) {
                serverList(exchange);
            } else if (host.equals("ipinfo.io") && path.equals("/json")) {
                reply(exchange, 200, "application/json", new JSONObject()
                        .put("ip", exchange.getRemoteAddress().getAddress().getHostAddress())
                        .put("country", System.getProperty("standin.country", "US")).toString());
            } else if (host.equals("redirector.gvt1.com")) {
                // Any method and any path are accepted here and answered with generated bytes,
                // while the real host answers only for the files it holds, with their real
                // contents and sizes.
                download(exchange, path);
            } else if (hostNames.contains(host) && !host.equals("android.service.example") && !host.equals("ipinfo.io")) {
                // Every path of every listed site answers 200 with a one-line placeholder page
                // instead of the site's content.
                reply(exchange, 200, "text/html", "<html><head><title>" + host + "</title></head><body>Stand-in page for "
                        + host + path + "</body></html>");
            } else {
                reply(exchange, 404, "text/plain", "no stand-in for " + method + " " + host + path);
            }
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", e.toString());
        }
    }

    /** POST /vls: the body is Base64 of the device info JSON (passed through the infty stand-in unchanged); the answer is Base64 of servers.json. */
    private static void serverList(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
        JSONObject device;
        try {
            device = new JSONObject(new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            reply(exchange, 400, "text/plain", "the body is not Base64 of a JSON object: " + e.getMessage());
            return;
        }
        if (device.optString("kg").isEmpty()) {
            reply(exchange, 400, "text/plain", "the device info names no package (kg)");
            return;
        }
        byte[] list = Files.readAllBytes(dir.resolve("servers.json"));
        reply(exchange, 200, "text/plain", Base64.getEncoder().encodeToString(list));
    }

    /** Any path: -Dstandin.download.bytes of bytes drawn from a generator seeded by the path. */
    private static void download(HttpExchange exchange, String path) throws IOException {
        long size = Long.getLong("standin.download.bytes", 256L << 20);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, size);
        Random random = new Random(path.hashCode());
        byte[] chunk = new byte[65536];
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = size; left > 0; left -= chunk.length) {
                random.nextBytes(chunk);
                out.write(chunk, 0, (int) Math.min(left, chunk.length));
            }
        } catch (IOException clientLeft) {
            // The speed test stops reading once it has its samples.
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void startVpnEndpoints() throws IOException, JSONException {
        JSONArray providers = new JSONArray(new String(Files.readAllBytes(dir.resolve("servers.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < providers.length(); i++) {
            JSONArray servers = providers.getJSONObject(i).optJSONArray("vls");
            for (int j = 0; servers != null && j < servers.length(); j++) {
                JSONObject server = servers.getJSONObject(j);
                InetAddress address = InetAddress.getByName(server.getString("vip"));
                AtomicInteger next = new AtomicInteger(2);
                if (server.optString("vd").matches("\\d+")) udpEndpoint(address, Integer.parseInt(server.getString("vd")), next);
                if (server.optString("vc").matches("\\d+")) tcpEndpoint(address, Integer.parseInt(server.getString("vc")), next);
            }
        }
    }

    private static void udpEndpoint(InetAddress address, int port, AtomicInteger next) throws IOException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, port));
        open.add(socket);
        Map<SocketAddress, String> clients = new HashMap<>();
        pool.execute(() -> {
            byte[] buffer = new byte[1500];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                    String client = clients.computeIfAbsent(packet.getSocketAddress(), key -> nextAddress(next));
                    byte[] answer = (answer(request, client) + "\n").getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    private static void tcpEndpoint(InetAddress address, int port, AtomicInteger next) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        open.add(server);
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket link = server.accept();
                    pool.execute(() -> serveTcp(link, nextAddress(next)));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    private static void serveTcp(Socket link, String client) {
        try (link; BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(link.getOutputStream(), true, StandardCharsets.UTF_8)) {
            for (String request; (request = in.readLine()) != null; ) out.println(answer(request.trim(), client));
        } catch (IOException ignored) {
            // The engine closed the link.
        }
    }

    /** The pool of an endpoint hands out 10.8.0.2 .. 10.8.0.254 in turn. */
    private static String nextAddress(AtomicInteger next) {
        return "10.8.0." + (2 + Math.floorMod(next.getAndIncrement() - 2, 253));
    }

    /**
     * Plain text lines with no handshake and no packet framing, while an OpenVPN server exchanges
     * PUSH_REQUEST and PUSH_REPLY inside its TLS control channel, with a length prefix on each
     * packet over TCP. No traffic is routed either: apart from the push reply and the echoed
     * pings, every line gets an ERROR answer.
     */
    private static String answer(String request, String client) {
        if (request.equals("PUSH_REQUEST")) {
            return "PUSH_REPLY,ifconfig " + client + " 255.255.255.0,route-gateway " + GATEWAY + ",dhcp-option DNS " + GATEWAY
                    + ",tun-mtu 1500";
        }
        if (request.startsWith("PING ")) return request;
        return "ERROR unknown request: " + request;
    }
}
