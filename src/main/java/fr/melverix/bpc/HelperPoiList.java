/*
 * Slides a full-width place list in and out over the main screen and switches it with a top-bar
 * button. The offset is the screen width: the list starts hidden by animating its left margin from
 * 0 to that width, and showing reverses it. Before the list appears, each place's distance from
 * the user's location is computed and the list is sorted by distance. When a show animation ends,
 * a new adapter is built from the activity's places and stored bookmarks; the listener is told at
 * each animation start whether the list is appearing or disappearing.
 */
package fr.melverix.bpc;

import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import fr.melverix.bpc.adapters.PoiListAdapter;
import fr.melverix.bpc.animation.AnimationListener;
import fr.melverix.bpc.animation.AnimationUtils;
import fr.melverix.bpc.archiver.Archiver;
import fr.melverix.bpc.constants.Constants;
import fr.melverix.bpc.models.Poi;
import fr.melverix.bpc.utils.PoiDistanceComparator;

import java.util.ArrayList;
import java.util.Collections;

public class HelperPoiList implements AnimationListener {

    private MainActivity mMainActivity;

    private boolean         mIsShown;

    private ListView            mPoiListView;
    private TextView            mTopBarSwitchDisplayTextView;
    private int                 mWidthListView;

    private HelperPoiListListener mListener;


	public HelperPoiList(MainActivity mainActivity, Typeface font) {
        mMainActivity = mainActivity;
        initListView();
        initTextView(font);

        // The activity itself is the listener; it is assigned after initListView starts the first
        // hide animation, which is why onAnimationStart checks for null.
        mListener = mMainActivity;
	}

    private void initListView() {
        mPoiListView = (ListView) mMainActivity.findViewById(R.id.list_view_poi);
        mPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the place from whatever adapter is currently set, so positions follow the
                // sorted order.
                Poi poi = (Poi) mPoiListView.getAdapter().getItem(position);
                mMainActivity.onPoiClicked(poi);
            }
        });

        Display display = mMainActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width in pixels, used as the left-margin offset that pushes the list fully off
        // screen.
        mWidthListView = size.x;

        showPoiList(false);
    }

    private void initTextView(Typeface font) {
        mTopBarSwitchDisplayTextView = (TextView) mMainActivity.findViewById(R.id.top_bar_switch_display_button);
        mTopBarSwitchDisplayTextView.setTypeface(font);
        mTopBarSwitchDisplayTextView.setTextColor(mMainActivity.getResources().getColorStateList(R.color.text_color_switch_display));

        mTopBarSwitchDisplayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Distances are computed and sorted only when the list is about to appear.
                if(!mIsShown) calculateDistances();
                showPoiList(!mIsShown);
            }
        });
    }

    private void showPoiList(boolean show) {
        mIsShown = show;

        TranslateAnimation animation;

        if(show) animation = AnimationUtils.makeAnimationLeftMargin(mPoiListView, mWidthListView, 0, mMainActivity, this);
        else animation = AnimationUtils.makeAnimationLeftMargin(mPoiListView, 0, mWidthListView, mMainActivity, this);

        animation.setDuration(Constants.POI_LIST_ANIMATION_TIME);
        mPoiListView.startAnimation(animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        String text;

        if (mPoiListView.getVisibility() == View.GONE) {
            mPoiListView.setVisibility(View.VISIBLE);
        }

        if(!mIsShown) text = mMainActivity.getResources().getString(R.string.list_view);
        else {
            text = mMainActivity.getResources().getString(R.string.map_view);
            // A fresh adapter is built on every show, picking up the current sort order and the
            // bookmarks stored by Archiver; the last argument is true only in Bookmark mode.
            PoiListAdapter listAdapter = new PoiListAdapter(mMainActivity, mMainActivity.getPoiList(), Archiver.getPoiBookMarked(mMainActivity),
                    mMainActivity, (mMainActivity.getCurrentPoiMode() == PoiMode.Bookmark));
            mPoiListView.setAdapter(listAdapter);
        }

        // The button names the view it will switch to: map_view while the list is shown, list_view
        // otherwise.
        mTopBarSwitchDisplayTextView.setText(text);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if(mListener != null) {
            if(mIsShown) mListener.onListWillAppear();
            else mListener.onListWillDisappear();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    public boolean isListVisible() {
        return mIsShown;
    }

    public void retractListView() {
        showPoiList(false);
    }

    public void setSwitchButtonVisbile(boolean visible) {
        mTopBarSwitchDisplayTextView.setVisibility((visible ? View.VISIBLE : View.GONE));
    }

    // Calculate distances before showing list
    private void calculateDistances() {
        ArrayList<? extends Poi> poiList = mMainActivity.getPoiList();
        Location currentLocation = mMainActivity.getUserLocation();

        for(int i = 0; i < poiList.size(); i++) {
            Poi poi = poiList.get(i);
            // Without a location, distances stay as previously set, but the list is still sorted.
            if(currentLocation != null)
                poi.setDistance(getDistance(currentLocation, poi.getLocation()));
        }

        Collections.sort(poiList, new PoiDistanceComparator());
    }

    /**
     * Haversine great-circle distance in meters with an Earth radius of 6378137 m; for example two
     * points one degree of latitude apart on the same meridian give c ≈ 0.017453 and about 111319
     * m.
     */
    private double getDistance(Location locationA, Location locationB) {
        double R = 6378137;
        double dLat = getRad( locationB.getLatitude() - locationA.getLatitude());

        double dLong = getRad(locationB.getLongitude() - locationA.getLongitude());

        double alpha = Math.sin(dLat /2) * Math.sin(dLat /2) + Math.cos(getRad(locationA.getLatitude())) * Math.cos(getRad(locationB.getLatitude())) *
                Math.sin(dLong /2) * Math.sin(dLong /2);

        double c = 2 * Math.atan2(Math.sqrt(alpha), Math.sqrt(1-alpha));
        return R * c; // returns the distance in meter
    }

    /**
     * Degrees to radians, e.g. 180 becomes π.
     */
    private double getRad(double x) {
        return x * Math.PI / 180;
    }
}
