/*
 * Binds a list of beer, coffee and brunch points to rows built from one shared layout, and lets
 * the user toggle a bookmark or ask for a path from each row. getView fills the name, a distance
 * in metres or kilometres and the bookmark icon. It then shows only the detail block that matches
 * the point's type and hands off to one setDetails method per type. Bookmark clicks change the
 * bookmark id list and, in bookmark mode, the data list itself, then report to the optional
 * listener and redraw the list.
 */
package fr.melverix.bpc.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fr.melverix.bpc.R;
import fr.melverix.bpc.models.Poi;
import fr.melverix.bpc.models.PoiBeer;
import fr.melverix.bpc.models.PoiBrunch;
import fr.melverix.bpc.models.PoiCoffee;

import java.util.ArrayList;

public class PoiListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so removals made in bookmark mode also shrink the caller's list.
     */
    private ArrayList<? extends Poi> mData;
    /**
     * Ids of bookmarked points, shared with the caller: rows read it to pick the icon, and clicks
     * add or remove ids in place.
     */
    private ArrayList<Integer> mBookmarks;
    /**
     * May be null; each callback below checks for null first.
     */
    private PoiListAdapterListener mListener;
    private Typeface mFont;
    private Typeface mFontBold;
    /**
     * When true, un-bookmarking a row also removes it from the data.
     */
    private boolean mIsBookmarkMode;

    public PoiListAdapter(Context context, ArrayList<? extends Poi> data, ArrayList<Integer> bookMarks, PoiListAdapterListener listener, boolean isBookmarMode) {
        mContext = context;
        // The context must be an Activity because it is cast to one to get the inflater; any other
        // context throws ClassCastException here.
        mInflater = ((Activity) mContext).getLayoutInflater();
        mData = data;
        mBookmarks = bookMarks;
        mListener = listener;
        mFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidSans.ttf");
        mFontBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidSans-Bold.ttf");
        mIsBookmarkMode = isBookmarMode;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int index) {
        return mData.get(index);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may be passed in, so every field below is set again for this position
        // rather than assumed blank.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_poi_list, parent, false);
        }
        final Poi poi = mData.get(position);
        //initialize text view
        TextView distanceTextView = (TextView) convertView.findViewById(R.id.text_view_distance_poi_list);
        TextView titleTextView = (TextView) convertView.findViewById(R.id.text_view_title_poi_list);
        final ImageView bookmarkButton = (ImageView) convertView.findViewById(R.id.poi_detail_bookmark_list);
        ImageView pathButton = (ImageView) convertView.findViewById(R.id.poi_detail_travel_icon_list);
        distanceTextView.setTypeface(mFont);
        titleTextView.setTypeface(mFontBold);
        titleTextView.setText(poi.getName());
        double distance = poi.getDistance();
        String distanceStr;
        // Distances over 1000 are shown in kilometres: 1500 becomes 1.5 and is formatted with
        // km_string, while exactly 1000 stays in metres and uses m_string. Each string resource
        // serves as a format pattern that takes the value as its argument.
        if (distance > 1000) {
            distance /= 1000;
            distanceStr = mContext.getResources().getString(R.string.km_string);
        } else {
            distanceStr = mContext.getResources().getString(R.string.m_string);
        }
        distanceTextView.setText(String.format(distanceStr, distance));
        // Captured as final for the click handler below, so it holds the state at bind time; the
        // handler relies on notifyDataSetChanged to rebind the row before a later click reads it.
        final boolean bookMarked = (mBookmarks.contains(poi.getId())) ? true : false;
        int resBook;
        if (bookMarked)
            resBook = R.drawable.icon_favorite_list_selected;
        else
            resBook = R.drawable.icon_favorite_list;
        bookmarkButton.setImageResource(resBook);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int poiId = poi.getId();
                int resId;
                String msg;
                if (bookMarked) {
                    resId = R.drawable.icon_favorite_list;
                    // The cast to Integer selects remove(Object), so the id value is removed
                    // rather than the element at index poiId.
                    mBookmarks.remove((Integer) poiId);
                    msg = mContext.getResources().getString(R.string.bookmark_removed);
                    // In bookmark mode the row disappears from the list as well as losing its
                    // bookmark.
                    if (mIsBookmarkMode)
                        mData.remove(poi);
                    if (mListener != null)
                        mListener.onBookmarkRemoved(poi);
                } else {
                    resId = R.drawable.icon_favorite_list_selected;
                    mBookmarks.add(poiId);
                    msg = mContext.getResources().getString(R.string.bookmark_added);
                    if (mListener != null)
                        mListener.onBookmarkAdded(poi);
                }
                bookmarkButton.setImageResource(resId);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // Rebinds the rows so that removed items vanish and each row recomputes its
                // captured bookmark flag.
                notifyDataSetChanged();
            }
        });
        pathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onPathAsked(poi);
            }
        });


        View detailsBeer = convertView.findViewById(R.id.poi_detail_desc_beer_list);
        View detailsCoffee = convertView.findViewById(R.id.poi_detail_desc_coffee_list);
        View detailsBrunch = convertView.findViewById(R.id.poi_detail_desc_brunch_list);
        // All three blocks are hidden first because a recycled row may still show the block of a
        // point of another type.
        detailsBeer.setVisibility(View.GONE);
        detailsCoffee.setVisibility(View.GONE);
        detailsBrunch.setVisibility(View.GONE);
        // Each cast follows the type tag, so a point whose tag does not match its class throws
        // ClassCastException. A type outside these three leaves all blocks hidden.
        if (poi.getType() == Poi.PoiType.Beer) {
            detailsBeer.setVisibility(View.VISIBLE);
            setDetailsBeer((PoiBeer) poi, convertView);
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.poi_beer_color));
        } else if (poi.getType() == Poi.PoiType.Coffee) {
            detailsCoffee.setVisibility(View.VISIBLE);
            setDetailsCoffee((PoiCoffee) poi, convertView);
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.poi_coffee_color));
        } else if (poi.getType() == Poi.PoiType.Brunch) {
            detailsBrunch.setVisibility(View.VISIBLE);
            setDetailsBrunch((PoiBrunch) poi, convertView);
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.poi_brunch_color));
        }
        return convertView;
    }

    private void setDetailsBeer(PoiBeer poi, View view) {
        View beerHappyHourView = view.findViewById(R.id.line_happy_hour_poi_beer_list);
        TextView beerHappyHour = (TextView) view.findViewById(R.id.text_view_happy_hour_poi_beer_hours_list);
        TextView beerHappyHourPrice = (TextView) view.findViewById(R.id.text_view_happy_hour_poi_beer_price_list);
        TextView beerRegularPrice = (TextView) view.findViewById(R.id.text_view_regular_poi_beer_price_list);
        TextView beerRegularPriceTextView = (TextView) view.findViewById(R.id.text_view_regular_poi_beer_price_text_list);
        beerHappyHour.setTypeface(mFontBold);
        beerHappyHourPrice.setTypeface(mFontBold);
        beerRegularPrice.setTypeface(mFontBold);
        beerRegularPriceTextView.setTypeface(mFont);
        // A happy hour price of 0 means no happy hour: the line is hidden, and the regular price
        // gets the common_price label instead of regular_price.
        if (poi.getHappyHourPrice() != 0) {
            beerHappyHourPrice.setText(String.format(mContext.getResources().getString(R.string.price_string), poi.getHappyHourPrice()));
            beerHappyHour.setText(poi.getHappyHourStart() + "-" + poi.getHappyHourEnd());
            beerHappyHourView.setVisibility(View.VISIBLE);
            beerRegularPriceTextView.setText(mContext.getResources().getString(R.string.regular_price));
        } else {
            beerHappyHourView.setVisibility(View.GONE);
            beerRegularPriceTextView.setText(mContext.getResources().getString(R.string.common_price));
        }
        // The regular price is shown in both cases, with the same price_string format as the happy
        // hour price.
        beerRegularPrice.setText(String.format(mContext.getResources().getString(R.string.price_string), poi.getPrice()));
    }

    private void setDetailsCoffee(PoiCoffee poi, View view) {
        TextView coffeePrice = (TextView) view.findViewById(R.id.text_view_poi_coffe_price_list);
        TextView coffeeText = (TextView) view.findViewById(R.id.text_view_poi_coffe_price_text_list);
        coffeePrice.setTypeface(mFontBold);
        coffeePrice.setTextColor(mContext.getResources().getColor(R.color.poi_coffee_color));
        coffeeText.setTypeface(mFont);
        String text;
        // getCounter picks the counter_price label over generic_price; the price itself is
        // formatted the same way either way.
        if (poi.getCounter())
            text = mContext.getResources().getString(R.string.counter_price);
        else
            text = mContext.getResources().getString(R.string.generic_price);
        coffeeText.setText(text);
        coffeePrice.setText(String.format(mContext.getResources().getString(R.string.price_string), poi.getPrice()));
    }

    /**
     * Fills the price, a buffet line made of the buffet label, a space and yes or no, and a line
     * naming the days.
     */
    private void setDetailsBrunch(PoiBrunch poi, View view) {
        TextView brunchPrice = (TextView) view.findViewById(R.id.text_view_poi_brunch_price_list);
        TextView brunchBuffet = (TextView) view.findViewById(R.id.text_view_poi_brunch_buffet_list);
        TextView brunchDays = (TextView) view.findViewById(R.id.text_view_poi_brunch_days_list);
        brunchPrice.setTypeface(mFontBold);
        brunchPrice.setTextColor(mContext.getResources().getColor(R.color.poi_brunch_color));
        brunchBuffet.setTypeface(mFont);
        brunchDays.setTypeface(mFont);
        brunchPrice.setText(String.format(mContext.getResources().getString(R.string.price_string), poi.getPrice()));
        String buffet = mContext.getResources().getString(R.string.buffet) + " ";
        int id;
        if (poi.hasBuffet())
            id = R.string.yes_string;
        else
            id = R.string.no_string;
        buffet += mContext.getResources().getString(id);
        int idDays = R.string.all_week;
        boolean weekDays;
        // In each day field, "0" means false and any other string means true.
        if (poi.getWeekDays().equals("0"))
            weekDays = false;
        else
            weekDays = true;
        boolean saturday;
        if (poi.getSaturday().equals("0"))
            saturday = false;
        else
            saturday = true;
        boolean sunday;
        if (poi.getSunday().equals("0"))
            sunday = false;
        else
            sunday = true;
        // Six combinations have their own string, and the remaining two, all three true or all
        // three false, keep the all_week default. For example, weekdays "1", Saturday "0" and
        // Sunday "1" select week_and_sunday.
        if (weekDays && saturday && !sunday)
            idDays = R.string.week_and_saturday;
        else if (weekDays && !saturday && sunday)
            idDays = R.string.week_and_sunday;
        else if (!weekDays && saturday && sunday)
            idDays = R.string.only_week_end;
        else if (weekDays && !saturday && !sunday)
            idDays = R.string.only_week;
        else if (!weekDays && saturday && !sunday)
            idDays = R.string.only_saturday;
        else if (!weekDays && !saturday && sunday)
            idDays = R.string.only_sunday;
        brunchBuffet.setText(buffet);
        brunchDays.setText(mContext.getResources().getString(idDays));
    }

}
