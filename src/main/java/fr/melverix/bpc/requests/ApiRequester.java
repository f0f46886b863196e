/*
 * Builds signed URLs for the places API, starts one AsyncRequester per call, and passes the result
 * back to an ApiRequesterListener. Each public request method stores the caller's listener and a
 * request type in instance fields. The AsyncRequester then calls onRequestFinished or
 * onRequestError, which choose the matching listener method from that stored type. Category
 * lookups are GET requests, while report and add are POST requests.
 */
package fr.melverix.bpc.requests;

import android.util.Log;

import fr.melverix.bpc.constants.Constants;
import fr.melverix.bpc.utils.Utils;

import java.util.Calendar;

public class ApiRequester implements AsyncRequesterListener {
	
	/**
	 * Every request overwrites both fields, so a response goes to the listener and type of
	 * whichever request on this instance was started last.
	 */
	private ApiRequesterListener	mListener			= null;
	private RequestType				mPendingRequestType;
	
	/**
	 * The bpc.api.url system property can replace this base. Path segments are appended directly
	 * to it, so it needs a trailing slash.
	 */
	private static final String		ROOT_URL			= System.getProperty("bpc.api.url", "http://api.service.example/");
	private static final String		SECRET_KEY			= "YOUR_SECRET_KEY";
	
	private static final String		TOKEN_KEY			= "token";
	private static final String		PLACES_KEY			= "places";
	private static final String		CATEGORY_KEY		= "category";
	private static final String		REPORT_KEY			= "report";
	private static final String		ADD_KEY				= "add";
	private static final String		NAME_KEY			= "name";
	private static final String		ADDRESS_KEY			= "address";
	private static final String		CITY_KEY			= "city";
	
	private static final int		BEER_CATEGORY		= 1;
	private static final int		COFFEE_CATEGORY		= 2;
	private static final int		BRUNCH_CATEGORY		= 3;
	
	public void requestPoiBeer(ApiRequesterListener listener) {
		proceedCategoryRequest(BEER_CATEGORY, listener, RequestType.beerCategory);
	}
	
	public void requestPoiCoffee(ApiRequesterListener listener) {
		proceedCategoryRequest(COFFEE_CATEGORY, listener, RequestType.coffeCategory);
	}
	
	public void requestPoiBrunch(ApiRequesterListener listener) {
		proceedCategoryRequest(BRUNCH_CATEGORY, listener, RequestType.brunchCategory);
	}
	
	/**
	 * Posts an empty form body to places/{id}/report, for example places/42/report?token=... for
	 * id 42.
	 */
	public void reportPoi(int idPOI, ApiRequesterListener listener) {
		mListener = listener;
		mPendingRequestType = RequestType.Report;
		String url = generateReportPlaceURL(idPOI);
		AsyncRequester requester = new AsyncRequester();
		requester.addListener(this);
		requester.setIsPost(true);
		requester.execute(url);
	}
	
	/**
	 * Posts category, name, address and city as form fields to places/add. The category goes as
	 * decimal text, for example "2".
	 */
	public void addPoi(int category, String name, String address, String city, ApiRequesterListener listener) {
		mListener = listener;
		mPendingRequestType = RequestType.Add;
		String url = generateAddPlaceUrl();
		AsyncRequester requester = new AsyncRequester();
		requester.addListener(this);
		requester.setIsPost(true);
		requester.addValueForKey(String.valueOf(category), CATEGORY_KEY);
		requester.addValueForKey(name, NAME_KEY);
		requester.addValueForKey(address, ADDRESS_KEY);
		requester.addValueForKey(city, CITY_KEY);
		requester.execute(url);
	}
	
	/**
	 * There is no setIsPost call here, so the requester keeps its default of GET.
	 */
	private void proceedCategoryRequest(int idCategory, ApiRequesterListener listener, RequestType requestType) {
		mListener = listener;
		mPendingRequestType = requestType;
		String url = generatePlaceCategoryURL(idCategory);
		AsyncRequester requester = new AsyncRequester();
		requester.addListener(this);
		requester.execute(url);
	}
	
	/**
	 * For category 3 this yields ROOT_URL + "places/category/3?token=" followed by a fresh token.
	 */
	private String generatePlaceCategoryURL(int idCategory) {
		String key = generateSecret();
		return ROOT_URL + PLACES_KEY + "/" + CATEGORY_KEY + "/" + idCategory + "?" + TOKEN_KEY + "=" + key;
	}
	
	private String generateReportPlaceURL(int idPOI) {
		String key = generateSecret();
		return ROOT_URL + PLACES_KEY + "/" + idPOI + "/" + REPORT_KEY + "?" + TOKEN_KEY + "=" + key;
	}
	
	private String generateAddPlaceUrl() {
		String key = generateSecret();
		return ROOT_URL + PLACES_KEY + "/" + ADD_KEY + "?" + TOKEN_KEY + "=" + key;
	}
	
	// Token: md5(secret + unix time in seconds) followed by the unix time
	private String generateSecret() {
		Calendar c = Calendar.getInstance();
		// getTime() is in milliseconds, and integer division truncates to whole seconds, so
		// 1700500 ms gives 1700. The same seconds value is hashed and then appended in plain text.
		long currentTime = c.getTime().getTime() / 1000;
		String md5 = Utils.md5(SECRET_KEY + currentTime);
		return md5 + currentTime;
	}
	
	@Override
	public void onRequestFinished(String data) {
		// A null body triggers no listener call at all.
		if (data != null) {
			if (mPendingRequestType == RequestType.beerCategory) {
				mListener.onBeerFinished(data);
			} else if (mPendingRequestType == RequestType.coffeCategory) {
				mListener.onCoffeeFinished(data);
			} else if (mPendingRequestType == RequestType.brunchCategory) {
				mListener.onBrunchFinished(data);
			} else if (mPendingRequestType == RequestType.Report) {
				mListener.onReportFinished();
			} else if (mPendingRequestType == RequestType.Add) {
				mListener.onAddFinished();
			}
		}
	}
	
	@Override
	public void onRequestError(String error) {
		// Logs the error text, then reports failure through the callback for the last started
		// request type. No error detail reaches the listener.
		Log.d(Constants.TAG,error);
		if (mPendingRequestType == RequestType.beerCategory) {
			mListener.onBeerFailed();
		} else if (mPendingRequestType == RequestType.coffeCategory) {
			mListener.onCoffeeFailed();
		} else if (mPendingRequestType == RequestType.brunchCategory) {
			mListener.onBrunchFailed();
		} else if (mPendingRequestType == RequestType.Report) {
			mListener.onReportFailed();
		} else if (mPendingRequestType == RequestType.Add) {
			mListener.onAddFailed();
		}
	}
	
	private enum RequestType {
		beerCategory, coffeCategory, brunchCategory, Report, Add
	}
}
