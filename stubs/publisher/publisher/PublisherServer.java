// Stand-in for the publisher's app-list service, which can't be had here: a small HTTP server on
// localhost, for the start and the tests; it is not part of the app. Under its base path,
// /app_link/publisher_splash1/<appId> and /app_link/publisher_exit1/<appId> answer
// {"data": [...], "privacy_policy": "..."} built from a catalog file (lines of app id, name, link
// and icon file, tab-separated), leaving out the asking app. Other paths serve the files beside
// the catalog, the icons and privacy.html; anything else is a 404.
package publisher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublisherServer {

    private static final Pattern LIST = Pattern.compile("/app_link/publisher_(splash|exit)1/([^/]+)");

    private final HttpServer server;
    private final String basePath;
    private final Path catalog;

    /** Starts serving on localhost at port (0 takes a free one). */
    public PublisherServer(int port, String basePath, Path catalog) throws IOException {
        this.basePath = basePath;
        this.catalog = catalog;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(basePath, this::answer);
        server.start();
    }

    /** The base URL, for Globals.strURL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + basePath;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(basePath.length());
        Matcher list = LIST.matcher(path);
        Path file = catalog.resolveSibling(path.replaceFirst("^/+", ""));
        byte[] body = "Not found".getBytes(StandardCharsets.UTF_8);
        int code = 200;
        if (list.matches())
            body = appList(list.group(2)).getBytes(StandardCharsets.UTF_8);
        else if (Files.isRegularFile(file))
            body = Files.readAllBytes(file);
        else
            code = 404;
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String appList(String appId) throws IOException {
        try {
            JSONArray data = new JSONArray();
            for (String line : Files.readAllLines(catalog, StandardCharsets.UTF_8)) {
                String[] app = line.split("\t");
                if (app.length == 4 && !app[0].equals(appId))
                    data.put(new JSONObject().put("application_name", app[1])
                            .put("application_link", app[2]).put("icon_link", url() + "/" + app[3]));
            }
            return new JSONObject().put("data", data).put("privacy_policy", url() + "/privacy.html").toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
