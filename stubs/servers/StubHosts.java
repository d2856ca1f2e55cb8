// Routes the code's server host names to the stand-in servers on this machine: a loopback HTTP
// server takes the absolute-form requests that the JVM's http proxy settings send it and hands
// each to the handler of its host. For https, a small CONNECT proxy (the JVM's https proxy
// settings) relays each tunnel to a loopback HTTPS server whose certificate, made by the JDK's
// keytool at start, names every https host; the JVM's default SSL socket factory trusts it.
// An https host is not served over plain http.
// stop() restores the proxy settings and the socket factory.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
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
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class StubHosts {

    private final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();
    private final List<String> httpsHosts = new ArrayList<String>();
    private final Map<String, String> savedProperties = new HashMap<String, String>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnels;
    private SSLSocketFactory savedFactory;

    public StubHosts route(HttpHandler handler, String... hostNames) {
        for (String host : hostNames) {
            hosts.put(host, handler);
        }
        return this;
    }

    /** Routes these hosts' https requests to the handler. */
    public StubHosts routeHttps(HttpHandler handler, String... hostNames) {
        route(handler, hostNames);
        for (String host : hostNames) {
            httpsHosts.add(host);
        }
        return this;
    }

    public StubHosts start() throws Exception {
        HttpHandler byHost = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestURI().getHost();
                if (host == null) {
                    host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
                }
                HttpHandler handler = hosts.get(host);
                if (handler == null || (httpsHosts.contains(host) && !(exchange instanceof HttpsExchange))) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    handler.handle(exchange);
                }
            }
        };
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", byHost);
        http.start();
        setProperty("http.proxyHost", "127.0.0.1");
        setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        setProperty("http.nonProxyHosts", "");
        if (!httpsHosts.isEmpty()) {
            startHttps(byHost);
        }
        return this;
    }

    private void startHttps(HttpHandler byHost) throws Exception {
        char[] password = "stubhosts".toCharArray();
        File keystore = File.createTempFile("stubhosts", ".p12");
        keystore.delete();
        StringBuilder names = new StringBuilder();
        for (String host : httpsHosts) {
            names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
                "-alias", "stubhosts", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + httpsHosts.get(0), "-ext", names.toString()).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        store.load(in, password);
        in.close();
        keystore.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", byHost);
        https.start();

        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread() {
            public void run() {
                try {
                    while (true) {
                        tunnel(tunnels.accept());
                    }
                } catch (IOException closed) {
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
        savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        setProperty("https.proxyHost", "127.0.0.1");
        setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
    }

    /** Answers a CONNECT request and relays the tunnel to the HTTPS server. */
    private void tunnel(final Socket client) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder header = new StringBuilder();
        while (!header.toString().endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                client.close();
                return;
            }
            header.append((char) b);
        }
        final Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        relay(in, server.getOutputStream(), client, server);
        relay(server.getInputStream(), client.getOutputStream(), client, server);
    }

    private static void relay(final InputStream from, final OutputStream to, final Socket a, final Socket b) {
        Thread copy = new Thread() {
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    for (int n; (n = from.read(buffer)) >= 0; ) {
                        to.write(buffer, 0, n);
                        to.flush();
                    }
                } catch (IOException closed) {
                }
                try {
                    a.close();
                    b.close();
                } catch (IOException ignored) {
                }
            }
        };
        copy.setDaemon(true);
        copy.start();
    }

    void setProperty(String key, String value) {
        if (!savedProperties.containsKey(key)) {
            savedProperties.put(key, System.getProperty(key));
        }
        System.setProperty(key, value);
    }

    public void stop() {
        for (Map.Entry<String, String> saved : savedProperties.entrySet()) {
            if (saved.getValue() == null) {
                System.clearProperty(saved.getKey());
            } else {
                System.setProperty(saved.getKey(), saved.getValue());
            }
        }
        savedProperties.clear();
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
            https.stop(0);
            try {
                tunnels.close();
            } catch (IOException ignored) {
            }
        }
    }
}
