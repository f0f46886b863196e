package fr.melverix.bpc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.devspark.sidenavigation.ISideNavigationCallback;
import com.devspark.sidenavigation.SideNavigationItem;
import com.devspark.sidenavigation.SideNavigationView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import fr.melverix.bpc.DataSaver.DataSaver;
import fr.melverix.bpc.adapters.PoiListAdapterListener;
import fr.melverix.bpc.analytics.Analytics;
import fr.melverix.bpc.archiver.Archiver;
import fr.melverix.bpc.constants.Constants;
import fr.melverix.bpc.fragments.MyMapFragment;
import fr.melverix.bpc.models.PairPoint;
import fr.melverix.bpc.models.Path;
import fr.melverix.bpc.models.Poi;
import fr.melverix.bpc.models.PoiBeer;
import fr.melverix.bpc.models.PoiBrunch;
import fr.melverix.bpc.models.PoiCoffee;
import fr.melverix.bpc.models.PoiContainer;
import fr.melverix.bpc.requests.ApiRequester;
import fr.melverix.bpc.requests.ApiRequesterListener;
import fr.melverix.bpc.requests.PathRequester;
import fr.melverix.bpc.requests.PathRequesterListener;
import fr.melverix.bpc.utils.ConnectionUtils;
import fr.melverix.bpc.utils.JsonUtils;
import fr.melverix.bpc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main activity, displays the map, handles the POI and launch the 
 * requests for the Data
 */
public class MainActivity extends SherlockActivity implements ISideNavigationCallback,
															  ApiRequesterListener,
															  GoogleMap.OnMapClickListener,
															  GoogleMap.OnMarkerClickListener,
															  PathRequesterListener,
															  PoiListAdapterListener,
															  HelperPoiListListener,
															  GoogleMap.OnMapLoadedCallback
{
	
	//----------------------------------------------------------------------------------
	// VARIABLES
	//----------------------------------------------------------------------------------
	// Contains the current marker selected
	private Marker				mCurrentMarker = null;
	// Current fragment containing the map
	private MyMapFragment		mMapFragment;
	// Current google map
	private GoogleMap			mGoogleMap;
	// Button for the user to retrieve his location
	private ImageView			mUserLocationButton;
	// Button to retrieve the left side menu
	private ImageView			mMenuButton;
	// Left side menu
	private SideNavigationView	mSideNavigationView;

	// DATA for the current category
	private ArrayList<? extends Poi> mListPoi;
	// DATA for the beers
	private ArrayList<PoiBeer>		mListPoiBeer;
	// DATA for the coffees
	private ArrayList<PoiCoffee>	mListPoiCoffee;
	// DATA for the brunches
	private ArrayList<PoiBrunch>	mListPoiBrunch;
	
	// Contains all the markers and the POI associated for the map
	private HashMap<String, PoiContainer>	mListMarker;
	
	// Different fonts used
	private Typeface 			mFont;
	private Typeface 			mFontBold;
	
	// Different helpers
	private HelperPoiDetails 	mHelperPoiDetails;
	private HelperPoiList 		mHelperPoiList;
	private HelperPoiAdd		mHelperPoiAdd;
	
	// Item from the left side menu currently pressed
	private int					mCurrentLooking;
	/**
	 * Only items 1 to 4 are stored here, never item5. This makes it the screen to go back to when
	 * leaving the add part.
	 */
	private int					mLastItemId;
	
	// Image view and text view from the top bar
	private ImageView			mTopBarLogo;
	private TextView			mTopBarTitle;
	private TextView			mTopBarDesc;
	
	// Currently polylines to draw the path
	private ArrayList<Polyline> mPath 	 = null;
	// Currently requester to retrieve the lines for the path from the server
	private PathRequester		mPathRequester = null;
	
	// The POI data mode : BOOKMARK or REGULAR
	private PoiMode mCurrentPoiMode;
	
	/**
	 * Called when the activity is created
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Normal instructions for any activity
        super.onCreate(savedInstanceState);
        // Set its view
        setContentView(R.layout.activity_main);
        
        // Request the data mainly for the map
        requestData();
        // Init the different fonts used in the app
        initFonts();
        // Init the detail part
        mHelperPoiDetails = new HelperPoiDetails(this, mFont, mFontBold);
        // Init the top bar
        initTopBar();
        // Init the list part
        mHelperPoiList = new HelperPoiList(this, mFont);        
        // Init the add part
        mHelperPoiAdd = new HelperPoiAdd(this, mFont, mFontBold);
        // Init the left side menu
        initSideMenu();
        // Init the map
        initMap();
        
        // Must run last. It calls onSideNavigationItemClick, which uses both helpers, the side
        // menu items, mPath through clearPath and mListMarker through refreshMap, so every init
        // above must already have run.
        initView();
    }

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	private void requestData()
	{
		// Retrieve the data only if there is any connection available
		boolean isConnected = ConnectionUtils.hasConnection(this);
		// Without a connection nothing is requested at startup. Data then only comes from the
		// archive when a category is selected.
		if (isConnected == true)
		{
	        // Request the beers
	        requestBeers();
	        // Request the coffees
	        requestCoffees();
	        // Request the brunches
	        requestBrunches();
		}
	}
	
	private void requestBeers()
	{
		// Get via the web the beer POI
        ApiRequester apiRequesterBeer = new ApiRequester();
        // A new ApiRequester is created per category, so the three requests do not share a
        // requester.
        apiRequesterBeer.requestPoiBeer(this);
	}
	
	private void requestCoffees()
	{
		// Get via the web the coffee POI
        ApiRequester apiRequesterCoffee = new ApiRequester();
        apiRequesterCoffee.requestPoiCoffee(this);
	}
	
	private void requestBrunches()
	{
		// Get via the web the brunch POI
        ApiRequester apiRequesterBrunch = new ApiRequester();
        apiRequesterBrunch.requestPoiBrunch(this);
	}
	
	/**
	 * Load the fonts
	 */
	private void initFonts()
	{
		// Fonts used in the app throughout the app
        mFont 		= Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
        mFontBold 	= Typeface.createFromAsset(getAssets(), "fonts/DroidSans-Bold.ttf");
	}
	
	/**
	 * Initialize the different views
	 */
	private void initView()
	{		
        // By default, we will display the beers
        onSideNavigationItemClick(R.id.side_navigation_menu_item1);
        
		// Button to zoom on users location
        mUserLocationButton = (ImageView)findViewById(R.id.user_location_button);
        mUserLocationButton.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				zoomOnUser();
			}
		});		
	}
	
	/**
	 * Initialize the side bar menu
	 */
	private void initSideMenu()
	{
		// Root view of the side bar menu
        mSideNavigationView = (SideNavigationView) findViewById(R.id.side_navigation_view);
        // Font in it
		mSideNavigationView.setFont(mFont);
		mSideNavigationView.setFontBold(mFontBold);
		// Items to be displayed
		mSideNavigationView.setMenuItems(R.menu.side_navigation_menu);
		// Listener when the user press a button
		mSideNavigationView.setMenuClickCallback(this);
		// This view ONLY from the left side
	    mSideNavigationView.setMode(SideNavigationView.Mode.LEFT);
	}
	
	/**
	 * Initialize the map
	 */
	private void initMap()
	{
		// Google map, we need to retrieve the fragment associated, that's why we need to call this here
        mMapFragment = (MyMapFragment) getFragmentManager().findFragmentById(R.id.map);
        mGoogleMap = mMapFragment.getMap();
        // The my-location layer is enabled but its built-in button is hidden; mUserLocationButton
        // triggers zoomOnUser instead.
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);    
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // In case the user click on the map, we want to know it
        mGoogleMap.setOnMapClickListener(this);
        // In case the user click on a marker, we want to know it
        mGoogleMap.setOnMarkerClickListener(this);
        // Used in case the map is loaded the first time
        mGoogleMap.setOnMapLoadedCallback(this);
               
        // Initialization and init of marker
        mListMarker = new HashMap<String, PoiContainer>();
        // mPath must exist before initView runs, because clearPath iterates over it.
        mPath = new ArrayList<Polyline>();
	}
	
	/**
	 * Initialize the top bar view
	 */
	private void initTopBar()
	{	  
	    // We replace the title bar with a custom view
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setCustomView(R.layout.layout_bar);
	    actionBar.setDisplayHomeAsUpEnabled(false);
	    actionBar.setDisplayUseLogoEnabled(false);
	    actionBar.setDisplayShowHomeEnabled(false);
	    actionBar.setDisplayShowCustomEnabled(true);
	    actionBar.setDisplayShowTitleEnabled(false);
	    
	    // Button to retrieve the left side menu
	    mMenuButton = (ImageView)findViewById(R.id.top_bar_menu_button);
	    mMenuButton.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				// The same button both opens and closes the side menu.
				if(mSideNavigationView.isShown())
				{
					mSideNavigationView.hideMenu();
				}
				else
				{
					mSideNavigationView.showMenu();
				}
			}
		});
	    
	    // Top bar views
	    mTopBarLogo  = (ImageView)findViewById(R.id.top_bar_logo);
	    mTopBarTitle = (TextView)findViewById(R.id.top_bar_title);
	    mTopBarDesc  = (TextView)findViewById(R.id.top_bar_desc);
	    
	    // And font for the title and description
	    mTopBarTitle.setTypeface(mFontBold);
	    mTopBarDesc.setTypeface(mFont);
	}
	
	//----------------------------------------------------------------------------------
	// ISideNavigationCallback
	//----------------------------------------------------------------------------------
	/**
	 * The user pressed an item on the side menu
	 */
	@Override
	public void onSideNavigationItemClick(int itemId)
	{
		// Store this item for later
		mCurrentLooking = itemId;
		
		// If the detail part was still up, we put it down
		if (!mHelperPoiDetails.isDetailIsDown()) { mHelperPoiDetails.setPoiDetailDown(true); }
		// Same for the list part
		if (mHelperPoiList.isListVisible()) { mHelperPoiList.retractListView(); }
		
		// Cancel any path still displayed
		clearPath();
		
		switch (itemId)
		{
			// User pressed the item for  Beer POI
			case R.id.side_navigation_menu_item1:
				// Retrieve data for the beers, either web or locally
				getBeers();
				// Data for the category is set
				mListPoi = mListPoiBeer;
				// Regular mode, this is for the detail part
				mCurrentPoiMode = PoiMode.Regular;
				// Set all the corresponding view
				proceedChanges(getString(R.string.title_poi_beer),
							   getString(R.string.desc_poi_beer),
							   R.drawable.icon_title_beer,
							   new int[] { R.drawable.menu_beer_highlighted,
					   					   R.drawable.menu_coffee,
					   					   R.drawable.menu_brunch,
					   					   R.drawable.menu_favorites,
					   					   R.drawable.menu_add });
				
				// Save that this item was the last one pressed, why? because we 
				// might need in some situation to go back to same screen
				mLastItemId = itemId;
				// Tracking the stat for the beer category
				Analytics.sendTracker(this, Analytics.TrackerName.Beer);
				break;
				
		    // Same for the others categories
			case R.id.side_navigation_menu_item2:
				getCoffees();
				mListPoi = mListPoiCoffee;
				mCurrentPoiMode = PoiMode.Regular;
				proceedChanges(getString(R.string.title_poi_coffee),
							   getString(R.string.desc_poi_coffee),
							   R.drawable.icon_title_coffee,
							   new int[] { R.drawable.menu_beer,
					   					   R.drawable.menu_coffee_highlighted,
					   					   R.drawable.menu_brunch,
					   					   R.drawable.menu_favorites,
					   					   R.drawable.menu_add });
				mLastItemId = itemId;
				Analytics.sendTracker(this, Analytics.TrackerName.Coffee);
				break;
				
			case R.id.side_navigation_menu_item3:
				getBrunches();
				mListPoi = mListPoiBrunch;
				mCurrentPoiMode = PoiMode.Regular;
				proceedChanges(getString(R.string.title_poi_brunch),
							   getString(R.string.desc_poi_brunch),
							   R.drawable.icon_title_brunch,
							   new int[] { R.drawable.menu_beer,
					   					   R.drawable.menu_coffee,
					   					   R.drawable.menu_brunch_highlighted,
					   					   R.drawable.menu_favorites,
					   					   R.drawable.menu_add });
				mLastItemId = itemId;
				Analytics.sendTracker(this, Analytics.TrackerName.Brunch);
				break;
				
			case R.id.side_navigation_menu_item4:
				mListPoi = getPoiBookMarked();
				mCurrentPoiMode = PoiMode.Bookmark;
				proceedChanges(getString(R.string.title_favorites),
							   getString(R.string.desc_favorites),
							   R.drawable.icon_title_favorites,
					new int[] { R.drawable.menu_beer,
								R.drawable.menu_coffee,
								R.drawable.menu_brunch,
								R.drawable.menu_favorites_highlighted,
								R.drawable.menu_add });
				mLastItemId = itemId;
				Analytics.sendTracker(this, Analytics.TrackerName.Favorite);
				break;
				
			case R.id.side_navigation_menu_item5:
				// User want to act as a contributor here, check if already that state
				if (mHelperPoiAdd.IsShown() == false)
				{
					// proceedChanges hides the add part whenever it is shown, so
					// mHelperPoiAdd.show(true) must come after it, not before. mListPoi and
					// mLastItemId are left untouched, so the map keeps the previous category's
					// pins and back returns to that category.
					proceedChanges(getString(R.string.title_add),
								   getString(R.string.desc_add),
								   R.drawable.icon_title_add,
						new int[] { R.drawable.menu_beer,
									R.drawable.menu_coffee,
									R.drawable.menu_brunch,
									R.drawable.menu_favorites,
									R.drawable.menu_add_highlighted	 });
					
					// Show the add part
					mHelperPoiAdd.show(true);
					// This will desactivate the list switch destination button
					mHelperPoiList.setSwitchButtonVisbile(false);
					Analytics.sendTracker(this, Analytics.TrackerName.Add);
				}
				break;
	
			default:
				break; 
		}
	}
	
	/**
	 * Handle the user pressed back button
	 */
	@Override
	public void onBackPressed()
	{
		// Current screen was for adding a POI, so simply stop it.
		if (mHelperPoiAdd.IsShown())
		{
			// onBackFromAdd re-selects mLastItemId through onSideNavigationItemClick, whose
			// proceedChanges already hides the add part. mLastItemId is never 0 here because
			// initView selects item1 at startup.
			onBackFromAdd();
			mHelperPoiAdd.show(false);
		}
		// If the side bar was show, it gets hidden
		else if (mSideNavigationView.isShown())
		{
			mSideNavigationView.hideMenu();
		}
		// If the detail part is up, the current POI gets unselected
		// Same for the list part
		else if (!mHelperPoiDetails.isDetailIsDown())
		{
			// Restore the icon before dropping the reference, since setCurrentMarkerPoiColor does
			// nothing once mCurrentMarker is null.
			setCurrentMarkerPoiColor();
			mCurrentMarker = null;

			mHelperPoiDetails.setPoiDetailDown(true);

			cancelTravel();
		}
		else if (mHelperPoiList.isListVisible())
		{
			mHelperPoiList.retractListView();
		}
		// In any other case, execute the regular behavior
		else
		{
			super.onBackPressed();
		}
	}
	
	/**
	 * Change all the views when the user changes of category ( BEER / BRUNCH / etc )
	 * @param title		Title of the category
	 * @param desc		Description of the category
	 * @param resId		Logo 
	 * @param icons		List of icons for the side menu
	 */
	private void proceedChanges(String title, String desc, int resId, int[] icons)
	{
        mTopBarLogo.setImageResource(resId);
        mTopBarTitle.setText(title);
		mTopBarDesc.setText(desc);
		
		ArrayList<SideNavigationItem> items = mSideNavigationView.getMenuItems();
		// Icons are applied by position, so the array order must follow the item order of
		// R.menu.side_navigation_menu. Each array has 5 entries, so the menu needs at least 5
		// items or items.get(i) throws.
		for (int i = 0 ; i < icons.length ; ++i) { items.get(i).setIcon(icons[i]); }
		mSideNavigationView.setMenuItems(items);
		
		refreshMap();
		
		if (mHelperPoiAdd.IsShown())
		{
			mHelperPoiAdd.show(false);
			mHelperPoiList.setSwitchButtonVisbile(true);
		}
	}
	
	/**
	 * Get the user location and zoom on it
	 * might not work if we don't have data from the user location
	 * but the user have the field checked
	 */
	private void zoomOnUser()
	{
		Location loc = mGoogleMap.getMyLocation();
		if (loc != null)
		{
			// The same zoom level is also used when moving to a selected POI.
			moveCameraToLocation(loc.getLatitude(), loc.getLongitude(), Constants.DEFAULT_ZOOM_LEVEL);
		}
	}
	
	/**
	 * Move the map to a given position
	 * @param latitude		latitude position
	 * @param longitude		longitude position
	 * @param zoomLevel		zoom level to have on the map
	 */
	private void moveCameraToLocation(double latitude, double longitude, int zoomLevel)
	{
		// Only target and zoom are set, so bearing and tilt return to 0 on every move.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(zoomLevel).build();
		mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}
	
	/**
	 * Add a pin onto the map for a given POI
	 * @param poi		POI to put on the map
	 */
	private void createPinForPoi(Poi poi)
	{
		// New marker for a given location
        Location location = poi.getLocation();
        MarkerOptions marker = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()));
        // Change its icon depending on the POI category
        marker.icon(BitmapDescriptorFactory.fromResource(poi.getResId()));        
        // Keep the POI and its marker for later
        Marker m = mGoogleMap.addMarker(marker);
        // Keyed by marker id, the same key onMarkerClick and setCurrentMarkerPoiColor use to get
        // the POI back from a Marker.
        mListMarker.put(m.getId(), new PoiContainer(poi, m));
	}
	
	/**
	 * Removes all the pins from the map
	 */
	private void removePinsFromMap()
	{
		// In any case removes all the POI from the map
		for (Map.Entry<String, PoiContainer> entry : mListMarker.entrySet()) { entry.getValue().getMarker().remove(); }
		mListMarker.clear();
		// The selected marker was just removed with the others. Keeping it would make
		// setCurrentMarkerPoiColor look up an id that no longer exists in mListMarker.
		mCurrentMarker = null;
	}
	
	/**
	 * Remove only a POI from the map, only for the BookMark category
	 * because it might remove a POI from its list and is not normal yet
	 * to display a msg for it
	 * @param poiId 	POI to be removed from the map
	 */
	private void removePoiFromMap(int poiId)
	{		
		for (Map.Entry<String, PoiContainer> entry : mListMarker.entrySet())
		{
			if (entry.getValue().getPoi().getId() == poiId)
			{
				// Remove this marker from the map
				Marker marker = entry.getValue().getMarker();
				// The break right after this removal is required: removing from mListMarker while
				// iterating its entrySet is only tolerated because the loop stops here, and
				// another iteration step would throw ConcurrentModificationException. Only the
				// first marker whose POI id matches is removed.
				mListMarker.remove(marker.getId());
				marker.remove();
				// Cleared only when the removed marker was the selected one.
				if (marker.equals(mCurrentMarker))
					mCurrentMarker = null;
				break;
			}
		}
	}
	
	/**
	 * Refresh the map depending of the data available for this category
	 */
	private void refreshMap()
	{
		removePinsFromMap();
		
		// Add the current data for this category in the map
		if (mListPoi != null)
		{
			for (int i = 0 ; i < mListPoi.size() ; ++i)
	        {
	        	Poi poi = mListPoi.get(i);
	        	createPinForPoi(poi);
	        }
		}
	}
	
	//----------------------------------------------------------------------------------
	// ApiRequesterListener - CATEGORIES
	//----------------------------------------------------------------------------------
	/**
	 * Called when the beer data are downloaded from the server
	 * A new check is done here to check whether or not we've already these data
	 */
	@Override
	public void onBeerFinished(String data)
	{		
		ArrayList<PoiBeer> listPoi = new ArrayList<PoiBeer>();
		
		// A valid payload is a JSON array of POIs. If it parses as an object carrying a "success"
		// key, it is treated as a server error and the archived data is used instead.
		JSONObject json = JsonUtils.fromStringToJsonObject(data);
		// We might have an error from the server there
		if (json != null && json.has(Constants.SUCCESS_KEY))
		{
			// Retrieve the data out of the application
			onBeerFailed();
		}
		else
		{
			// The stored hash is compared with the hash of the raw response text. When they match,
			// nothing is parsed, and mListPoiBeer keeps whatever was already loaded (from the
			// archive via getBeers, or still null).
			String oldMD5 = DataSaver.getPoiBeerHash(this);
			String newMD5 = Utils.md5(data);
			
			// Check if we've already these data, so it means no change from
			// the content from the server, so nothing to do in this case
			if (oldMD5.equals(newMD5) == false)
			{
				JSONArray jsonArray = JsonUtils.fromStringToJsonArray(data);
				
				if (jsonArray != null)
				{
					for (int i = 0 ; i < jsonArray.length() ; ++i)
					{
						json = JsonUtils.getJsonObjectFromJsonArray(jsonArray, i);
						listPoi.add(new PoiBeer(json));
					}
				}
				else
				{
					onBeerFailed();
					return;
				}
				
				// Only a parsed array gets here; an empty one is stored as an empty list.
				mListPoiBeer = listPoi;
				
				/*
				 * Save the new MD5 and the data
				 */
				Archiver.savePoiBeer(listPoi, this);
				DataSaver.savePoiBeerHash(newMD5, this);
				
				// The map is only redrawn when beers are on screen. Otherwise the new list is
				// picked up the next time item1 is selected.
				if (mCurrentLooking == R.id.side_navigation_menu_item1)
				{
					mListPoi = mListPoiBeer;
					refreshMap();
				}
			}
		}
	}

	/**
	 * Called when the beer data are not downloaded from the server
	 * Will retrieve the data from the local storage
	 */
	@Override
	public void onBeerFailed()
	{
		/*
		 * In this case, there were some errors while loading the "beer data" 
		 * from the network try to retrieve the beers locally
		 */
		mListPoiBeer = Archiver.getPoiBeer(this);
		if (mListPoiBeer == null || mListPoiBeer.size() == 0)
		{
			// Category codes 1, 2 and 3 (beer, coffee, brunch) must match the retry branches in
			// displayDataError.
			displayDataError(1);
		}
	}

	@Override
	public void onCoffeeFinished(String data)
	{
		ArrayList<PoiCoffee> listPoi = new ArrayList<PoiCoffee>();
		JSONObject json = JsonUtils.fromStringToJsonObject(data);
		
		if (json != null && json.has(Constants.SUCCESS_KEY))
		{
			onCoffeeFailed();
		}
		else
		{
			String oldMD5 = DataSaver.getPoiCoffeeHash(this);
			String newMD5 = Utils.md5(data);
			if (oldMD5.equals(newMD5) == false)
			{
				JSONArray jsonArray = JsonUtils.fromStringToJsonArray(data);
				
				if (jsonArray != null)
				{
					for (int i = 0 ; i < jsonArray.length() ; ++i)
					{
						json = JsonUtils.getJsonObjectFromJsonArray(jsonArray, i);
						listPoi.add(new PoiCoffee(json));
					}
				}
				else
				{
					onCoffeeFailed();
					return;
				}
				
				mListPoiCoffee = listPoi;
				
				Archiver.savePoiCoffee(listPoi, this);
				DataSaver.savePoiCoffeeHash(newMD5, this);
				
				if (mCurrentLooking == R.id.side_navigation_menu_item2)
				{
					mListPoi = mListPoiCoffee;
					refreshMap();
				}
			}
		}
	}

	@Override
	public void onCoffeeFailed()
	{
		mListPoiCoffee = Archiver.getPoiCoffee(this);
		if (mListPoiCoffee == null || mListPoiCoffee.size() == 0)
		{
			displayDataError(2);
		}
	}

	@Override
	public void onBrunchFinished(String data)
	{
		ArrayList<PoiBrunch> listPoi = new ArrayList<PoiBrunch>();
		JSONObject json = JsonUtils.fromStringToJsonObject(data);
		
		if (json != null && json.has(Constants.SUCCESS_KEY))
		{
			onBrunchFailed();
		}
		else
		{
			String oldMD5 = DataSaver.getPoiBrunchHash(this);
			String newMD5 = Utils.md5(data);
			if (oldMD5.equals(newMD5) == false)
			{
				JSONArray jsonArray = JsonUtils.fromStringToJsonArray(data);
				if (jsonArray != null)
				{
					for (int i = 0 ; i < jsonArray.length() ; ++i)
					{
						json = JsonUtils.getJsonObjectFromJsonArray(jsonArray, i);
						listPoi.add(new PoiBrunch(json));
					}
				}
				else
				{
					onBrunchFailed();
					return;
				}
					
				mListPoiBrunch = listPoi;
				
				Archiver.savePoiBrunch(listPoi, this);
				DataSaver.savePoiBrunchHash(newMD5, this);
				
				if (mCurrentLooking == R.id.side_navigation_menu_item3)
				{
					mListPoi = mListPoiBrunch;
					refreshMap();
				}
			}
		}
	}

	@Override
	public void onBrunchFailed()
	{
		mListPoiBrunch = Archiver.getPoiBrunch(this);
		if (mListPoiBrunch == null || mListPoiBrunch.size() == 0)
		{
			displayDataError(3);
		}
	}
	
	@Override
	public void onReportFinished() { }

	@Override
	public void onReportFailed() { }
	
	//----------------------------------------------------------------------------------
	// ApiRequester - CONTRIBUTE
	//----------------------------------------------------------------------------------
	@Override
	public void onAddFinished() { mHelperPoiAdd.onAddDone(); }
	
	@Override
	public void onAddFailed() { mHelperPoiAdd.onAddFailed(); }
		
	//----------------------------------------------------------------------------------
	// DATA FOR EACH CATEGORY
	//----------------------------------------------------------------------------------
	private void getBeers()
	{
		// Retrieve the POI only if already we don't have it from before
		if (mListPoiBeer == null || mListPoiBeer.size() == 0)
		{
			// Try to retrieve them from the local storage
			mListPoiBeer = Archiver.getPoiBeer(this);
			// If no POI found from the local storage then we want them from the internet
			if (mListPoiBeer == null || mListPoiBeer.size() == 0)
			{
				// When both memory and archive are empty, a request is sent. mListPoi may then be
				// set to a null or empty list, and onBeerFinished refreshes the map if item1 is
				// still showing when the data arrives. The request is sent whether or not a
				// connection is available.
				requestBeers();
			}
		}
	}

	private void getCoffees()
	{
		if (mListPoiCoffee == null || mListPoiCoffee.size() == 0)
		{
			mListPoiCoffee = Archiver.getPoiCoffee(this);
			if (mListPoiCoffee == null || mListPoiCoffee.size() == 0)
			{
				requestCoffees();
			}
		}
	}	

	private void getBrunches()
	{
		if (mListPoiBrunch == null || mListPoiBrunch.size() == 0)
		{
			mListPoiBrunch = Archiver.getPoiBrunch(this);
			if (mListPoiBrunch == null || mListPoiBrunch.size() == 0)
			{
				requestBrunches();
			}
		}
	}
	
	private ArrayList<Poi> getPoiBookMarked()
	{
		// All three categories are loaded first because bookmarks are only ids and are resolved
		// against these lists.
		getBeers();
		getCoffees();
		getBrunches();
		
		// The result follows bookmark order, e.g. ids [7, 3] give POI 7 then POI 3. An id found in
		// several category lists adds every match, and an id stored twice adds its POI twice.
		ArrayList<Poi> listPoi = new ArrayList<Poi>();
		
		// Retrieve all the id in the bookmark category
		ArrayList<Integer> idList = Archiver.getPoiBookMarked(this);
		
		// For each of these id
		for (int i = 0 ; i < idList.size() ; ++i)
		{
			Integer id = idList.get(i);
			
			// Add the POI if found to the BookMark
			if (mListPoiBeer != null)
			{
				for (int j = 0 ; j < mListPoiBeer.size() ; ++j)
				{
					Poi poi = mListPoiBeer.get(j);
					if (poi.getId() == id.intValue())
					{
						listPoi.add(poi);
					}
				}
			}
			
			if (mListPoiCoffee != null)
			{
				for (int j = 0 ; j < mListPoiCoffee.size() ; ++j)
				{
					Poi poi = mListPoiCoffee.get(j);
					if (poi.getId() == id.intValue())
					{
						listPoi.add(poi);
					}
				}
			}
			
			if (mListPoiBrunch != null)
			{
				for (int j = 0 ; j < mListPoiBrunch.size() ; ++j)
				{
					Poi poi = mListPoiBrunch.get(j);
					if (poi.getId() == id.intValue())
					{
						listPoi.add(poi);
					}
				}
			}
		}
		
		return (listPoi);
	}

	//----------------------------------------------------------------------------------
	// GoogleMap.OnMarkerClickListener
	//----------------------------------------------------------------------------------
	@Override
	public boolean onMarkerClick(Marker marker)
	{		
		// cancel any path displayed, 
		// in any case, if the user wants to display the same, he will have to ask it here
		cancelTravel();
		
		// Restore back the current marker to its "regular" color
		setCurrentMarkerPoiColor();
		
		// 2 CASES :
		// CASE 1 :
		// The details POI is still up (default mode), so 
		// set it down, we will display the POI under in 
		// this new method
		if (mHelperPoiDetails.isDetailIsDown() == false)
		{
			mHelperPoiDetails.setPoiDetailDown(true);
			mHelperPoiDetails.setUpAnimationPending(true);
		}
		// CASE 2 :
		// The details POI is already down
		else
		{
			mHelperPoiDetails.setPoiDetailDown(false);
		}
		
		// Retrieve the POI based on the marker
		PoiContainer poiContainer = mListMarker.get(marker.getId());
		// Every marker on the map is registered in mListMarker by createPinForPoi, so the lookup
		// by id is expected to succeed. A marker added any other way would give a null container
		// here.
		mHelperPoiDetails.setPoiPending(poiContainer.getPoi());
		
		// Store the current marker
		mCurrentMarker = marker; 
		// And change its icon
		mCurrentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_selected));
        
		// Returning false lets the map also run its default marker behaviour (moving the camera to
		// the marker and showing its info window). Returning true would suppress that.
		return (false);
	}
	
	//----------------------------------------------------------------------------------
	// GoogleMap.OnMapClickListener
	//----------------------------------------------------------------------------------
	@Override
	/**
	 * User has clicked on the map (not on a POI)
	 */
	public void onMapClick(LatLng location)
	{
		// Restore the current marker
		setCurrentMarkerPoiColor();
		mCurrentMarker = null;
		// Detail view gets up, we remove this
        if (mHelperPoiDetails.isDetailIsDown() == false)
		{
            mHelperPoiDetails.setPoiDetailDown(true);
		}
        // Polyline might still be displayed, since a path is no more needed
        // we remove it
		cancelTravel();
	}


	//----------------------------------------------------------------------------------
	// OnMapLoadedCallback
	//----------------------------------------------------------------------------------
	/**
	 * Called when the map is done loading the different tiles
	 */
	@Override
	public void onMapLoaded()
	{
		// We know the user's location and so we move the map onto it
        if (mGoogleMap.getMyLocation() != null)
        {
        	// zoomOnUser reads the location again and still checks for null.
        	zoomOnUser();
        }
        else
        {
            // Otherwise we're looking over Paris
        	moveCameraToLocation(Constants.DEFAULT_LATITUDE,
        						 Constants.DEFAULT_LONGITUDE,
        						 Constants.DEFAULT_ZOOM_LEVEL_PARIS);
        }
	}

	/**
	 * Set the current marker to its regular color
	 * indeed, we change its color when it's selected
	 */
	private void setCurrentMarkerPoiColor()
	{
		if (mCurrentMarker != null)
		{
			// Put it back to its color
			PoiContainer poiContainer = mListMarker.get(mCurrentMarker.getId());
			// This requires mCurrentMarker to still be registered in mListMarker. That is why
			// every path that removes markers also sets mCurrentMarker to null.
			Poi poi = poiContainer.getPoi();
			mCurrentMarker.setIcon(BitmapDescriptorFactory.fromResource(poi.getResId()));
		}
	}
	
	/**
	 * Draw the route on the map from the api google path
	 * @param	points	Lines to be drawn
	 */
	private void drawPath(ArrayList<PairPoint> points)
	{
		// First call this to delete any trace of previous route
		clearPath();		
		
		// Get the correct color for it
		int colorLine = getResources().getColor(R.color.blue_bpc_color);
		
		// Enumerate all the lines
		for (int i = 0 ; i < points.size() ; ++i)
        {
			// Retrieve point 1 and point 2 from this pair point
			LatLng point1 = points.get(i).getPoint1();
			// Each PairPoint becomes its own two-point polyline, so a path of n pairs adds n
			// polylines to mPath.
			LatLng point2 = points.get(i).getPoint2();
			
			// Add the polyline based on this
			Polyline line = mGoogleMap.addPolyline(new PolylineOptions()
		     .add(new LatLng(point1.latitude,  point1.longitude),
		    	  new LatLng(point2.latitude,  point2.longitude))
		     		.width(10.0F)
		     		.color(colorLine));
			
			// Keep line to be removed later
			mPath.add(line);
        }
	}
	
	/**
	 * Removes completely the path onto the map
	 */
	private void clearPath()
	{
		for (int i = 0 ; i < mPath.size() ; ++i) { mPath.get(i).remove(); }
		mPath.clear();
	}
	
	/***
	 * Request the path between the user and the given POI
	 * @param	poi		The destination point
	 */
	public void requestTravel(Poi poi)
	{
		// Retrieve user's location from where to start the path
		Location userLocation = mGoogleMap.getMyLocation();
		
		// No user location at all, so we only display an error and wait
		// for the user location to change
		if (userLocation == null)
		{
			// Only an error is shown; no request is kept, and the button goes back to its request
			// state, so the next tap asks again once a location is known.
			mHelperPoiDetails.pathDidFinish(false);
			displayPathError();
		}
		// We have the user's location
		else
		{
			// Request the PATH to the web
			PathRequester pathRequester = new PathRequester();
			pathRequester.addListener(this);
			pathRequester.execute(pathRequester.generateUrl(userLocation, poi.getLocation()));
			// Store it for later
			mPathRequester = pathRequester;
		}
	}
	
	/**
	 * Cancel the current path request to the web
	 */
	public void cancelTravel()
	{
		// Be careful, it may be canceled already, so check we have it
		if (mPathRequester != null)
		{
			// Setting the field to null after cancelling makes a second cancelTravel a no-op for
			// the request.
			mPathRequester.cancel(true);
			mPathRequester = null;
		}
		
		// Called even when no request was active, so the details part is always reset to the "no
		// path" state.
		mHelperPoiDetails.pathDidFinish(false);
		
		// Gets rid of any polyline on the map
		clearPath();
	}

	//----------------------------------------------------------------------------------
	// PathRequesterListener
	//----------------------------------------------------------------------------------
	/**
	 * Called when the request is made to the server
	 */
	@Override
	public void onPathRequested()
	{
		// Lets the details part show that a path request is in progress.
		mHelperPoiDetails.pathIsRequested();
	}
	
	/**
	 * Called when the path is retrieved from web and
	 * is parsed correctly
	 */
	@Override
	public void onPathFound(Path path)
	{
		mHelperPoiDetails.pathDidFinish(true);
		
		// Display directly the PATH
		drawPath(path.getPoints());
		// The request has completed; dropping the reference keeps cancelTravel from cancelling a
		// finished request.
		mPathRequester = null;
	}
	
	/**
	 * Called when the path coulnd't be retrieved from web because
	 * of some error
	 */
	@Override
	public void onPathError()
	{
		mHelperPoiDetails.pathDidFinish(false);
		displayPathError();
		// Cleared for the same reason as in onPathFound.
		mPathRequester = null;
	}
	
	//----------------------------------------------------------------------------------
	// Properties
	//----------------------------------------------------------------------------------

	/**
	 * Removes a bookmarked POI from the map while browsing the favorites
	 * @param	poiId		Id of the POI removed from the bookmarks
	 */
	public void onBookMarkRemoved(int poiId)
	{
		// Case : ONLY when we are browsing the favorite categories
		if (mCurrentLooking == R.id.side_navigation_menu_item4)
		{			
			// Step 1 : remove the current line for its path
			clearPath();

			// Step 2 : remove the marker from the map, and the POI from the favorites list
			removePoiFromMap(poiId);
			for (int i = 0 ; i < mListPoi.size() ; ++i)
			{
				if (mListPoi.get(i).getId() == poiId)
				{
					mListPoi.remove(i);
					break;
				}
			}
			
			// Step 3 : put the current detail box down
			mHelperPoiDetails.setPoiDetailDown(true);
		}
		
	}
	
	/**
	 * Returns the live list of the current category, not a copy.
	 */
	public ArrayList<? extends Poi> getPoiList()
	{
		return (mListPoi);
	}
	
	/**
	 * Return the location of the user if we do have it
	 * @return	location of the user, null if not available
	 */
	public Location getUserLocation()
	{
		// Null until the map has a location fix.
		return (mGoogleMap.getMyLocation());
	}
	
	public PoiMode getCurrentPoiMode()
	{
		// Bookmark only after item4 is selected; items 1 to 3 set Regular, and item5 keeps the
		// previous mode.
		return (mCurrentPoiMode);
	}
		
	//----------------------------------------------------------------------------------
	// PoiListAdapterListener
	//----------------------------------------------------------------------------------
	
	/**
	 * Called when the user asked for a path on one POI
	 */
	@Override
	public void onPathAsked(Poi poi)
	{	
		// Select it
		selectPoi(poi, false);
		
		// Then request the path from the web
		requestTravel(poi);
		
		// Move the map towards the POI
		moveCameraToLocation(poi.getLocation().getLatitude(),
							 poi.getLocation().getLongitude(),
							 Constants.DEFAULT_ZOOM_LEVEL);
	}
	
	/**
	 * Called when the user asks to remove a POI from the favorites.
	 * The marker is only removed from the map while browsing the favorites
	 */
	@Override
	public void onBookmarkRemoved(Poi poi)
	{	
		// Markers are only removed while the bookmark list is the one drawn. In regular mode the
		// POI stays on the map.
		if (mCurrentPoiMode == PoiMode.Bookmark)
		{
			removePoiFromMap(poi.getId());
		}
		
		ArrayList<Integer> bookmarks = Archiver.getPoiBookMarked(this);
		// Integer.valueOf makes this remove(Object), deleting the first occurrence of the id.
		// remove(int) would delete by position instead.
		bookmarks.remove(Integer.valueOf(poi.getId()));
		Archiver.savePoiBookmarked(bookmarks, this);

		mHelperPoiDetails.updateBookmarks();
	}
	
	@Override
	public void onBookmarkAdded(Poi poi)
	{
		ArrayList<Integer> bookmarks = Archiver.getPoiBookMarked(this);
		// No duplicate check; adding the same POI twice stores its id twice.
		bookmarks.add(Integer.valueOf(poi.getId()));
		Archiver.savePoiBookmarked(bookmarks, this);
		
		mHelperPoiDetails.updateBookmarks();
	}
	
	/**
	 * Called when the user clicks on a POI on the list
	 */
	public void onPoiClicked(Poi poi)
	{
		selectPoi(poi, true);
	}

	private void selectPoi(Poi poi, boolean move)
	{
		// The list is retracted first so the details part is not shown under it.
		mHelperPoiList.retractListView();

		// Update the view for the details view
		mHelperPoiDetails.setPoiPending(poi);
		mHelperPoiDetails.setPoiDetailDown(false);
		
		// Retrieve the associated marker of this POI
		Marker marker = null;
		
		for (Map.Entry<String, PoiContainer> entry : mListMarker.entrySet())
		{
			// The POI must have a marker on the current map. If none matches, marker stays null
			// and setIcon below throws, so callers may only pass POIs from the list that is drawn.
			if (entry.getValue().getPoi().getId() == poi.getId())
			{
				marker = entry.getValue().getMarker();
				break;
			}
		}
		
		mCurrentMarker = marker; 
		mCurrentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_selected));
		
		if (move)
		{
			// Move to this POI
			moveCameraToLocation(poi.getLocation().getLatitude(),
								 poi.getLocation().getLongitude(),
								 Constants.DEFAULT_ZOOM_LEVEL);
		}
	}
	
	//----------------------------------------------------------------------------------
	// HelperPoiListListener
	//----------------------------------------------------------------------------------
	
	/**
	 * Called when the user wants to interact with the list (see all the elements)
	 */
	@Override
	public void onListWillAppear()
	{
		Analytics.sendTracker(this, Analytics.TrackerName.List);
		
		// If the details was still displayed, clear the path and hide it
		if (mHelperPoiDetails.isDetailIsDown() == false)
		{
			clearPath();
			// The icon is restored but mCurrentMarker is kept, so a later restore reapplies the
			// same regular icon.
			setCurrentMarkerPoiColor();
			mHelperPoiDetails.setPoiDetailDown(true);
		}
	}
	
	/**
	 * Nothing to do here
	 */
	@Override
	public void onListWillDisappear()
	{
		
	}
	
	//----------------------------------------------------------------------------------
	// ADD
	//----------------------------------------------------------------------------------
	private void onBackFromAdd()
	{
		// Set the default option to back
		onSideNavigationItemClick(mLastItemId);	
		// Reset the form to delete all data not yet validated
		mHelperPoiAdd.resetForm();
		
		// Restores the switch button that showing the add part disabled.
		mHelperPoiList.setSwitchButtonVisbile(true);
	}
	
	//----------------------------------------------------------------------------------
	// DATA ERROR
	//----------------------------------------------------------------------------------	
	/*
	 * Displays an alert to tell the user there is an error while retrieving the data 
	 * from the web. They can be requested again
	 */
	void displayDataError(final int categoryId)
	{
		// Create an alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String title = getResources().getString(R.string.retrieve_data_error_title);
		String message = getResources().getString(R.string.retrieve_data_error_msg);
		
		builder.setTitle(title);
		builder.setMessage(message)
		       .setCancelable(false)
		       .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener()
		       		  {
				           public void onClick(DialogInterface dialog, int id)
				           {
				         	  ApiRequester apiRequester = new ApiRequester();
				            
				        	  // Any other categoryId just closes the dialog without requesting
				        	  // anything.
				        	  if (categoryId == 1) { apiRequester.requestPoiBeer(MainActivity.this); }
				        	  else if (categoryId == 2) { apiRequester.requestPoiCoffee(MainActivity.this); }
				        	  else if (categoryId == 3) { apiRequester.requestPoiBrunch(MainActivity.this); }
				        	  
				              dialog.cancel();
				           }
				          }
			              )
		       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		    		  	  {
		    	   	  		   public void onClick(DialogInterface dialog, int id)
		    	   	  		   {
		    	   	  			   dialog.cancel();
		    	   	  		   }
		    	   	  		  }
		    		  		);
		    
		AlertDialog alert = builder.create();
		// show() can throw when the activity window is no longer valid. The alert is then dropped
		// with no retry.
		try
		{
			alert.show();
		}
		catch (Exception e) { /* The dialog may fail to show, ignore it */ }
	}
	
	void displayPathError()
	{
		// Create an alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String title = getResources().getString(R.string.retrieve_data_error_title);
		String message = getResources().getString(R.string.retrieve_data_path_error_msg);
		
		builder.setTitle(title);
		builder.setMessage(message)
		       .setCancelable(false)
		       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		       {
				   public void onClick(DialogInterface dialog, int id)
				   {
				       dialog.cancel();
				   }
			   }
		);
		    
		AlertDialog alert = builder.create();
		// Same handling as in displayDataError.
		try
		{
			alert.show();
		}
		catch (Exception e) { /* The dialog may fail to show, ignore it */ }
	}	
}
