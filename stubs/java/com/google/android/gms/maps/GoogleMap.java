// Stand-in for the Google Maps Android API v2 GoogleMap: the map renderer and its my-location
// layer. It keeps its markers, polylines and camera and "renders" each change as one log line
// (tag "GoogleMap"); the user's location is the system LocationManager's last known one.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final String TAG = "GoogleMap";

    private final Context mContext;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private int mNextMarkerId = 0;
    private int mNextPolylineId = 0;
    private boolean mMyLocationEnabled = false;
    private CameraPosition mCamera;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    GoogleMap(Context context) {
        mContext = context;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int type) {
        // Only the normal map exists here.
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    /**
     * The last known location of the GPS provider, else of the first enabled provider that has
     * one; null when my-location is off or no provider knows a location.
     */
    public Location getMyLocation() {
        if (!mMyLocationEnabled)
            return null;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        for (String provider : manager.getProviders(true)) {
            if (location == null)
                location = manager.getLastKnownLocation(provider);
        }
        return location;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        // Taps come from the screen, and there is no screen here.
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // Taps come from the screen, and there is no screen here.
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        mCamera = update.mPosition;
        Log.i(TAG, "camera " + mCamera.target.latitude + "," + mCamera.target.longitude
                + " zoom " + mCamera.zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker("m" + mNextMarkerId++, options, mMarkers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline("pl" + mNextPolylineId++, options, mPolylines);
    }
}
