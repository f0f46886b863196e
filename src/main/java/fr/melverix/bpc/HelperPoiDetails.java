/*
 * Drives the point-of-interest details panel in MainActivity. It looks up and styles the panel's
 * views once, then slides the panel in or out by animating its bottom margin, and fills it with
 * the pending place's data when an upward animation starts. A caller sets the place with
 * setPoiPending and can set the up-animation-pending flag so that the end of the current animation
 * starts the upward slide. Bookmarked ids are loaded from Archiver and saved back after each
 * toggle. The travel button flips a pending flag whose look is updated by pathIsRequested,
 * pathDidFinish and resetInfos.
 */
package fr.melverix.bpc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fr.melverix.bpc.animation.AnimationListener;
import fr.melverix.bpc.animation.AnimationUtils;
import fr.melverix.bpc.animation.PoiDetailsAnimation;
import fr.melverix.bpc.archiver.Archiver;
import fr.melverix.bpc.constants.Constants;
import fr.melverix.bpc.models.Poi;
import fr.melverix.bpc.models.PoiBeer;
import fr.melverix.bpc.models.PoiBrunch;
import fr.melverix.bpc.models.PoiCoffee;
import fr.melverix.bpc.requests.ApiRequester;

import java.util.ArrayList;

public class HelperPoiDetails implements AnimationListener {

    private MainActivity mMainActivity;
    private TextView    mAdressPoiTextView,
                        mZipcodePoiTextView,
                        mTitlePoiTextView,
                        mTravelTextView;

    private ImageView   mTravelIcon,
                        mReportButton,
                        mBookmarkButton;

    private View        mTravelButton,
                        mDescPoiBeer,
                        mBeerHappyHourView,
                        mDescPoiCoffee,
                        mDescPoiBrunch,
                        mDetailsView;

    private TextView    mBeerHappyHour,
                        mBeerHappyHourPrice,
                        mBeerRegularPrice,
                        mBeerRegularPriceTextView,
                        mCoffeePrice,
                        mCoffeeText,
                        mBrunchPrice,
                        mBrunchBuffet,
                        mBrunchDays;

    /**
     * mDetailIsDown records the last requested direction, mUpAnimationPending is consumed in
     * onAnimationEnd to chain an upward slide, and mTravelPending tells the travel button whether
     * its next tap requests or cancels a route.
     */
    private boolean         mDetailIsDown,
                            mUpAnimationPending,
                            mTravelPending;

    /**
     * Bookmarked place ids, loaded at construction and reloaded by updateBookmarks; membership is
     * tested with contains, so ids compare by value.
     */
    private ArrayList<Integer>  mListPoiBookMarked;

    /**
     * Place whose details are shown; the bookmark, report and travel handlers read it without a
     * null check, so it must be set before the panel can be tapped.
     */
    private Poi mPoiPending;
    private Typeface mFont;
    private Typeface mFontBold;

	/**
	 * The fonts are stored before initDetailsView because it applies them to the looked-up views.
	 */
	public HelperPoiDetails(MainActivity mainActivity, Typeface font, Typeface fontBold) {
        mMainActivity = mainActivity;
        mFont = font;
        mFontBold = fontBold;

        initDetailsView();

        mListPoiBookMarked = Archiver.getPoiBookMarked(mMainActivity);
	}

    /**
     * Looks up every view, applies fonts, starts the panel in the hidden position and attaches the
     * bookmark, report and travel click handlers.
     */
    private void initDetailsView() {
        mDetailsView = mMainActivity.findViewById(R.id.details_poi);

        mBookmarkButton = (ImageView) mMainActivity.findViewById(R.id.poi_detail_bookmark);
        mReportButton = (ImageView) mMainActivity.findViewById(R.id.poi_detail_report);
        mTravelButton = mMainActivity.findViewById(R.id.poi_detail_travel);

        mTravelIcon = (ImageView) mMainActivity.findViewById(R.id.poi_detail_travel_icon);
        mTravelTextView = (TextView) mMainActivity.findViewById(R.id.poi_detail_travel_text_view);

        mTitlePoiTextView = (TextView) mMainActivity.findViewById(R.id.text_view_title_poi);
        mAdressPoiTextView = (TextView) mMainActivity.findViewById(R.id.text_view_poi_detail_adress);
        mZipcodePoiTextView = (TextView) mMainActivity.findViewById(R.id.text_view_poi_detail_zip_code);
        TextView poiAdressLabel = (TextView) mMainActivity.findViewById(R.id.text_view_poi_detail_adress_label);

        mTravelTextView.setTypeface(mFont);
        mAdressPoiTextView.setTypeface(mFont);
        poiAdressLabel.setTypeface(mFontBold);
        mTitlePoiTextView.setTypeface(mFontBold);
        mZipcodePoiTextView.setTypeface(mFontBold);

        initDetailsViewBeer();
        initDetailsViewCoffee();
        initDetailsViewBrunch();

        // Starts the panel slid out of view, which also resets the travel button through
        // resetInfos.
        setPoiDetailDown(true);

        mBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unselected icon is the default and is replaced only when the place is being
                // added.
                int resId = R.drawable.icon_favorite;
                int poiId = mPoiPending.getId();
                String msg;

                if(mListPoiBookMarked.contains(poiId)) {
                    // Boxing the id makes this remove the value; remove(int) would treat the id as
                    // a list index.
                    mListPoiBookMarked.remove(Integer.valueOf(poiId));
                    mMainActivity.onBookMarkRemoved(poiId);
                    msg = mMainActivity.getResources().getString(R.string.bookmark_removed);
                }
                else {
                    resId = R.drawable.icon_favorite_selected;
                    mListPoiBookMarked.add(mPoiPending.getId());
                    msg = mMainActivity.getResources().getString(R.string.bookmark_added);
                }

                mBookmarkButton.setImageResource(resId);
                // The whole list is saved after every toggle, so the stored bookmarks match the
                // in-memory list.
                Archiver.savePoiBookmarked(mListPoiBookMarked, mMainActivity);
                Toast.makeText(mMainActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });

        mReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is captured when the dialog opens, so the report goes to that place even
                // if mPoiPending changes before the user answers.
                final int poiId = mPoiPending.getId();
                AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);

                String title = mMainActivity.getResources().getString(R.string.carrefull);
                String message = mMainActivity.getResources().getString(R.string.report_text);
                
                // Not cancelable, so the dialog closes only through its buttons; only the positive
                // button sends the report through ApiRequester.
                builder.setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ApiRequester apiRequester = new ApiRequester();
                                        apiRequester.reportPoi(poiId, mMainActivity);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        mTravelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap asks the activity for a route, the next cancels it; pathDidFinish may
                // set the flag back to false if the route fails.
                mTravelPending = !mTravelPending;
                if (mTravelPending) mMainActivity.requestTravel(mPoiPending);
                else mMainActivity.cancelTravel();
            }
        } );
    }

    /**
     * Finds the beer block views; labels use the regular font and the hour and price values the
     * bold font.
     */
    private void initDetailsViewBeer() {
        mDescPoiBeer = mMainActivity.findViewById(R.id.poi_detail_desc_beer);
        mBeerHappyHourView = mMainActivity.findViewById(R.id.line_happy_hour_poi_beer);
        mBeerHappyHour = (TextView) mMainActivity.findViewById(R.id.text_view_happy_hour_poi_beer_hours);
        mBeerHappyHourPrice = (TextView) mMainActivity.findViewById(R.id.text_view_happy_hour_poi_beer_price);
        mBeerRegularPrice = (TextView) mMainActivity.findViewById(R.id.text_view_regular_poi_beer_price);
        mBeerRegularPriceTextView = (TextView) mMainActivity.findViewById(R.id.text_view_regular_poi_beer_price_text);

        TextView happyHourTextView = (TextView) mMainActivity.findViewById(R.id.text_view_happy_hour_poi_beer_text);

        happyHourTextView.setTypeface(mFont);
        mBeerRegularPriceTextView.setTypeface(mFont);
        mBeerHappyHour.setTypeface(mFontBold);
        mBeerHappyHourPrice.setTypeface(mFontBold);
        mBeerRegularPrice.setTypeface(mFontBold);
    }

    private void initDetailsViewCoffee() {
        mDescPoiCoffee = mMainActivity.findViewById(R.id.poi_detail_desc_coffe);
        mCoffeePrice = (TextView) mMainActivity.findViewById(R.id.text_view_poi_coffe_price);
        mCoffeeText = (TextView) mMainActivity.findViewById(R.id.text_view_poi_coffe_price_text);

        mCoffeePrice.setTypeface(mFontBold);
        mCoffeeText.setTypeface(mFont);
    }

    private void initDetailsViewBrunch() {
        mDescPoiBrunch = mMainActivity.findViewById(R.id.poi_detail_desc_brunch);
        mBrunchPrice = (TextView) mMainActivity.findViewById(R.id.text_view_poi_brunch_price);
        mBrunchBuffet = (TextView) mMainActivity.findViewById(R.id.text_view_poi_brunch_buffet);
        mBrunchDays = (TextView) mMainActivity.findViewById(R.id.text_view_poi_brunch_days);

        mBrunchPrice.setTypeface(mFontBold);
        mBrunchBuffet.setTypeface(mFont);
        mBrunchDays.setTypeface(mFont);
    }

    /**
     * A happy-hour price of 0 means no happy hour: the hours row is hidden and the price label
     * reads common price instead of regular price; for example a place with happy-hour price 0
     * shows only its regular price.
     */
    private void setDetailsBeer(PoiBeer poi) {
        mDescPoiBeer.setVisibility(View.VISIBLE);
        setPoiBasics(poi);

        if (poi.getHappyHourPrice() != 0) {
            mBeerHappyHourPrice.setText(String.format(mMainActivity.getResources().getString(R.string.price_string), poi.getHappyHourPrice()));

            String happyHourStart = poi.getHappyHourStart();
            String happyHourEnd = poi.getHappyHourEnd();

            // Hours are shown as start and end joined by a hyphen, exactly as stored.
            mBeerHappyHour.setText(happyHourStart + "-" + happyHourEnd);
            mBeerHappyHourView.setVisibility(View.VISIBLE);
            mBeerRegularPriceTextView.setText(mMainActivity.getResources().getString(R.string.regular_price));
        } else {
            mBeerHappyHourView.setVisibility(View.GONE);
            mBeerRegularPriceTextView.setText(mMainActivity.getResources().getString(R.string.common_price));
        }

        mBeerRegularPrice.setText(String.format(mMainActivity.getResources().getString(R.string.price_string), poi.getPrice()));
    }

    private void setDetailsCoffee(PoiCoffee poi) {
        mDescPoiCoffee.setVisibility(View.VISIBLE);
        setPoiBasics(poi);
        String text;

        // The counter flag only chooses the label; the price shown is the same getPrice value
        // either way.
        if(poi.getCounter())
            text = mMainActivity.getResources().getString(R.string.counter_price);
        else
            text = mMainActivity.getResources().getString(R.string.generic_price);

        mCoffeeText.setText(text);
        mCoffeePrice.setText(String.format(mMainActivity.getResources().getString(R.string.price_string), poi.getPrice()));
    }

    private void setDetailsBrunch(PoiBrunch poi) {
        mDescPoiBrunch.setVisibility(View.VISIBLE);
        setPoiBasics(poi);

        int id;

        mBrunchPrice.setText(String.format(mMainActivity.getResources()
                .getString(R.string.price_string), poi.getPrice()));

        if (poi.hasBuffet()) id = R.string.yes_string;
        else id = R.string.no_string;

        String buffet = mMainActivity.getResources().getString(R.string.buffet) + " "
                + mMainActivity.getResources().getString(id);

        // Default label for the two combinations the chain below does not cover: all three day
        // flags set, or none set.
        id = R.string.all_week;

        boolean monday, saturday, sunday;
        // Each day field is a string where "0" means no brunch and any other value means brunch;
        // for example weekdays "1", Saturday "0", Sunday "1" gives week_and_sunday.
        monday = poi.getWeekDays().equals("0") ? false : true;
        saturday = poi.getSaturday().equals("0") ? false : true;
        sunday = poi.getSunday().equals("0") ? false : true;

        if(monday && saturday && !sunday) id = R.string.week_and_saturday;
        else if(monday && !saturday && sunday) id = R.string.week_and_sunday;
        else if(!monday && saturday && sunday) id = R.string.only_week_end;
        else if(monday && !saturday && !sunday) id = R.string.only_week;
        else if(!monday && saturday && !sunday) id = R.string.only_saturday;
        else if(!monday && !saturday && sunday) id = R.string.only_sunday;

        mBrunchBuffet.setText(buffet);
        mBrunchDays.setText(mMainActivity.getResources().getString(id));
    }

    /**
     * Shared by the three category fillers: name, address, zip code joined to city by a space, and
     * a bookmark icon that reflects whether the id is in the list.
     */
    private void setPoiBasics(Poi poi) {
        mTitlePoiTextView.setText(poi.getName());
        mAdressPoiTextView.setText(poi.getAdress());

        String adressAndZip = poi.getZipCode()+" "+poi.getCity();
        mZipcodePoiTextView.setText(adressAndZip);

        if(mListPoiBookMarked.contains(poi.getId()))
            mBookmarkButton.setImageResource(R.drawable.icon_favorite_selected);
        else
            mBookmarkButton.setImageResource(R.drawable.icon_favorite);
    }

    /**
     * Animates the panel's bottom margin between 0 (shown) and minus the panel height (hidden),
     * e.g. a down call goes from 0 to -height; the up flag on the animation tells onAnimationStart
     * to fill the content.
     */
    public void setPoiDetailDown(boolean down)
    {
        mDetailIsDown = down;
        float heightView = mMainActivity.getResources().getDimension(R.dimen.poi_detail_view_height);

        PoiDetailsAnimation animation;

        if(down) animation = AnimationUtils.makeAnimationBottomMargin(mDetailsView, 0, (int)-heightView, mMainActivity, this);
        else     animation = AnimationUtils.makeAnimationBottomMargin(mDetailsView, (int)-heightView, 0, mMainActivity, this);

        animation.setIsUpAnimation(!down);
        animation.setDuration(Constants.POI_DETAIL_ANIMATION_TIME);

        mDetailsView.startAnimation(animation);
        // Travel state is reset as soon as the downward slide starts, not when it ends.
        if(down) resetInfos();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Chains an upward slide after the one that just ended; the flag is cleared right after,
        // so the chained animation's own end does not start another.
        if(mUpAnimationPending)
            setPoiDetailDown(false);

        mUpAnimationPending = false;

        // Makes the panel visible if the layout left it gone.
        if (mDetailsView.getVisibility() == View.GONE) {
            mDetailsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Each animation started here comes from makeAnimationBottomMargin in setPoiDetailDown,
        // which is typed as PoiDetailsAnimation.
        PoiDetailsAnimation detailsAnimation = (PoiDetailsAnimation)animation;

        if(detailsAnimation.isIsUpAnimation()) {
            mDescPoiBeer.setVisibility(View.GONE);

            // All three category blocks are hidden first so a block from the previous place does
            // not remain next to the new one.
            if(mPoiPending != null) {
                mDescPoiBeer.setVisibility(View.GONE);
                mDescPoiCoffee.setVisibility(View.GONE);
                mDescPoiBrunch.setVisibility(View.GONE);
            }

            if (mPoiPending != null && mPoiPending.getType() == Poi.PoiType.Beer)
                setDetailsBeer((PoiBeer) mPoiPending);
            else if (mPoiPending != null && mPoiPending.getType() == Poi.PoiType.Coffee)
                setDetailsCoffee((PoiCoffee) mPoiPending);
            else if(mPoiPending != null && mPoiPending.getType() == Poi.PoiType.Brunch)
                setDetailsBrunch((PoiBrunch)mPoiPending);
        }

        // Re-enables the travel button at the start of every slide, including after
        // pathIsRequested disabled it.
        mTravelButton.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    public boolean isDetailIsDown() {
        return mDetailIsDown;
    }
    public boolean isUpAnimationPending() {
        return mUpAnimationPending;
    }
    
    public void setUpAnimationPending(boolean mUpAnimationPending) {
        this.mUpAnimationPending = mUpAnimationPending;
    }

    public void setPoiPending(Poi poiPending) {
        this.mPoiPending = poiPending;
    }

    /**
     * Shows the pending look and disables the button so it cannot be tapped again until
     * pathDidFinish runs.
     */
    public void pathIsRequested() {
        mTravelIcon.setImageResource(R.drawable.icon_go_pending);
        mTravelTextView.setText(mMainActivity.getResources().getString(R.string.poi_detail_go_there_pending));
        mTravelTextView.setTextColor(mMainActivity.getResources().getColor(R.color.text_color_travel));
        mTravelButton.setEnabled(false);
    }

    /**
     * On success the button offers to cancel the route; on failure it goes back to go-there and
     * mTravelPending is false, so the next tap requests a route again.
     */
    public void pathDidFinish(boolean success) {
        mTravelPending = success;
        int resId;
        String text;
        int textColorId;

        if (mTravelPending) {
            resId = R.drawable.icon_go_selected;
            text = mMainActivity.getResources().getString(R.string.poi_detail_go_there_cancel);
            textColorId = R.color.text_color_travel_on;
        } else {
            resId = R.drawable.icon_go;
            text = mMainActivity.getResources().getString(R.string.poi_detail_go_there);
            textColorId = R.color.text_color_travel;
        }
        mTravelIcon.setImageResource(resId);
        mTravelTextView.setText(text);
        mTravelTextView.setTextColor(mMainActivity.getResources().getColor(textColorId));
        mTravelButton.setEnabled(true);
    }

    // Private functions
    private void resetInfos() {
        // Restores the button's idle icon, text and color and clears the flag; unlike
        // pathDidFinish it does not change whether the button is enabled.
        mTravelPending = false;
        mTravelIcon.setImageResource(R.drawable.icon_go);
        mTravelTextView.setText(mMainActivity.getResources().getString(R.string.poi_detail_go_there));
        mTravelTextView.setTextColor(mMainActivity.getResources().getColor(R.color.text_color_travel));
    }

    /**
     * Replaces the in-memory list with the one stored by Archiver.
     */
    public void updateBookmarks() {
        mListPoiBookMarked = Archiver.getPoiBookMarked(mMainActivity);
    }
}
