/*
 * A map fragment that forwards onCreate to its parent and adds no behaviour of its own.
 */
package fr.melverix.bpc.fragments;

import android.os.Bundle;

import com.google.android.gms.maps.MapFragment;

public class MyMapFragment extends MapFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
