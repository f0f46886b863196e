package fr.melverix.bpc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import fr.melverix.bpc.archiver.Archiver;
import fr.melverix.bpc.models.PoiBeer;
import fr.melverix.bpc.models.PoiBrunch;
import fr.melverix.bpc.models.PoiCoffee;
import fr.melverix.bpc.models.PoiContainer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as a user would: the stand-in server started as the README says, on a loopback port
 * that the app's settings point at, the activity started by Robolectric, and what the map and the
 * tracker stand-ins log.
 */
final class TestSupport {

    static final String SECRET = "YOUR_SECRET_KEY";
    static final int PORT = freePort();
    private static Process server;
    private static String serverSecret;
    static final List<String> serverOutput = new ArrayList<String>();

    static {
        // Read once by the requesters, so every test class points the app at the same port.
        System.setProperty("bpc.api.url", "http://127.0.0.1:" + PORT + "/");
        System.setProperty("bpc.directions.url", "http://127.0.0.1:" + PORT + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (server != null) server.destroy();
        }));
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the stand-in server with this secret, unless it already runs with it. */
    static synchronized void serverWithSecret(String secret) throws Exception {
        if (server != null && server.isAlive() && secret.equals(serverSecret))
            return;
        stopServer();
        String java = System.getProperty("java.home") + "/bin/java";
        server = new ProcessBuilder(java, "stubs/server/ApiServer.java", String.valueOf(PORT), secret)
                .redirectErrorStream(true).start();
        serverSecret = secret;
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("listening on")) { }
        if (line == null)
            throw new IllegalStateException("stand-in server did not start");
        Thread reader = new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null; ) {
                    synchronized (serverOutput) { serverOutput.add(l); }
                }
            } catch (Exception e) { }
        });
        reader.setDaemon(true);
        reader.start();
    }

    static synchronized void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** The server's lines that start with prefix, waiting a little for the first one. */
    static List<String> serverSaid(String prefix) throws Exception {
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            synchronized (serverOutput) {
                for (String line : serverOutput)
                    if (line.startsWith(prefix)) found.add(line);
            }
        }
        return found;
    }

    /** A place as the API server sends it. */
    static JSONObject place(int id, String name, double latitude, double longitude, double price, String more)
            throws Exception {
        return new JSONObject("{\"id\":" + id + ",\"name\":\"" + name + "\",\"latitude\":\"" + latitude
                + "\",\"longitude\":\"" + longitude + "\",\"address\":\"" + id + " rue de Paris\","
                + "\"zipCode\":75001,\"city\":\"Paris\",\"price\":" + price + "," + more + "}");
    }

    /**
     * Archives places on the device as a start with the server would: a beer place with a happy hour
     * (1) and one without (2), a coffee place with a counter price (11) and one without (12), and a
     * brunch place (20 to 27) for each combination of weekdays, Saturday and Sunday, the first
     * without any day and the last every day.
     */
    static void archive() throws Exception {
        ArrayList<PoiBeer> beers = new ArrayList<PoiBeer>();
        beers.add(new PoiBeer(place(1, "Happy Pub", 48.857, 2.353, 7,
                "\"happyHourPrice\":\"5\",\"happyHourStart\":\"17:00\",\"happyHourEnd\":\"20:00\"")));
        beers.add(new PoiBeer(place(2, "Plain Pub", 48.870, 2.360, 6,
                "\"happyHourPrice\":\"\",\"happyHourStart\":\"\",\"happyHourEnd\":\"\"")));
        Archiver.savePoiBeer(beers, context());
        ArrayList<PoiCoffee> coffees = new ArrayList<PoiCoffee>();
        coffees.add(new PoiCoffee(place(11, "Counter Cafe", 48.861, 2.341, 1.5, "\"counter\":\"1\"")));
        coffees.add(new PoiCoffee(place(12, "Table Cafe", 48.851, 2.351, 3, "\"counter\":\"0\"")));
        Archiver.savePoiCoffee(coffees, context());
        ArrayList<PoiBrunch> brunches = new ArrayList<PoiBrunch>();
        for (int days = 0; days < 8; days++) {
            brunches.add(new PoiBrunch(place(20 + days, "Brunch " + days, 48.85 + days / 1000.0, 2.34, 20,
                    "\"weekdays\":\"" + (days >> 2) + "\",\"saturday\":\"" + (days >> 1 & 1)
                    + "\",\"sunday\":\"" + (days & 1) + "\",\"buffet\":\"" + (days & 1) + "\"")));
        }
        Archiver.savePoiBrunch(brunches, context());
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static void userAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Starts the app; its requests run while it starts and their answers arrive on idle(). */
    static MainActivity start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what is posted, the 400 ms slides (and a slide chained to another) included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean visible(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String icon(int resId) {
        return "0x" + Integer.toHexString(resId);
    }

    /** The pins that the map stand-in shows now, by marker id, each with its icon. */
    static Map<String, String> pins() {
        Map<String, String> pins = new LinkedHashMap<String, String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap")) {
            String[] w = item.msg.split(" ");
            if (!w[0].equals("marker")) continue;
            if (w[2].equals("added")) pins.put(w[1], w[6]);
            else if (w[2].equals("icon")) pins.put(w[1], w[3]);
            else pins.remove(w[1]);
        }
        return pins;
    }

    static List<String> mapLog(String prefix) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap"))
            if (item.msg.startsWith(prefix)) lines.add(item.msg);
        return lines;
    }

    /** The marker of a place, as the map hands it to MainActivity's onMarkerClick on a tap. */
    @SuppressWarnings("unchecked")
    static Marker marker(MainActivity activity, int poiId) throws Exception {
        Field field = MainActivity.class.getDeclaredField("mListMarker");
        field.setAccessible(true);
        for (PoiContainer container : ((Map<String, PoiContainer>) field.get(activity)).values())
            if (container.getPoi().getId() == poiId) return container.getMarker();
        throw new AssertionError("no pin for place " + poiId);
    }

    static void tapPin(MainActivity activity, int poiId) throws Exception {
        activity.onMarkerClick(marker(activity, poiId));
        idle();
    }
}
