// Routes the code's server host names to the stand-in servers on this machine: a loopback HTTP
// server takes the absolute-form requests that the JVM's http proxy settings send it and hands
// each to the handler of its host. stop() restores the proxy settings.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class StubHosts {

    private final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();
    private final Map<String, String> savedProperties = new HashMap<String, String>();
    private HttpServer http;

    public StubHosts route(HttpHandler handler, String... hostNames) {
        for (String host : hostNames) {
            hosts.put(host, handler);
        }
        return this;
    }

    public StubHosts start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestURI().getHost();
                if (host == null) {
                    host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
                }
                HttpHandler handler = hosts.get(host);
                if (handler == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    handler.handle(exchange);
                }
            }
        });
        http.start();
        setProperty("http.proxyHost", "127.0.0.1");
        setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        setProperty("http.nonProxyHosts", "");
        return this;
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
    }
}
