/*
 * Stand-in, for runs and tests on this machine, for the two outside services the app talks to:
 *  - the app's own API server (requests/ApiRequester): the places of a category, reporting a place
 *    and suggesting a new one, each call carrying ApiRequester's token;
 *  - the walking-directions web service (requests/PathRequester): GET json?origin=..&destination=..
 *    answers a route computed from the two points alone (no street data exists here).
 * The places come from places.tsv beside this file, read at start.
 *
 * Start (JDK only): java stubs/server/ApiServer.java [PORT [SECRET]]
 * PORT 0 takes any free port; SECRET defaults to the app's. It listens on 127.0.0.1 only and prints
 * "listening on PORT", then one line per report and per suggestion (see report and add below).
 * The app is pointed at it with the system properties
 * bpc.api.url=http://127.0.0.1:PORT/ and bpc.directions.url=http://127.0.0.1:PORT/
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    // The JSON field of each column of places.tsv after the category, by category (1 beer, 2 coffee, 3 brunch)
    private static final String[] COMMON_FIELDS = {"id", "name", "latitude", "longitude", "address", "zipCode", "city", "price"};
    private static final String[][] EXTRA_FIELDS = {
            {},
            {"happyHourPrice", "happyHourStart", "happyHourEnd"},
            {"counter"},
            {"weekdays", "saturday", "sunday", "buffet"}};
    // Written as JSON numbers; all other fields are JSON strings
    private static final Set<String> NUMBER_FIELDS = Set.of("id", "zipCode", "price");

    private static final Pattern CATEGORY_PATH = Pattern.compile("/places/category/([^/]+)");
    private static final Pattern REPORT_PATH = Pattern.compile("/places/([^/]+)/report");
    private static final String SUCCESS = "{\"success\":true}";
    private static final String FAILURE = "{\"success\":false}";
    private static final double EARTH_RADIUS_METRES = 6371000;

    private final String secret;
    // Built once, so an unchanged data file gives the same bytes (the app compares their MD5)
    private final String[] categoryJson = new String[4];
    private final Map<Integer, String> placeNames = new HashMap<>();

    private ApiServer(String secret, List<String> lines) {
        this.secret = secret;
        List<List<String>> places = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] columns = line.split("\t", -1);
            int category = toInt(columns[0]);
            if (category < 1 || category > 3 || columns.length != 1 + COMMON_FIELDS.length + EXTRA_FIELDS[category].length
                    || toInt(columns[1]) < 0 || placeNames.put(toInt(columns[1]), columns[2]) != null) {
                throw new IllegalArgumentException("bad line in places.tsv: " + line);
            }
            StringJoiner place = new StringJoiner(",", "{", "}");
            for (int i = 1; i < columns.length; i++) {
                String field = i <= COMMON_FIELDS.length ? COMMON_FIELDS[i - 1] : EXTRA_FIELDS[category][i - 1 - COMMON_FIELDS.length];
                String value = NUMBER_FIELDS.contains(field) ? new BigDecimal(columns[i]).toPlainString() : quote(columns[i]);
                place.add(quote(field) + ":" + value);
            }
            places.get(category).add(place.toString());
        }
        for (int category = 1; category <= 3; category++) {
            categoryJson[category] = "[" + String.join(",", places.get(category)) + "]";
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Matcher category = CATEGORY_PATH.matcher(path);
        Matcher report = REPORT_PATH.matcher(path);
        String reply;
        if (method.equals("GET") && path.equals("/json")) {
            reply = directions(query.get("origin"), query.get("destination"));
        } else if (method.equals("GET") && category.matches()) {
            reply = validToken(query.get("token")) ? places(toInt(category.group(1))) : FAILURE;
        } else if (method.equals("POST") && report.matches()) {
            reply = validToken(query.get("token")) ? report(toInt(report.group(1))) : FAILURE;
        } else if (method.equals("POST") && path.equals("/places/add")) {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            reply = validToken(query.get("token")) ? add(form) : FAILURE;
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String places(int category) {
        return category >= 1 && category <= 3 ? categoryJson[category] : FAILURE;
    }

    // Prints: report id=ID name="NAME"
    private String report(int id) {
        if (!placeNames.containsKey(id)) {
            return FAILURE;
        }
        record("report id=" + id + " name=" + quote(placeNames.get(id)));
        return SUCCESS;
    }

    // Prints: add category=N name="NAME" address="ADDRESS" city="CITY"
    private String add(Map<String, String> form) {
        int category = toInt(form.get("category"));
        String name = form.get("name"), address = form.get("address"), city = form.get("city");
        if (category < 1 || category > 3 || isBlank(name) || isBlank(address) || isBlank(city)) {
            return FAILURE;
        }
        record("add category=" + category + " name=" + quote(name) + " address=" + quote(address) + " city=" + quote(city));
        return SUCCESS;
    }

    private void record(String line) {
        System.out.println(line);
    }

    // The token is md5(secret + unix seconds) in 32 hex digits, followed by those seconds
    private boolean validToken(String token) {
        if (token == null || token.length() <= 32 || !token.substring(32).matches("\\d+")) {
            return false;
        }
        return md5(secret + token.substring(32)).equals(token.substring(0, 32));
    }

    // Great-circle distance, and steps as on a street grid: north-south first, then east-west
    private static String directions(String origin, String destination) {
        double[] from = point(origin), to = point(destination);
        if (from == null || to == null) {
            return "{\"routes\":[]}";
        }
        double[] corner = {to[0], from[1]};
        return "{\"routes\":[{\"legs\":[{\"distance\":{\"value\":" + distance(from, to) + "},\"steps\":["
                + step(from, corner) + "," + step(corner, to) + "]}]}]}";
    }

    private static long distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    private static String step(double[] start, double[] end) {
        return "{\"start_location\":{\"lat\":" + start[0] + ",\"lng\":" + start[1] + "},"
                + "\"end_location\":{\"lat\":" + end[0] + ",\"lng\":" + end[1] + "}}";
    }

    // "LAT,LNG" -> {lat, lng}, or null when missing or not a place on Earth
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            double lat = Double.parseDouble(parts[0]), lng = Double.parseDouble(parts[1]);
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                values.put(URLDecoder.decode(key, UTF_8), equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
        return values;
    }

    // A JSON string; non-ASCII is escaped too, so the bytes read the same in any charset
    private static String quote(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static int toInt(String text) {
        return text != null && text.matches("\\d{1,9}") ? Integer.parseInt(text) : -1;
    }

    private static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String secret = args.length > 1 ? args[1] : "YOUR_SECRET_KEY";
        Path data = Path.of(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("places.tsv");
        ApiServer server = new ApiServer(secret, Files.readAllLines(data, UTF_8));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("listening on " + http.getAddress().getPort());
    }
}
