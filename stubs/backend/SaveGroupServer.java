// Working replacement of the app's backend script saveGroup.php, on the JDK's HTTP server.
// It takes the form POST of groupname, grouplink and categoryid, keeps each group in the
// order received, prints a line for it and answers 200. Start: java stubs/backend/SaveGroupServer.java PORT
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveGroupServer {
    /** Each group received: its groupname, grouplink and categoryid. */
    public final List<Map<String, String>> groups = new ArrayList<>();
    public final HttpServer server;

    public SaveGroupServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // The app's URL doubles its slashes; a web server reads them as one.
            boolean found = exchange.getRequestURI().getPath().replaceAll("/+", "/")
                    .equals("/DemoApps/Scripts/WhatsappLinks/saveGroup.php");
            if (found) {
                Map<String, String> group = new HashMap<>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    String[] parts = pair.split("=", 2);
                    group.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                            parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
                }
                synchronized (groups) {
                    groups.add(group);
                }
                System.out.println("saved " + group.get("groupname") + " " + group.get("grouplink")
                        + " category " + group.get("categoryid"));
            }
            exchange.sendResponseHeaders(found ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new SaveGroupServer(Integer.parseInt(args[0]));
    }
}
