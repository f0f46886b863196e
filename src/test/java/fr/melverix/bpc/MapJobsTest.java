/*
 * Robolectric tests that drive MainActivity through the side menu, pins, details panel, list view,
 * bookmarks, add form and back key, on the places from TestSupport.archive with the network off.
 * The TestSupport helpers (start, tap, tapPin, idle, pins, icon, text, visible) act on the
 * activity and the recorded map, while the local helpers read a panel's state from its visibility
 * and margin. Each test starts its own activity after the @Before step and calls idle where its
 * checks depend on a slide having ended.
 */
package fr.melverix.bpc;

import static fr.melverix.bpc.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.devspark.sidenavigation.SideNavigationView;
import com.google.android.gms.maps.model.LatLng;

import fr.melverix.bpc.archiver.Archiver;
import fr.melverix.bpc.models.Poi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The map, its panels and menus on the places archived on the device (TestSupport.archive), offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Runs before each test, so every activity starts from the same archived places with no
     * connection.
     */
    @Before
    public void archivedAndOffline() throws Exception {
        archive();
        offline();
    }

    /**
     * The details panel moves on its bottom margin, and the list and add form on their left
     * margin, in the checks below.
     */
    private static int margin(MainActivity activity, int id, boolean bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.findViewById(id).getLayoutParams();
        return bottom ? params.bottomMargin : params.leftMargin;
    }

    /**
     * Details count as up only when the panel is visible and its bottom margin is 0; a visible
     * panel moved off by a margin counts as down.
     */
    private static boolean detailsUp(MainActivity activity) {
        return visible(activity, R.id.details_poi) && margin(activity, R.id.details_poi, true) == 0;
    }

    /**
     * Same rule for the list, on its left margin.
     */
    private static boolean listShown(MainActivity activity) {
        return visible(activity, R.id.list_view_poi) && margin(activity, R.id.list_view_poi, false) == 0;
    }

    /**
     * Resource id the drawable was created from, read through its Robolectric shadow, so icons can
     * be compared with R.drawable ids.
     */
    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Distinct icons over all pins, so a test can check that a single category's icon is shown.
     */
    private static HashSet<String> pinIcons() {
        return new HashSet<String>(pins().values());
    }

    @Test
    public void theMenuOpensClosesAndSwitchesCategories() {
        MainActivity activity = start();
        SideNavigationView menu = (SideNavigationView) activity.findViewById(R.id.side_navigation_view);
        ListView rows = (ListView) activity.findViewById(com.devspark.sidenavigation.R.id.side_navigation_listview);
        // The menu is GONE after start, so isShown is false.
        assertFalse(menu.isShown());

        tap(activity, R.id.top_bar_menu_button);
        assertTrue(menu.isShown());
        // Five rows, one per menu item.
        assertEquals(5, rows.getCount());
        // Row 1 is the coffee category; idle lets the slide-out end so the menu turns GONE.
        shadowOf(rows).performItemClick(1);
        idle();
        assertFalse(menu.isShown());
        assertEquals(activity.getString(R.string.title_poi_coffee), text(activity, R.id.top_bar_title));
        assertEquals(R.drawable.icon_title_coffee, imageOf(activity.findViewById(R.id.top_bar_logo)));
        // The chosen row's icon turns to its highlighted form while the others keep their plain
        // icon.
        assertEquals(R.drawable.menu_beer, menu.getMenuItems().get(0).getIcon());
        assertEquals(R.drawable.menu_coffee_highlighted, menu.getMenuItems().get(1).getIcon());
        // Two archived coffee places, both shown with the coffee pin icon.
        assertEquals(2, pins().size());
        assertEquals(new HashSet<String>(Arrays.asList(icon(R.drawable.icon_poi_coffee))), pinIcons());

        tap(activity, R.id.top_bar_menu_button);
        shadowOf(rows).performItemClick(2);
        idle();
        assertEquals(activity.getString(R.string.desc_poi_brunch), text(activity, R.id.top_bar_desc));
        assertEquals(R.drawable.menu_brunch_highlighted, menu.getMenuItems().get(2).getIcon());
        // Eight brunch pins replace the coffee ones.
        assertEquals(8, pins().size());
        assertEquals(new HashSet<String>(Arrays.asList(icon(R.drawable.icon_poi_brunch))), pinIcons());

        // Two taps in a row open and then close the menu.
        tap(activity, R.id.top_bar_menu_button);
        tap(activity, R.id.top_bar_menu_button);
        assertFalse(menu.isShown());
        tap(activity, R.id.top_bar_menu_button);
        // Back with the menu open closes the menu and does not finish the activity.
        activity.onBackPressed();
        idle();
        assertFalse(menu.isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPinRaisesItsDetailsAndTheMapLowersThem() throws Exception {
        MainActivity activity = start();
        // No place is selected yet, so the details are down.
        assertFalse(detailsUp(activity));

        // tapPin takes the place id; place 1 has a happy hour and place 2 has none, as the happy
        // hour line shows below.
        tapPin(activity, 1);
        assertTrue(detailsUp(activity));
        assertEquals("Happy Pub", text(activity, R.id.text_view_title_poi));
        assertTrue(visible(activity, R.id.line_happy_hour_poi_beer));
        assertEquals("17:00-20:00", text(activity, R.id.text_view_happy_hour_poi_beer_hours));
        assertEquals(activity.getString(R.string.regular_price), text(activity, R.id.text_view_regular_poi_beer_price_text));
        assertEquals(String.format(activity.getString(R.string.price_string), 7.0), text(activity, R.id.text_view_regular_poi_beer_price));
        // The selected place's pin takes the selected icon.
        assertEquals(icon(R.drawable.icon_poi_selected), pins().get(marker(activity, 1).getId()));

        tapPin(activity, 2);
        assertTrue(detailsUp(activity));
        assertEquals("Plain Pub", text(activity, R.id.text_view_title_poi));
        assertFalse(visible(activity, R.id.line_happy_hour_poi_beer));
        assertEquals(activity.getString(R.string.common_price), text(activity, R.id.text_view_regular_poi_beer_price_text));
        // Selecting another place gives place 1 its beer icon back.
        assertEquals(icon(R.drawable.icon_poi_beer), pins().get(marker(activity, 1).getId()));

        // A map tap away from any pin lowers the details and leaves only beer icons.
        activity.onMapClick(new LatLng(48.86, 2.35));
        idle();
        assertFalse(detailsUp(activity));
        assertEquals(new HashSet<String>(Arrays.asList(icon(R.drawable.icon_poi_beer))), pinIcons());

        // Each category shows its own detail block; places 11 and 27 are among the archived coffee
        // and brunch places.
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item2);
        tapPin(activity, 11);
        assertTrue(visible(activity, R.id.poi_detail_desc_coffe));
        assertFalse(visible(activity, R.id.poi_detail_desc_beer));
        assertEquals(activity.getString(R.string.counter_price), text(activity, R.id.text_view_poi_coffe_price_text));

        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item3);
        tapPin(activity, 27);
        assertTrue(visible(activity, R.id.poi_detail_desc_brunch));
        assertFalse(visible(activity, R.id.poi_detail_desc_coffe));
        assertEquals(activity.getString(R.string.buffet) + " " + activity.getString(R.string.yes_string),
                text(activity, R.id.text_view_poi_brunch_buffet));
    }

    @Test
    public void brunchDaysAreLabelledForEachCombination() throws Exception {
        // Place 20 + d: weekdays, Saturday, Sunday are the bits 4, 2, 1 of d.
        int[] labels = { R.string.all_week, R.string.only_sunday, R.string.only_saturday, R.string.only_week_end,
                R.string.only_week, R.string.week_and_sunday, R.string.week_and_saturday, R.string.all_week };
        MainActivity activity = start();
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item3);
        // Places 20 to 27 cover all eight values: d=0 and d=7 both read all_week, and d=6
        // (weekdays and Saturday, no Sunday) reads week_and_saturday.
        for (int days = 0; days < 8; days++) {
            tapPin(activity, 20 + days);
            assertEquals("days " + days, activity.getString(labels[days]), text(activity, R.id.text_view_poi_brunch_days));
        }
    }

    @Test
    public void bookmarksAreSavedAndFavoritesShowsAndDropsThem() throws Exception {
        MainActivity activity = start();
        tapPin(activity, 1);
        tap(activity, R.id.poi_detail_bookmark);
        assertEquals(R.drawable.icon_favorite_selected, imageOf(activity.findViewById(R.id.poi_detail_bookmark)));
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item2);
        tapPin(activity, 12);
        tap(activity, R.id.poi_detail_bookmark);
        // Bookmarks are archived in the order made, across categories.
        assertEquals(Arrays.asList(1, 12), Archiver.getPoiBookMarked(activity));

        // Clears the recorded logs before a second activity starts on the same archive.
        ShadowLog.clear();
        MainActivity again = start();
        // Favorites shows both bookmarked places, each with its own category icon.
        again.onSideNavigationItemClick(R.id.side_navigation_menu_item4);
        idle();
        assertEquals(activity.getString(R.string.title_favorites), text(again, R.id.top_bar_title));
        assertEquals(new HashSet<String>(Arrays.asList(icon(R.drawable.icon_poi_beer), icon(R.drawable.icon_poi_coffee))),
                pinIcons());

        tapPin(again, 1);
        assertEquals(R.drawable.icon_favorite_selected, imageOf(again.findViewById(R.id.poi_detail_bookmark)));
        // Unbookmarking from favorites drops the place from the archive and from the pins, and
        // lowers the details.
        tap(again, R.id.poi_detail_bookmark);
        assertEquals(Arrays.asList(12), Archiver.getPoiBookMarked(again));
        assertEquals(new HashSet<String>(Arrays.asList(icon(R.drawable.icon_poi_coffee))), pinIcons());
        assertFalse(detailsUp(again));
        // The favorites list then holds the one place left, and tapping its row opens it.
        tap(again, R.id.top_bar_switch_display_button);
        ListView favorites = (ListView) again.findViewById(R.id.list_view_poi);
        assertEquals(1, favorites.getAdapter().getCount());
        shadowOf(favorites).performItemClick(0);
        idle();
        assertEquals("Table Cafe", text(again, R.id.text_view_title_poi));
    }

    @Test
    public void theListShowsTheNearestFirstAndARowOpensItsPlace() throws Exception {
        // Set before start, so the list is sorted by distance from this point.
        userAt(48.866, 2.360);
        MainActivity activity = start();

        tap(activity, R.id.top_bar_switch_display_button);
        assertTrue(listShown(activity));
        assertEquals(activity.getString(R.string.map_view), text(activity, R.id.top_bar_switch_display_button));
        ListView list = (ListView) activity.findViewById(R.id.list_view_poi);
        assertEquals(2, list.getAdapter().getCount());
        View near = list.getAdapter().getView(0, null, list);
        View far = list.getAdapter().getView(1, null, list);
        assertEquals("Plain Pub", ((TextView) near.findViewById(R.id.text_view_title_poi_list)).getText().toString());
        // Distances up to 1000 m show whole metres, beyond that kilometres with one decimal.
        assertEquals("445 m", ((TextView) near.findViewById(R.id.text_view_distance_poi_list)).getText().toString());
        assertEquals("1.1 km", ((TextView) far.findViewById(R.id.text_view_distance_poi_list)).getText().toString());
        // Forcing the farther place to exactly 1000 and rebinding checks that the boundary stays
        // in metres.
        Poi pub = (Poi) list.getAdapter().getItem(1);
        pub.setDistance(1000);
        View border = list.getAdapter().getView(1, null, list);
        assertEquals("1000 m", ((TextView) border.findViewById(R.id.text_view_distance_poi_list)).getText().toString());

        // The row's bookmark icon saves that place (id 2, the nearer pub) without opening it.
        near.findViewById(R.id.poi_detail_bookmark_list).performClick();
        assertEquals(Arrays.asList(2), Archiver.getPoiBookMarked(activity));
        assertEquals(R.drawable.icon_favorite_list_selected,
                imageOf(list.getAdapter().getView(0, null, list).findViewById(R.id.poi_detail_bookmark_list)));

        // A row tap closes the list, raises the details and selects that place's pin.
        shadowOf(list).performItemClick(1);
        idle();
        assertFalse(listShown(activity));
        assertTrue(detailsUp(activity));
        assertEquals("Happy Pub", text(activity, R.id.text_view_title_poi));
        assertEquals(icon(R.drawable.icon_poi_selected), pins().get(marker(activity, 1).getId()));

        // Moving the user onto Happy Pub puts it first, at 0 m, once the list is shown again.
        userAt(48.857, 2.353);
        tap(activity, R.id.top_bar_switch_display_button);
        View moved = list.getAdapter().getView(0, null, list);
        assertEquals("Happy Pub", ((TextView) moved.findViewById(R.id.text_view_title_poi_list)).getText().toString());
        assertEquals("0 m", ((TextView) moved.findViewById(R.id.text_view_distance_poi_list)).getText().toString());
    }

    @Test
    public void backClosesTheAddFormMenuDetailsAndListInTurnThenLeaves() throws Exception {
        userAt(48.866, 2.360);
        MainActivity activity = start();
        SideNavigationView menu = (SideNavigationView) activity.findViewById(R.id.side_navigation_view);
        // Coffee, then the add form, which keeps the coffee title; the menu button then opens the
        // menu over it.
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item2);
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item5);
        tap(activity, R.id.top_bar_menu_button);
        assertTrue(visible(activity, R.id.add_poi) && margin(activity, R.id.add_poi, false) == 0);

        // Back closes one layer at a time: first the add form slides away and the coffee title is
        // back, while the menu stays open.
        activity.onBackPressed();
        idle();
        assertNotEquals(0, margin(activity, R.id.add_poi, false));
        assertEquals(activity.getString(R.string.title_poi_coffee), text(activity, R.id.top_bar_title));
        assertTrue(menu.isShown());

        // Then the menu; after that the list is opened with a place's details raised over it.
        activity.onBackPressed();
        idle();
        assertFalse(menu.isShown());
        tap(activity, R.id.top_bar_switch_display_button);
        tapPin(activity, 11);
        assertTrue(listShown(activity) && detailsUp(activity));

        // Back lowers the details but leaves the list shown.
        activity.onBackPressed();
        idle();
        assertFalse(detailsUp(activity));
        assertTrue(listShown(activity));

        // Back closes the list, still without finishing.
        activity.onBackPressed();
        idle();
        assertFalse(listShown(activity));
        assertFalse(activity.isFinishing());

        // The location button moves the camera onto the user at zoom 15; the last camera line is
        // the one checked.
        tap(activity, R.id.user_location_button);
        List<String> camera = mapLog("camera");
        assertEquals("camera 48.866,2.36 zoom 15.0", camera.get(camera.size() - 1));

        // With nothing left open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachScreenSendsItsEvent() {
        MainActivity activity = start();
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item2);
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item3);
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item4);
        activity.onSideNavigationItemClick(R.id.side_navigation_menu_item5);
        activity.onBackPressed();
        tap(activity, R.id.top_bar_switch_display_button);

        List<String> labels = new ArrayList<String>();
        // The regex keeps only the word after &el= in each tracker log line, which is the screen
        // label.
        for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("EasyTracker"))
            labels.add(hit.msg.replaceAll(".*&el=(\\w+).*", "$1"));
        // Start sends beer_view, and back from the add form sends favorite_view again, favorites
        // being the screen under it.
        assertEquals(Arrays.asList("beer_view", "coffee_view", "brunch_view", "favorite_view", "add_poi_view",
                "favorite_view", "list_poi_view"), labels);
    }
}
