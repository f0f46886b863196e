// Stand-in for the Google Maps Android API v2 Polyline: a line drawn by the map renderer. Its map
// shows it while it is in the map's list; adding and removing are "rendered" as one log line each
// (tag "GoogleMap").
package com.google.android.gms.maps.model;

import android.util.Log;

import java.util.List;

public final class Polyline {
    private static final String TAG = "GoogleMap";

    private final String mId;
    private final List<Polyline> mShown;

    public Polyline(String id, PolylineOptions options, List<Polyline> shown) {
        mId = id;
        mShown = shown;
        mShown.add(this);
        StringBuilder line = new StringBuilder("polyline " + mId + " added");
        for (LatLng point : options.mPoints)
            line.append(" ").append(point.latitude).append(",").append(point.longitude);
        line.append(" width ").append(options.mWidth);
        line.append(" color 0x").append(Integer.toHexString(options.mColor));
        Log.i(TAG, line.toString());
    }

    public void remove() {
        if (mShown.remove(this))
            Log.i(TAG, "polyline " + mId + " removed");
    }
}
