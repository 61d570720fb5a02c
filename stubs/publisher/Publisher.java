// Stand-in for the publisher's web API: serves the JSON lists, nodes, taxonomy terms, about info, thumbnails and
// media files that the sync service asks for, from the files under data/.
//   java stubs/publisher/Publisher.java [port] [data folder]      (defaults: 80, the data/ folder beside this file)
// The code's host names stay as they are: with the hosts file beside this file given to the app's JVM as
// -Djdk.net.hosts.file, or with this server as the JVM's HTTP proxy, every request reaches this one server.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class Publisher {
    private static final String API = "/api/mobile-services/";

    /** One row of data/lists.tsv: a node in a list, with its revision and change time. */
    private record Entry(String list, String nid, String vid, String type, long changed) {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/publisher/data");
        List<Entry> entries = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("lists.tsv"))) {
            String[] f = line.split("\t");
            if (f.length == 5 && !line.startsWith("#"))
                entries.add(new Entry(f[0], f[1], f[2], f[3], Long.parseLong(f[4])));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        server.createContext("/", ex -> {
            try {
                handle(ex, data, entries);
            } catch (RuntimeException e) {
                send(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("publisher stand-in on port " + server.getAddress().getPort());
    }

    private static void handle(HttpExchange ex, Path data, List<Entry> entries) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        if (path.equals("/mob_version.php") && ex.getRequestMethod().equals("POST")) {
            file(ex, data.resolve("mob_version.json"));
        } else if (path.startsWith(API + "node/")) {
            file(ex, data.resolve("node").resolve(path.substring((API + "node/").length())));
        } else if (path.startsWith(API + "taxonomy_term/")) {
            file(ex, data.resolve("taxonomy_term").resolve(path.substring((API + "taxonomy_term/").length()) + ".json"));
        } else if (path.startsWith(API + "get-")) {
            String list = switch (path.substring(API.length())) {
                case "get-booklets.json" -> "booklets";
                case "get-telecasts.json" -> "telecasts";
                case "get-magazine-articles" -> "magazine";
                case "get-other-publications.json" -> param(query, "tid");
                default -> null;
            };
            if (list == null) {
                send(ex, 404, new byte[0]);
                return;
            }
            send(ex, 200, list(entries, list, param(query, "changed_after")).getBytes(StandardCharsets.UTF_8));
        } else {
            file(ex, data.resolve("files").resolve(path.substring(1)));
        }
    }

    /** The nodes of the list changed on or after the day given as yyyyMMdd (UTC), as the JSON list the app reads. */
    private static String list(List<Entry> entries, String list, String changedAfter) {
        long from = changedAfter == null ? 0
                : LocalDate.parse(changedAfter, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        StringBuilder out = new StringBuilder("[");
        for (Entry e : entries) {
            if (!e.list.equals(list) || e.changed < from)
                continue;
            if (out.length() > 1)
                out.append(',');
            out.append(String.format("{\"nid\":\"%s\",\"node_type\":\"%s\",\"node_revision_vid\":\"%s\",\"node_changed\":\"%d\"}",
                    e.nid, e.type, e.vid, e.changed));
        }
        return out.append(']').toString();
    }

    private static String param(String query, String name) {
        if (query == null)
            return null;
        for (String p : query.split("&"))
            if (p.startsWith(name + "="))
                return URLDecoder.decode(p.substring(name.length() + 1), StandardCharsets.UTF_8);
        return null;
    }

    private static void file(HttpExchange ex, Path file) throws IOException {
        if (Files.isRegularFile(file))
            send(ex, 200, Files.readAllBytes(file));
        else
            send(ex, 404, new byte[0]);
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getRequestBody().readAllBytes();
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
