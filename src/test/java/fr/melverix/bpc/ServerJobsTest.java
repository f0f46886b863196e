/*
 * Robolectric tests that run MainActivity against a local server started by TestSupport's
 * serverWithSecret and stopped by stopServer, checking archiving, reply hashes, error dialogs,
 * reports, routes and the add form. Requests carry a token built from SECRET and the current time,
 * and a server given another secret refuses them. Each test sets up the server and archive before
 * start, and stop shuts the server down after the last test.
 */
package fr.melverix.bpc;

import static fr.melverix.bpc.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;

import fr.melverix.bpc.DataSaver.DataSaver;
import fr.melverix.bpc.archiver.Archiver;
import fr.melverix.bpc.models.PoiBeer;
import fr.melverix.bpc.models.PoiBrunch;
import fr.melverix.bpc.models.PoiCoffee;
import fr.melverix.bpc.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app against the stand-in server (stubs/server), as the README starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Runs once after all tests, so no server outlives the class.
     */
    @AfterClass
    public static void stop() throws Exception {
        stopServer();
    }

    private static String beerReply() throws Exception {
        // Unix time in seconds; it is hashed with SECRET and also appended after the hash.
        long now = System.currentTimeMillis() / 1000;
        // The token is md5(SECRET + t) followed by t, so at time t the query ends in
        // token=<hash>t; category 1 is the beer reply.
        URL url = new URL(System.getProperty("bpc.api.url") + "places/category/1?token=" + Utils.md5(SECRET + now) + now);
        // Reads the whole reply as UTF-8, so its MD5 can be compared with the hash the app stored.
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void startArchivesTheCategoriesWithTheirHashAndShowsTheBeerPins() throws Exception {
        serverWithSecret(SECRET);
        MainActivity activity = start();

        // Each category archives the four places the server sends.
        assertEquals(4, Archiver.getPoiBeer(activity).size());
        assertEquals(4, Archiver.getPoiCoffee(activity).size());
        assertEquals(4, Archiver.getPoiBrunch(activity).size());
        // The stored beer hash is the MD5 of the raw reply text.
        assertEquals(Utils.md5(beerReply()), DataSaver.getPoiBeerHash(activity));
        assertEquals(4, pins().size());
        // Start shows the beer category, so no pin carries the coffee icon.
        assertFalse(pins().containsValue(icon(R.drawable.icon_poi_coffee)));
        // The first camera move is at zoom 12 on a fixed point.
        assertEquals("camera 48.856614,2.3522219000000177 zoom 12.0", mapLog("camera").get(0));
    }

    @Test
    public void theSameReplyIsNotParsedAgain() throws Exception {
        serverWithSecret(SECRET);
        MainActivity first = start();
        ArrayList<PoiBeer> beers = Archiver.getPoiBeer(first);
        // Cuts the archive to one beer place while the stored hash stays that of the full reply.
        Archiver.savePoiBeer(new ArrayList<PoiBeer>(beers.subList(0, 1)), first);
        ShadowLog.clear();

        // The second start gets the same reply, and the matching hash means it is not parsed
        // again, so the single archived place stays.
        MainActivity second = start();

        assertEquals(1, Archiver.getPoiBeer(second).size());
        assertEquals(1, pins().size());
    }

    @Test
    public void aRefusedRequestKeepsTheArchivedPlaces() throws Exception {
        // The wrong secret makes the server refuse, while archive fills the device with places
        // beforehand.
        serverWithSecret("another secret");
        archive();

        MainActivity activity = start();

        // With places archived, no error dialog shows.
        assertNull(dialog());
        assertEquals(2, Archiver.getPoiBeer(activity).size());
        // The beer hash stays empty, as nothing from the refused reply is stored.
        assertEquals("", DataSaver.getPoiBeerHash(activity));
        assertEquals(2, pins().size());
    }

    @Test
    public void withNothingArchivedAFailedRequestShowsAnErrorWhoseRetryAsksAgain() throws Exception {
        // No server and nothing archived: start cannot fetch and shows the error dialog.
        stopServer();
        MainActivity activity = start();
        AlertDialog error = dialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.retrieve_data_error_msg), shadowOf(error).getMessage());
        assertEquals(0, pins().size());

        serverWithSecret(SECRET);
        // Retrying once the server is up fetches again and closes the dialog.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(error.isShowing());
        assertEquals(4, Archiver.getPoiBeer(activity).size());
        assertEquals(4, pins().size());
    }

    @Test
    public void eachPlaceTypeComesBackFromTheArchiveWithTheSameFields() throws Exception {
        archive();
        ArrayList<PoiBeer> beers = Archiver.getPoiBeer(context());
        ArrayList<PoiCoffee> coffees = Archiver.getPoiCoffee(context());
        ArrayList<PoiBrunch> brunches = Archiver.getPoiBrunch(context());
        // Saves what was read and reads it back, so the string forms must match across the round
        // trip.
        Archiver.savePoiBeer(beers, context());
        Archiver.savePoiCoffee(coffees, context());
        Archiver.savePoiBrunch(brunches, context());
        ArrayList<PoiCoffee> coffeesAgain = Archiver.getPoiCoffee(context());
        ArrayList<PoiBrunch> brunchesAgain = Archiver.getPoiBrunch(context());

        assertEquals("" + beers + coffees + brunches, "" + Archiver.getPoiBeer(context()) + coffeesAgain + brunchesAgain);
        PoiBeer happy = beers.get(0);
        assertEquals("Happy Pub", happy.getName());
        assertEquals(48.857, happy.getLocation().getLatitude(), 0);
        assertEquals("1 rue de Paris 75001 Paris 7.0", happy.getAdress() + " " + happy.getZipCode() + " " + happy.getCity() + " " + happy.getPrice());
        assertEquals("5.0 17:00 20:00", happy.getHappyHourPrice() + " " + happy.getHappyHourStart() + " " + happy.getHappyHourEnd());
        // A place without a happy hour reads back a happy hour price of 0.
        assertEquals(0, Archiver.getPoiBeer(context()).get(1).getHappyHourPrice(), 0);
        assertTrue(coffeesAgain.get(0).getCounter());
        assertFalse(coffeesAgain.get(1).getCounter());
        assertTrue(brunchesAgain.get(1).hasBuffet());
        assertFalse(brunchesAgain.get(0).hasBuffet());
        // Brunch place 6 is open on weekdays and Saturday but not on Sunday.
        assertEquals("1 1 0", brunchesAgain.get(6).getWeekDays() + " " + brunchesAgain.get(6).getSaturday() + " " + brunchesAgain.get(6).getSunday());
    }

    @Test
    public void aConfirmedReportReachesTheServer() throws Exception {
        serverWithSecret(SECRET);
        MainActivity activity = start();
        tapPin(activity, 2);

        // Report asks for confirmation first, and only the positive button sends it.
        tap(activity, R.id.poi_detail_report);
        assertEquals(activity.getString(R.string.report_text), shadowOf(dialog()).getMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Exactly one server record matches the report for place 2.
        assertEquals(1, serverSaid("report id=2 ").size());
    }

    @Test
    public void goThereDrawsTheWalkingRouteAndASecondTapClearsIt() throws Exception {
        serverWithSecret(SECRET);
        userAt(48.8566, 2.3522);
        MainActivity activity = start();
        tapPin(activity, 1);

        tap(activity, R.id.poi_detail_travel);
        // The route draws two polylines, and pl0 starts at the user's position.
        assertEquals(2, mapLog("polyline").size());
        assertTrue(mapLog("polyline pl0 added 48.8566,2.3522 ").size() == 1);
        assertEquals(activity.getString(R.string.poi_detail_go_there_cancel), text(activity, R.id.poi_detail_travel_text_view));

        tap(activity, R.id.poi_detail_travel);
        // A second tap removes both lines and restores the button text.
        assertEquals(2, mapLog("polyline").stream().filter(line -> line.endsWith("removed")).count());
        assertEquals(activity.getString(R.string.poi_detail_go_there), text(activity, R.id.poi_detail_travel_text_view));
    }

    @Test
    public void goThereWithoutLocationOrServerShowsAnError() throws Exception {
        serverWithSecret(SECRET);
        MainActivity activity = start();
        tapPin(activity, 1);
        String pathError = activity.getString(R.string.retrieve_data_path_error_msg);

        // With no known location the route cannot be fetched and the path error dialog shows.
        tap(activity, R.id.poi_detail_travel);
        assertEquals(pathError, shadowOf(dialog()).getMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        userAt(48.8566, 2.3522);
        // With a location but no server the same error shows, no line is drawn, and the button
        // keeps its go-there text.
        stopServer();
        tap(activity, R.id.poi_detail_travel);
        assertTrue(dialog().isShowing());
        assertEquals(pathError, shadowOf(dialog()).getMessage());
        assertEquals(activity.getString(R.string.poi_detail_go_there), text(activity, R.id.poi_detail_travel_text_view));
        assertEquals(0, mapLog("polyline").size());
    }

    @Test
    public void theAddFormChecksItsFieldsSendsThemAndKeepsThemOnFailure() throws Exception {
        serverWithSecret(SECRET);
        MainActivity activity = start();
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item5);
        idle();
        EditText name = (EditText) activity.findViewById(R.id.add_poi_name_place_edit_text);

        // An empty city fails the check: the dialog titled with R.string.joker shows and nothing
        // is sent.
        fill(activity, "Cafe Test", "");
        activity.findViewById(R.id.add_poi_validate_button).performClick();
        assertEquals(activity.getString(R.string.joker), shadowOf(dialog()).getTitle());
        // The validate button stays enabled after a rejected form.
        assertTrue(activity.findViewById(R.id.add_poi_validate_button).isEnabled());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        fill(activity, "Cafe Test", "Paris");
        tap(activity, R.id.add_poi_validate_button);
        assertEquals(activity.getString(R.string.yeh), shadowOf(dialog()).getTitle());
        // The sent record holds category 2 for the checked coffee button and the entered fields,
        // and the form is emptied after success.
        assertEquals(1, serverSaid("add category=2 name=\"Cafe Test\" address=\"9 rue Test\" city=\"Paris\"").size());
        assertEquals("", name.getText().toString());

        // With the server down the send fails: the R.string.oups dialog shows, the fields are kept
        // and the button text is back to validate.
        stopServer();
        fill(activity, "Cafe Test 2", "Paris");
        tap(activity, R.id.add_poi_validate_button);
        assertEquals(activity.getString(R.string.oups), shadowOf(dialog()).getTitle());
        assertEquals("Cafe Test 2", name.getText().toString());
        assertEquals(activity.getString(R.string.validate), text(activity, R.id.add_poi_validate_button_text));
    }

    /**
     * Fills the add form with a coffee place at a fixed address, varying only the name and city.
     */
    private static void fill(MainActivity activity, String name, String city) {
        ((RadioButton) activity.findViewById(R.id.radio_button_coffee)).setChecked(true);
        ((EditText) activity.findViewById(R.id.add_poi_name_place_edit_text)).setText(name);
        ((EditText) activity.findViewById(R.id.add_poi_address_place_edit_text)).setText("9 rue Test");
        ((EditText) activity.findViewById(R.id.add_poi_city_edit_text)).setText(city);
    }
}
