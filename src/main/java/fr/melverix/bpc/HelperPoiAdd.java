/*
 * Drives a slide-in form for adding a place: it looks up the form inside the main activity, parks
 * it off-screen, and checks the category, name, address and city before sending them through
 * ApiRequester. show slides the panel in or out horizontally over the full screen width. While a
 * send is pending, the submit button is disabled. The caller should then invoke onAddDone or
 * onAddFailed to show the result and re-enable the button. All views come from the activity's
 * current layout, so the activity must already have set its content view before construction.
 */
package fr.melverix.bpc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fr.melverix.bpc.animation.AnimationListener;
import fr.melverix.bpc.animation.AnimationUtils;
import fr.melverix.bpc.constants.Constants;
import fr.melverix.bpc.requests.ApiRequester;

public class HelperPoiAdd implements AnimationListener {

	private View mAddView;
	private MainActivity mMainActivity;
	private Typeface mFont;
	private Typeface mFontBold;
	/**
	 * Screen width in pixels, captured once in initView; it is the left margin that puts the panel
	 * fully off-screen.
	 */
	private int mWidthView;
	/**
	 * Updated as soon as show is called, before its animation finishes.
	 */
	private boolean mIsShown;
	private RadioGroup mRadioGroup;
	private EditText mEditTextName;
	private EditText mEditTextAddress;
	private EditText mEditTextCity;
	private View mValidateButton;
	private TextView mSendText;

	public boolean IsShown() {
		return mIsShown;
	}

	public HelperPoiAdd(final MainActivity mainActivity, Typeface font, Typeface fontBold) {
		mMainActivity = mainActivity;
		mFont = font;
		mFontBold = fontBold;
		initView();
	}

	/**
	 * Fills mWidthView before calling show(false), because show uses that width as the hidden
	 * margin.
	 */
	private void initView() {
		mAddView = mMainActivity.findViewById(R.id.add_poi);

		Point size = new Point();
		Display display = mMainActivity.getWindowManager().getDefaultDisplay();

		display.getSize(size);

		mWidthView = size.x;

		// Hides the panel at startup by sliding it from margin 0 to the full width.
		show(false);

		mRadioGroup = (RadioGroup) mAddView.findViewById(R.id.add_poi_type_place);
		mEditTextName = (EditText) mAddView.findViewById(R.id.add_poi_name_place_edit_text);
		mEditTextAddress = (EditText) mAddView.findViewById(R.id.add_poi_address_place_edit_text);
		mEditTextCity = (EditText) mAddView.findViewById(R.id.add_poi_city_edit_text);
		mValidateButton = mAddView.findViewById(R.id.add_poi_validate_button);
		mSendText = (TextView) mAddView.findViewById(R.id.add_poi_validate_button_text);

		mValidateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing checked this id is -1, no child is found, indexOfChild gives -1,
				// and categoryId ends up 0, which the check below rejects.
				int radioButtonID = mRadioGroup
						.getCheckedRadioButtonId();
				View radioButton = mRadioGroup
						.findViewById(radioButtonID);
				// The category is the checked button's position among the group's children plus
				// one, so the second child gives 2.
				int categoryId = mRadioGroup
						.indexOfChild(radioButton) + 1;
				String name = mEditTextName.getText().toString();
				String address = mEditTextAddress.getText().toString();
				String city = mEditTextCity.getText().toString();

				// A text field counts as missing only when it is exactly empty; a field holding
				// only spaces passes.
				if (categoryId == 0 || name.equals("") || address.equals("")
						|| city.equals("")) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							mMainActivity);

					String title = mMainActivity.getResources().getString(
							R.string.joker);

					String message = mMainActivity.getResources().getString(
							R.string.add_alert_text);

					builder.setTitle(title)
							.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(R.string.gotit,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();

										}
									});

					AlertDialog alert = builder.create();
					alert.show();

				} else {
					ApiRequester apiRequester = new ApiRequester();
					apiRequester.addPoi(categoryId, name, address, city,
							mMainActivity);
					// Blocks a second submit until onAddDone or onAddFailed turns the button back
					// on.
					changeSendButtonStatus(false);
				}
			}
		});

		// Set fonts

		mEditTextName.setTypeface(mFont);
		mEditTextAddress.setTypeface(mFont);
		mEditTextCity.setTypeface(mFont);
		mSendText.setTypeface(mFont);

		TextView addressLabel = (TextView) mAddView
				.findViewById(R.id.add_poi_adress_label);
		TextView nameLabel = (TextView) mAddView
				.findViewById(R.id.add_poi_name_place_label);
		TextView cityLabel = (TextView) mAddView
				.findViewById(R.id.add_poi_city_label);
		TextView typeLabel = (TextView) mAddView
				.findViewById(R.id.add_poi_type_place_label);

		addressLabel.setTypeface(mFontBold);
		nameLabel.setTypeface(mFontBold);
		cityLabel.setTypeface(mFontBold);
		typeLabel.setTypeface(mFontBold);

		RadioButton radioBeer = (RadioButton) mAddView
				.findViewById(R.id.radio_button_beer);
		RadioButton radioCoffee = (RadioButton) mAddView
				.findViewById(R.id.radio_button_coffee);
		RadioButton radioBrunch = (RadioButton) mAddView
				.findViewById(R.id.radio_button_brunch);

		radioBeer.setTypeface(mFont);
		radioCoffee.setTypeface(mFont);
		radioBrunch.setTypeface(mFont);

	}

	/**
	 * Showing animates the left margin from the screen width to 0, and hiding animates it from 0
	 * to the width, both over POI_ADD_ANIMATION_TIME; this helper receives the animation
	 * callbacks.
	 */
	public void show(boolean show) {
		mIsShown = show;
		TranslateAnimation animation;
		if (show) {
			animation = AnimationUtils.makeAnimationLeftMargin(mAddView,
					mWidthView, 0, mMainActivity, this);
		} else {
			animation = AnimationUtils.makeAnimationLeftMargin(mAddView, 0,
					mWidthView, mMainActivity, this);
		}
		animation.setDuration(Constants.POI_ADD_ANIMATION_TIME);
		mAddView.startAnimation(animation);
	}

	/**
	 * Clearing the radio group brings categoryId back to 0, so the form cannot be resent without
	 * choosing a type again.
	 */
	public void resetForm() {
		mEditTextName.setText("");
		mEditTextAddress.setText("");
		mEditTextCity.setText("");
		mRadioGroup.clearCheck();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This only ever turns GONE into VISIBLE; it never hides the view, because hiding is done
		// by the margin animation alone.
		if (mAddView.getVisibility() == View.GONE) {
			mAddView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * On success the dialog is shown, the button is re-enabled and the form is emptied;
	 * onAddFailed keeps the typed values so they can be sent again.
	 */
	public void onAddDone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mMainActivity);
		
		String title = mMainActivity.getResources().getString(
				R.string.yeh);

		String message = mMainActivity.getResources().getString(
				R.string.add_ok);
		
		builder.setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});

		AlertDialog alert = builder.create();
		alert.show();
		
		changeSendButtonStatus(true);
		
		resetForm();
	}

	public void onAddFailed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mMainActivity);
		
		String title = mMainActivity.getResources().getString(
				R.string.oups);

		String message = mMainActivity.getResources().getString(
				R.string.add_failed);
		
		builder.setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});

		AlertDialog alert = builder.create();
		alert.show();
		
		// Unlike onAddDone, this leaves the form as it is.
		changeSendButtonStatus(true);
	}
	
	/**
	 * True enables the button with the validate label, and false disables it and shows the sending
	 * label.
	 */
	private void changeSendButtonStatus(boolean b) {
		mValidateButton.setEnabled(b);
		
		if(b)
			mSendText.setText(mMainActivity.getResources().getString(R.string.validate));
		else
			mSendText.setText(mMainActivity.getResources().getString(R.string.sending));

	}

}
