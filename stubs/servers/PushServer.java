// Small working replacement for the push API server (notify.ralnevan.com, api.push-notify.example,
// api.pushservice.example, notify.pushservice.example), which can't be had here. It keeps the
// devices, usage events and locations it is sent, and answers the rich-notification requests
// from the messages in stubs/servers/push/messages.json and those a run adds.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushServer implements HttpHandler {

    public final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
    public final List<JSONObject> events = new ArrayList<JSONObject>();
    public final List<JSONObject> locations = new ArrayList<JSONObject>();
    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    private boolean metricsDown;

    public PushServer(File messagesFile) throws IOException, JSONException {
        JSONArray stored = new JSONArray(new String(Files.readAllBytes(messagesFile.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < stored.length(); i++) {
            messages.add(stored.getJSONObject(i));
        }
    }

    /** Adds a message for the app with this key, as the push service's console does. */
    public synchronized void addMessage(String appKey, JSONObject message) throws JSONException {
        messages.add(message.put("appKey", appKey));
    }

    /** While down, the metrics upload answers 503 and keeps nothing. */
    public synchronized void setMetricsDown(boolean down) {
        metricsDown = down;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/pn/registration")) {
                register(exchange, new JSONObject(body(exchange)).getJSONObject("device-registration"));
            } else if (path.endsWith("/rn/details")) {
                details(exchange, query(exchange));
            } else if (path.endsWith("/client/metrics/bulk")) {
                if (metricsDown) {
                    answer(exchange, 503, null);
                    return;
                }
                JSONArray received = new JSONObject(body(exchange)).getJSONObject("metrics").getJSONObject("events").getJSONArray("event");
                for (int i = 0; i < received.length(); i++) {
                    events.add(received.getJSONObject(i));
                }
                answer(exchange, 204, null);
            } else if (path.endsWith("/loc/update")) {
                locations.add(new JSONObject(body(exchange)).getJSONObject("location"));
                answer(exchange, 200, "SUCCESS");
            } else {
                answer(exchange, 404, null);
            }
        } catch (JSONException e) {
            answer(exchange, 400, null);
        }
    }

    private void register(HttpExchange exchange, JSONObject device) throws IOException, JSONException {
        JSONObject response = new JSONObject();
        if (device.optString("appKey").length() == 0 || device.optString("registrationId").length() == 0) {
            response.put("response", "ERROR").put("message", "appKey and registrationId are required");
        } else {
            devices.put(device.getString("deviceToken"), device);
            response.put("response", "SUCCESS");
        }
        answer(exchange, 200, new JSONObject().put("device-registration-response", response).toString());
    }

    private void details(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String appKey = query.get("appKey");
        if ("TRUE".equalsIgnoreCase(query.get("includePending"))) {
            JSONArray list = new JSONArray();
            for (JSONObject message : messages) {
                if (message.getString("appKey").equals(appKey)) {
                    list.put(message);
                }
            }
            answer(exchange, 200, new JSONObject().put("response", "SUCCESS").put("messages", list).toString());
            return;
        }
        for (JSONObject message : messages) {
            if (message.getString("appKey").equals(appKey) && message.getString("mid").equals(query.get("mid"))) {
                JSONObject response = new JSONObject().put("ver", "1.2").put("messages", message);
                answer(exchange, 200, new JSONObject().put("message-response", response).toString());
                return;
            }
        }
        answer(exchange, 404, null);
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) >= 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
