/*
 * Pairs a POI with its map marker; both are set in the constructor and have no setters.
 */
package fr.melverix.bpc.models;

import com.google.android.gms.maps.model.Marker;

public class PoiContainer {
	
	private Poi mPoi;
	private Marker mMarker;
	
	public Poi getPoi() {
		return mPoi;
	}
	
	public Marker getMarker() {
		return mMarker;
	}
	
	public PoiContainer(Poi poi, Marker marker) {
		mPoi = poi;
		mMarker = marker;
	}
}
