// Stand-in for the app's outside servers (stubs/backend), for this machine only: a small HTTP
// server on 127.0.0.1, built on the JDK alone, that serves the book backend from a data folder
// (the page list computed from the page files, and the page files themselves) and the promoted-apps
// service (a plain stand-in: one entry read from other_apps/ads.json, and its image). The app's URLs
// name hosts that don't resolve here, so start() points the JVM's http proxy at this server.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BookBackend {
    /** The sample book (KR_data, eight plain pages) and the promoted app, relative to the project. */
    public static final File SAMPLE_DATA = new File("stubs/backend/data");

    private static final String BOOKS = "/admin/urdu_graphical_books/";
    private static final String OTHER_APPS = "/admin/our_other_apps/";

    private static HttpServer server;
    private static volatile File dataFolder;

    /** Serves dataFolder from now on, starting the server on first use, and points the proxy at it. */
    public static synchronized void start(File dataFolder) throws IOException {
        BookBackend.dataFolder = dataFolder;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", BookBackend::handle);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // Through a proxy the request names the whole URL; only its path matters here.
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = readForm(exchange);
        if (path.equals(BOOKS + "urdu_gaphic_books_process.php")) {
            reply(exchange, 200, pageList(form).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(OTHER_APPS + "our_other_apps_process.php")) {
            File ads = new File(dataFolder, "other_apps/ads.json");
            reply(exchange, 200, "localAds".equals(form.get("data")) && ads.isFile()
                    ? Files.readAllBytes(ads.toPath()) : "!Error!".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(BOOKS)) {
            serveFile(exchange, new File(dataFolder, path.substring(BOOKS.length())));
        } else if (path.startsWith(OTHER_APPS)) {
            serveFile(exchange, new File(dataFolder, "other_apps/" + path.substring(OTHER_APPS.length())));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    /** The book's pages in file-name order as [{"id","fileName","fileSize"}], or !Error!. */
    private static String pageList(Map<String, String> form) {
        File book = new File(dataFolder, form.get("bn") + "_data");
        File[] pages = book.listFiles(File::isFile);
        if (!"checking".equals(form.get("action")) || pages == null) {
            return "!Error!";
        }
        Arrays.sort(pages);
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < pages.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1)
                    .append("\",\"fileName\":\"").append(pages[i].getName())
                    .append("\",\"fileSize\":\"").append(pages[i].length()).append("\"}");
        }
        return json.append("]").toString();
    }

    private static void serveFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            reply(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
