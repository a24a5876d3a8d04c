// Stand-in for the OpenVPN 3 client Java API class ClientAPI_OpenVPNClient: a plain engine (no VPN protocol, no tunnel traffic) that checks the config text, links to the remote (the stand-in server in stubs/server answers), drives the client's callbacks and blocks until stop().
package com.fenrivia.sfs.vpn.api;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ClientAPI_OpenVPNClient {
    /**
     * Fixed at 5 s for the TCP connect and for each read on either link; unlike the real engine,
     * this stub does not read the config's timeout options such as server-poll-timeout.
     */
    private static final int LINK_TIMEOUT_MS = 5000;
    /**
     * One keepalive a second whatever the config's ping and ping-restart options say; the real
     * engine takes its ping interval from those options.
     */
    private static final int KEEPALIVE_MS = 1000;

    private final Object lock = new Object();
    /**
     * Count the bytes of this stub's text lines and datagrams (a TCP line plus its newline), not
     * the encrypted packets the real engine's transport stats count.
     */
    private final AtomicLong bytesIn = new AtomicLong();
    private final AtomicLong bytesOut = new AtomicLong();
    /** host, port, proto of each `remote`, in config order. */
    private final List<String[]> remotes = new ArrayList<>();
    /** Every other option line (route, route-ipv6, redirect-gateway, tun-mtu, ...). */
    private final List<String> options = new ArrayList<>();
    private volatile boolean stopped;
    /** The config text of the last eval_config, as the engine was given it. */
    private volatile String evaluated = "";
    private Socket tcp;
    private BufferedReader tcpIn;
    private DatagramSocket udp;

    /**
     * Only remote, proto, port, connection blocks and a few option lines are acted on; inline
     * blocks such as <ca> or <key> are skipped unread, so no certificate or key is checked here,
     * unlike the real engine, which parses them.
     */
    public ClientAPI_EvalConfig eval_config(ClientAPI_Config config) {
        remotes.clear();
        options.clear();
        String content = config.getContent() == null ? "" : config.getContent();
        evaluated = content;
        String proto = null;
        String port = null;
        String blockProto = null;
        int blockStart = -1;
        String inline = null;
        for (String raw : content.split("\n")) {
            String line = raw.trim();
            if (inline != null) {
                if (line.equals("</" + inline + ">")) inline = null;
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.equals("<connection>")) {
                blockStart = remotes.size();
                blockProto = null;
                continue;
            }
            if (line.equals("</connection>")) {
                fillProto(blockStart, blockProto);
                blockStart = -1;
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">")) {
                inline = line.substring(1, line.length() - 1);
                continue;
            }
            if (line.endsWith(" file missing in config profile")) {
                return new ClientAPI_EvalConfig(true, line, "", "", "");
            }
            String[] t = line.split("\\s+");
            if (t[0].equals("remote")) {
                if (t.length < 2) return new ClientAPI_EvalConfig(true, "remote without a host: " + line, "", "", "");
                remotes.add(new String[]{t[1], t.length > 2 ? t[2] : null, t.length > 3 ? t[3] : null});
            } else if (t[0].equals("proto") && t.length > 1) {
                if (blockStart >= 0) blockProto = t[1]; else proto = t[1];
            } else if (t[0].equals("port") && t.length > 1) {
                port = t[1];
            } else {
                options.add(line);
            }
        }
        fillProto(0, proto);
        if (remotes.isEmpty()) return new ClientAPI_EvalConfig(true, "no remote in the config", "", "", "");
        for (String[] remote : remotes) {
            if (remote[1] == null) remote[1] = port == null ? "1194" : port;
            // The 4 or 6 of tcp4, udp6 and the like is dropped here, so the remote's address
            // family is not restricted as in the real engine; anything not starting with tcp
            // becomes udp.
            remote[2] = remote[2] == null || !remote[2].startsWith("tcp") ? "udp" : "tcp";
            int number;
            try {
                number = Integer.parseInt(remote[1]);
            } catch (NumberFormatException e) {
                number = 0;
            }
            if (number < 1 || number > 65535) {
                remotes.clear();
                return new ClientAPI_EvalConfig(true, "bad port for remote " + remote[0] + ": " + remote[1], "", "", "");
            }
        }
        String[] first = remotes.get(0);
        return new ClientAPI_EvalConfig(false, "", first[0], first[1], first[2]);
    }

    private void fillProto(int from, String proto) {
        for (int i = Math.max(from, 0); i < remotes.size(); i++) {
            if (remotes.get(i)[2] == null) remotes.get(i)[2] = proto;
        }
    }

    public ClientAPI_Status connect() {
        if (remotes.isEmpty()) return new ClientAPI_Status(true, "EVAL_CONFIG", "connect() without a valid eval_config");
        boolean tunStarted = false;
        try {
            String push = null;
            String[] used = null;
            String lastError = "";
            // connect-retry <delay> [max]: every remote failed, wait (doubling up to max seconds) and
            // try them again, as often as connect-retry-max allows (no limit without it).
            String[] retry = option("connect-retry") == null ? new String[0] : option("connect-retry").trim().split("\\s+");
            long delay = retry.length > 0 ? Long.parseLong(retry[0]) : 5;
            long maxDelay = retry.length > 1 ? Long.parseLong(retry[1]) : 300;
            int rounds = option("connect-retry-max") == null ? 0 : Integer.parseInt(option("connect-retry-max").trim());
            for (int round = 1; push == null && !stopped; round++) {
                for (String[] remote : remotes) {
                    if (stopped) break;
                    try {
                        push = open(remote);
                        used = remote;
                        break;
                    } catch (IOException | RuntimeException e) {
                        lastError = remote[0] + ":" + remote[1] + " (" + remote[2] + "): " + e;
                        log(new ClientAPI_LogInfo("link failed: " + lastError));
                        closeLink();
                    }
                }
                if (push != null || stopped || (rounds > 0 && round >= rounds)) break;
                report("RECONNECTING", lastError, false, false);
                waitForStop(delay * 1000);
                delay = Math.min(delay * 2, maxDelay);
            }
            if (push == null) {
                if (stopped) return new ClientAPI_Status(false, "", "stopped before connecting");
                if (pause_on_connection_timeout()) {
                    report("PAUSE", lastError, false, false);
                    waitForStop(0);
                    return new ClientAPI_Status(false, "", "stopped while paused");
                }
                report("CONNECTION_TIMEOUT", lastError, true, true);
                return new ClientAPI_Status(true, "CONNECTION_TIMEOUT", lastError);
            }
            String ip;
            try {
                ip = assignAddress(push);
                tunStarted = true;
                buildTun(ip, push, used[0]);
            } catch (IOException | RuntimeException e) {
                if (stopped) return new ClientAPI_Status(false, "", "stopped while setting up the tunnel");
                report("TUN_SETUP_FAILED", e.getMessage(), true, true);
                return new ClientAPI_Status(true, "TUN_SETUP_FAILED", String.valueOf(e.getMessage()));
            }
            report("CONNECTED", used[0] + ":" + used[1] + " (" + used[2] + ") " + ip, false, false);
            try {
                keepAlive();
            } catch (IOException e) {
                if (!stopped) {
                    report("TRANSPORT_ERROR", e.toString(), true, true);
                    return new ClientAPI_Status(true, "TRANSPORT_ERROR", e.toString());
                }
            }
            return new ClientAPI_Status(false, "", "stopped");
        } finally {
            closeLink();
            if (tunStarted) tun_builder_teardown(true);
            report("DISCONNECTED", "", false, false);
        }
    }

    /** RESOLVE, WAIT, CONNECTING, GET_CONFIG: opens the link and returns the server's push reply. */
    private String open(String[] remote) throws IOException {
        report("RESOLVE", remote[0], false, false);
        InetAddress address = InetAddress.getByName(remote[0]);
        int port = Integer.parseInt(remote[1]);
        report("WAIT", address.getHostAddress() + ":" + port + " (" + remote[2] + ")", false, false);
        if (remote[2].equals("tcp")) {
            Socket socket = new Socket();
            synchronized (lock) {
                if (stopped) throw new IOException("stopped");
                tcp = socket;
            }
            socket.connect(new InetSocketAddress(address, port), LINK_TIMEOUT_MS);
            socket.setSoTimeout(LINK_TIMEOUT_MS);
            tcpIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        } else {
            DatagramSocket socket = new DatagramSocket();
            synchronized (lock) {
                if (stopped) throw new IOException("stopped");
                udp = socket;
            }
            socket.connect(address, port);
            socket.setSoTimeout(LINK_TIMEOUT_MS);
        }
        report("CONNECTING", address.getHostAddress() + ":" + port, false, false);
        // A plain text exchange with no TLS and no OpenVPN packet format: one PUSH_REQUEST line
        // out, one line back that must begin with PUSH_REPLY.
        send("PUSH_REQUEST");
        String reply = receive();
        if (!reply.startsWith("PUSH_REPLY")) throw new IOException("unexpected reply: " + reply);
        report("GET_CONFIG", reply, false, false);
        return reply;
    }

    /** ASSIGN_IP: the pushed ifconfig address; starts the tun builder. */
    private String assignAddress(String push) throws IOException {
        String ip = pushed(push, "ifconfig");
        if (ip == null) throw new IOException("the server pushed no ifconfig");
        ip = ip.split("\\s+")[0];
        report("ASSIGN_IP", ip, false, false);
        check(tun_builder_new(), "tun_builder_new");
        return ip;
    }

    /** The tun settings from the push reply and the config's route lines, then establish. */
    private void buildTun(String ip, String push, String host) throws IOException {
        String[] ifconfig = pushed(push, "ifconfig").split("\\s+");
        int prefix = ifconfig.length > 1 ? prefixLength(ifconfig[1]) : 32;
        String gateway = pushed(push, "route-gateway");
        String mtu = option("tun-mtu");
        if (mtu == null) mtu = pushed(push, "tun-mtu");
        check(tun_builder_set_session_name(host), "tun_builder_set_session_name");
        check(tun_builder_add_address(ip, prefix, gateway == null ? "" : gateway, false, false), "tun_builder_add_address");
        check(tun_builder_set_mtu(mtu == null ? 1500 : Integer.parseInt(mtu.trim())), "tun_builder_set_mtu");
        report("ADD_ROUTES", "", false, false);
        // Only the config's own route, route-ipv6 and redirect-gateway lines are applied; routes
        // and redirect-gateway pushed by the server are ignored, unlike the real engine.
        for (String line : options) {
            String[] t = line.split("\\s+");
            if (t[0].equals("redirect-gateway")) {
                // Always IPv4 only with no flags, whatever follows redirect-gateway; the real
                // engine sets these from its flags, such as ipv6.
                check(tun_builder_reroute_gw(true, false, 0), "tun_builder_reroute_gw");
            } else if (t[0].equals("route") && t.length > 1) {
                int bits = t.length > 2 ? prefixLength(t[2]) : 32;
                boolean bypass = t.length > 3 && t[3].equals("net_gateway");
                int metric = t.length > 4 ? Integer.parseInt(t[4]) : -1;
                check(bypass ? tun_builder_exclude_route(t[1], bits, metric, false)
                        : tun_builder_add_route(t[1], bits, metric, false), "route " + t[1]);
            } else if (t[0].equals("route-ipv6") && t.length > 1) {
                String[] net = t[1].split("/");
                int bits = net.length > 1 ? Integer.parseInt(net[1]) : 128;
                boolean bypass = t.length > 2 && t[2].equals("net_gateway");
                check(bypass ? tun_builder_exclude_route(net[0], bits, -1, true)
                        : tun_builder_add_route(net[0], bits, -1, true), "route-ipv6 " + t[1]);
            }
        }
        for (String option : push.split(",")) {
            String[] t = option.trim().split("\\s+");
            if (t.length > 2 && t[0].equals("dhcp-option") && t[1].equals("DNS")) {
                check(tun_builder_add_dns_server(t[2], t[2].contains(":")), "tun_builder_add_dns_server " + t[2]);
            }
        }
        int fd = tun_builder_establish();
        if (fd < 0) throw new IOException("tun_builder_establish failed");
        log(new ClientAPI_LogInfo("tun established, fd " + fd));
    }

    /** Connected: one keepalive each second over the link until stop(); the server echoes it. */
    private void keepAlive() throws IOException {
        long count = 0;
        while (!stopped) {
            synchronized (lock) {
                try {
                    if (!stopped) lock.wait(KEEPALIVE_MS);
                } catch (InterruptedException e) {
                    stopped = true;
                }
            }
            if (stopped) return;
            String ping = "PING " + (++count);
            send(ping);
            String echo = receive();
            if (!echo.equals(ping)) throw new IOException("keepalive answered with " + echo);
        }
    }

    /** Waits until stop(), or at most millis (0: no limit). */
    private void waitForStop(long millis) {
        long end = System.currentTimeMillis() + millis;
        synchronized (lock) {
            while (!stopped) {
                long left = millis == 0 ? 0 : end - System.currentTimeMillis();
                if (millis != 0 && left <= 0) return;
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void send(String message) throws IOException {
        byte[] bytes = (message + "\n").getBytes(StandardCharsets.UTF_8);
        if (tcp != null) {
            tcp.getOutputStream().write(bytes);
            tcp.getOutputStream().flush();
        } else if (udp != null) {
            udp.send(new DatagramPacket(bytes, bytes.length));
        } else {
            throw new IOException("link closed");
        }
        bytesOut.addAndGet(bytes.length);
    }

    private String receive() throws IOException {
        if (tcp != null) {
            String line = tcpIn.readLine();
            if (line == null) throw new EOFException("the server closed the link");
            bytesIn.addAndGet(line.getBytes(StandardCharsets.UTF_8).length + 1);
            return line;
        } else if (udp != null) {
            DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
            udp.receive(packet);
            bytesIn.addAndGet(packet.getLength());
            return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
        }
        throw new IOException("link closed");
    }

    private void closeLink() {
        synchronized (lock) {
            try {
                if (tcp != null) tcp.close();
            } catch (IOException ignored) {
            }
            if (udp != null) udp.close();
            tcp = null;
            tcpIn = null;
            udp = null;
        }
    }

    /** The value of one comma-separated option of a PUSH_REPLY, or null. */
    private static String pushed(String push, String name) {
        for (String option : push.split(",")) {
            String trimmed = option.trim();
            if (trimmed.startsWith(name + " ")) return trimmed.substring(name.length() + 1).trim();
        }
        return null;
    }

    private String option(String name) {
        for (String line : options) {
            if (line.startsWith(name + " ")) return line.substring(name.length() + 1);
        }
        return null;
    }

    /** A dotted netmask to its prefix length, e.g. 255.255.255.0 gives 24. */
    private static int prefixLength(String mask) {
        String[] parts = mask.split("\\.");
        if (parts.length != 4) throw new IllegalArgumentException("bad netmask " + mask);
        int bits = 0;
        for (String part : parts) bits = (bits << 8) | Integer.parseInt(part);
        return Integer.bitCount(bits);
    }

    private static void check(boolean ok, String step) throws IOException {
        if (!ok) throw new IOException(step + " failed");
    }

    private void report(String name, String info, boolean error, boolean fatal) {
        log(new ClientAPI_LogInfo(name + (info == null || info.isEmpty() ? "" : " " + info)));
        event(new ClientAPI_Event(name, info == null ? "" : info, error, fatal));
    }

    public String getEvaluatedConfig() {
        return evaluated;
    }

    public void stop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
        closeLink();
    }

    public ClientAPI_TransportStats transport_stats() {
        return new ClientAPI_TransportStats(bytesIn.get(), bytesOut.get());
    }

    public void event(ClientAPI_Event event) {
    }

    public void log(ClientAPI_LogInfo info) {
    }

    /**
     * Never called by this stub, so the link socket is not protected from the tunnel; the real
     * engine calls it for each transport socket before connecting.
     */
    public boolean socket_protect(int socket, String remote, boolean ipv6) {
        return false;
    }

    public boolean pause_on_connection_timeout() {
        return false;
    }

    public boolean tun_builder_new() {
        return false;
    }

    public boolean tun_builder_add_address(String address, int prefix_length, String gateway, boolean ipv6, boolean net30) {
        return false;
    }

    public boolean tun_builder_reroute_gw(boolean ipv4, boolean ipv6, long flags) {
        return false;
    }

    public boolean tun_builder_add_route(String address, int prefix_length, int metric, boolean ipv6) {
        return false;
    }

    public boolean tun_builder_exclude_route(String address, int prefix_length, int metric, boolean ipv6) {
        return false;
    }

    public boolean tun_builder_add_dns_server(String address, boolean ipv6) {
        return false;
    }

    public boolean tun_builder_set_mtu(int mtu) {
        return false;
    }

    public boolean tun_builder_set_session_name(String name) {
        return false;
    }

    public int tun_builder_establish() {
        return -1;
    }

    public void tun_builder_teardown(boolean disconnect) {
    }
}
