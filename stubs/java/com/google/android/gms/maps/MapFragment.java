// Stand-in for the Google Maps Android API v2 MapFragment: the fragment that holds the map
// renderer. Here it shows an empty view and hands its activity to the GoogleMap stand-in.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    public GoogleMap getMap() {
        if (mMap == null)
            mMap = new GoogleMap(getActivity());
        return mMap;
    }
}
