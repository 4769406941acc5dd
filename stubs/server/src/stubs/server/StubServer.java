// Stand-in for the app's servers (api.vpnservice.example and api.service.example), which can't be reached here.
package stubs.server;

import app.netutil.GzipUtils;
import com.crypt.CryptUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The servers in-process: start() binds 127.0.0.1 on a free port and makes it the JVM's HTTPS
 * proxy, so the app's requests keep their URLs and arrive here: each CONNECT is piped to an HTTPS
 * server whose self-signed certificate (keytool, made once) names both hosts and is the JVM's trust
 * store while started, so clients built then trust it. Answers come from the data files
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

    private static final char[] PASSWORD = "stubserver".toCharArray();

    private static File keystore;
    private static HttpsServer server;
    private static ServerSocket proxy;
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
        daemon("stub-endpoint", () -> {
            while (!endpoint.isClosed()) {
                try (Socket ignored = endpoint.accept()) {
                    // A connect is all the endpoint answers.
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            closedPort = probe.getLocalPort();
        }
        server = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", StubServer::handle);
        server.start();
        InetSocketAddress https = server.getAddress();
        proxy = new ServerSocket(0, 50, loopback);
        daemon("stub-proxy", () -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon("stub-tunnel", () -> tunnel(client, https));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        try {
            proxy.close();
            endpoint.close();
        } catch (IOException e) {
            // already closed
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    /** The server's TLS: a key and self-signed certificate for both hosts, from keytool on first use. */
    private static SSLContext sslContext() throws IOException {
        try {
            if (keystore == null) {
                File file = File.createTempFile("stubserver", ".p12");
                file.delete(); // keytool makes it
                String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
                Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-validity", "2",
                        "-alias", "stubserver", "-dname", "CN=" + CONFIG_HOST, "-ext", "SAN=dns:" + CONFIG_HOST + ",dns:" + IP_HOST,
                        "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASSWORD))
                        .redirectErrorStream(true).start();
                String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
                if (process.waitFor() != 0) throw new IOException("keytool: " + output);
                file.deleteOnExit();
                keystore = file;
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** One proxy connection: answers its CONNECT, then pipes bytes both ways to the HTTPS server. */
    private static void tunnel(Socket client, InetSocketAddress target) {
        try (client; Socket upstream = new Socket(target.getAddress(), target.getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) return;
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon("stub-tunnel", () -> {
                try {
                    in.transferTo(upstream.getOutputStream());
                    upstream.shutdownOutput();
                } catch (IOException e) {
                    // either side closed
                }
            });
            upstream.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // either side closed
        }
    }

    private static void daemon(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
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
