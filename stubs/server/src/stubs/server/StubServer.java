// Stand-in for the app's servers (api.vpnservice.example and api.service.example), which can't be reached here.
package stubs.server;

import app.netutil.GzipUtils;
import com.crypt.CryptUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The servers in-process: start() binds 127.0.0.1 on a free port and makes it the JVM's HTTP
 * proxy, so the app's requests keep their URLs and arrive here. Answers come from the data files
 * in stubserver/ (test resources):
 * POST configInfo: configInfo.json; POST vpslist: vpslist.json, whose $HOST, $OPEN_PORT and
 * $CLOSED_PORT name a TCP endpoint this server opens and a port that is closed; POST at the path
 * of vpslist's cert_url: credential.json with client.ovpn as its ovpn; util/ipJson: ipJson.json
 * with the country setting and the caller's address, through the AES+gzip envelope (CryptUtil, GzipUtils) both ways.
 * A POST whose body is not the JSON object the app sends gets 400.
 */
public final class StubServer {
    private static final String CONFIG_HOST = "api.vpnservice.example";
    private static final String IP_HOST = "api.service.example";

    private static HttpServer server;
    private static ServerSocket endpoint;
    private static int closedPort;

    /** The country that util/ipJson reports. */
    public static volatile String country = "US";

    private StubServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        endpoint = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(() -> {
            while (!endpoint.isClosed()) {
                try (Socket ignored = endpoint.accept()) {
                    // A connect is all the endpoint answers.
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "stub-endpoint");
        acceptor.setDaemon(true);
        acceptor.start();
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            closedPort = probe.getLocalPort();
        }
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.clearProperty("http.nonProxyHosts");
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        try {
            endpoint.close();
        } catch (IOException e) {
            // already closed
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The port of the TCP endpoint this server opens (the vpslist server that can connect). */
    public static int getOpenPort() {
        return endpoint.getLocalPort();
    }

    /** A port on 127.0.0.1 where nothing listens (the vpslist server that can't connect). */
    public static int getClosedPort() {
        return closedPort;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            String path = uri.getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (IP_HOST.equals(host) && path.equals("/util/ipJson")) {
                if (body.length > 0 && jsonObject(unwrap(body)) == null) {
                    send(exchange, 400, new byte[0]);
                    return;
                }
                JsonObject location = JsonParser.parseString(data("ipJson.json")).getAsJsonObject();
                location.addProperty("country", country);
                location.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                send(exchange, 200, GzipUtils.compress(CryptUtil.INSTANCE.encryptAESData(location.toString())));
                return;
            }
            if (!CONFIG_HOST.equals(host) || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, new byte[0]);
                return;
            }
            JsonObject params = jsonObject(new String(body, StandardCharsets.UTF_8));
            if (params == null || !params.has("pkg")) {
                send(exchange, 400, new byte[0]);
                return;
            }
            String vpslist = data("vpslist.json")
                    .replace("$HOST", "localhost")
                    .replace("$OPEN_PORT", String.valueOf(getOpenPort()))
                    .replace("$CLOSED_PORT", String.valueOf(closedPort));
            String certPath = URI.create(JsonParser.parseString(vpslist).getAsJsonObject().get("cert_url").getAsString()).getPath();
            if (path.equals("/configInfo")) {
                send(exchange, 200, data("configInfo.json").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/vpslist")) {
                send(exchange, 200, vpslist.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(certPath)) {
                JsonObject credential = JsonParser.parseString(data("credential.json")).getAsJsonObject();
                credential.addProperty("ovpn", data("client.ovpn"));
                send(exchange, 200, credential.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Opens the envelope of a request body: gunzip, then AES decrypt; null when it is not one. */
    private static String unwrap(byte[] body) {
        try {
            return new String(CryptUtil.INSTANCE.decryptAESData(GzipUtils.decompress(body)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject jsonObject(String text) {
        if (text == null) return null;
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) throw new IOException("missing data file " + name);
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
