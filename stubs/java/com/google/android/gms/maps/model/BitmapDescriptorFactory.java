// Stand-in for the Google Maps Android API v2 BitmapDescriptorFactory: makes the images the map
// renderer draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
