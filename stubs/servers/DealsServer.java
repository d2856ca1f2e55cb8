// Small working replacement for the deals server (deals.example, superdeals.example,
// deals-host.example), which can't be had here. It serves the update tracker, each shop's
// products XML, deal images and help pages from the data files in stubs/servers/deals/. The
// tracker gets this week's dates when served, and a run can raise a shop's DayNr in between.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DealsServer implements HttpHandler {

    private static final Pattern ENTRY = Pattern.compile(
            "(<StoreName>([^<]*)</StoreName>\\s*<WeekNr>[^<]*</WeekNr>\\s*<DayNr>)(\\d+)(</DayNr>)");

    private final File dataDir;
    private final Map<String, Integer> dayNrs = new HashMap<String, Integer>();
    private int requests;

    public DealsServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** From now on the tracker names this DayNr for the shop. */
    public synchronized void setDayNr(String storeName, int dayNr) {
        dayNrs.put(storeName, dayNr);
    }

    public synchronized int requestCount() {
        return requests;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            requests++;
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "text/xml";
        if (path.endsWith("/UpdateTracker.xml")) {
            body = tracker().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/products/")) {
            body = read("products", path);
        } else if (path.endsWith(".png")) {
            body = read("images", path);
            type = "image/png";
        } else if (path.startsWith("/superdeals/web/pages/")) {
            body = read("pages", path);
            type = "text/html";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private byte[] read(String folder, String path) throws IOException {
        File file = new File(new File(dataDir, folder), new File(path).getName());
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** The tracker file with this week's Monday to Sunday and the DayNrs set by the run. */
    private synchronized String tracker() throws IOException {
        String xml = new String(Files.readAllBytes(new File(dataDir, "UpdateTracker.xml").toPath()), StandardCharsets.UTF_8);
        Calendar week = Calendar.getInstance();
        week.setFirstDayOfWeek(Calendar.MONDAY);
        week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String from = format.format(week.getTime());
        week.add(Calendar.DAY_OF_MONTH, 6);
        xml = xml.replace("{from}", from).replace("{till}", format.format(week.getTime()))
                .replace("{week}", String.valueOf(week.get(Calendar.WEEK_OF_YEAR)));
        StringBuffer out = new StringBuffer();
        Matcher m = ENTRY.matcher(xml);
        while (m.find()) {
            Integer dayNr = dayNrs.get(m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(
                    m.group(1) + (dayNr != null ? dayNr : m.group(3)) + m.group(4)));
        }
        m.appendTail(out);
        return out.toString();
    }
}
