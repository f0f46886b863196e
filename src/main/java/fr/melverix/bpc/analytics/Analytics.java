/*
 * Sends one analytics event per screen choice. sendTracker turns a TrackerName into a fixed event
 * label and sends it as a "ui_action" / "button_press" event through the tracker obtained from the
 * given context.
 */
package fr.melverix.bpc.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class Analytics {
    /**
     * Each constant selects one event label in sendTracker; List here is this enum's constant, not
     * java.util.List.
     */
    public enum TrackerName {Beer, Coffee, Brunch, Favorite, Add, List }

    public static void sendTracker(Context context, TrackerName name) {
        EasyTracker easyTracker = EasyTracker.getInstance(context);

        // A constant added to TrackerName without a matching case leaves this null, and the check
        // below then sends nothing.
        String tracker = null;
        switch (name) {
            case Beer: tracker = "beer_view"; break;
            case Coffee: tracker = "coffee_view"; break;
            case Brunch: tracker = "brunch_view"; break;
            case Favorite: tracker = "favorite_view"; break;
            case Add: tracker = "add_poi_view"; break;
            case List: tracker = "list_poi_view"; break;
        }

        if (null != tracker)
            easyTracker.send(MapBuilder
                .createEvent("ui_action",     // Event tracker_category (required)
                        "button_press",  // Event tracker_action (required)
                        tracker,   // Event tracker_label
                        null)            // Event value
                    .build()
            );
    }
}
