// Stand-in for the Google Maps Android API v2 BitmapDescriptor: an image the map renderer draws,
// here the drawable resource it comes from; it prints as that resource id in hex.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    @Override
    public String toString() {
        return "0x" + Integer.toHexString(mResourceId);
    }
}
