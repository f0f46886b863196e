// Stand-in for the Google Maps Android API v2 Marker: a pin shown by the map renderer. Its map
// shows it while it is in the map's list; each change is "rendered" as one log line (tag
// "GoogleMap").
package com.google.android.gms.maps.model;

import android.util.Log;

import java.util.List;

public final class Marker {
    private static final String TAG = "GoogleMap";

    private final String mId;
    private final List<Marker> mShown;

    public Marker(String id, MarkerOptions options, List<Marker> shown) {
        mId = id;
        mShown = shown;
        mShown.add(this);
        Log.i(TAG, "marker " + mId + " added at " + options.mPosition.latitude + ","
                + options.mPosition.longitude + " icon " + options.mIcon);
    }

    public String getId() {
        return mId;
    }

    public void setIcon(BitmapDescriptor icon) {
        Log.i(TAG, "marker " + mId + " icon " + icon);
    }

    public void remove() {
        if (mShown.remove(this))
            Log.i(TAG, "marker " + mId + " removed");
    }
}
