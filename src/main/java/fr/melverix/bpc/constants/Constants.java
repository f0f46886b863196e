/*
 * Holds app-wide constants: a log tag, the default map position and zoom levels, the JSON keys
 * shared by the POI models' constructors and toString methods, animation lengths, a result key and
 * the tracker app name.
 */
package fr.melverix.bpc.constants;

public class Constants {

    public static final String TAG = "BPC";

    /* Paris default position */
    public static final double DEFAULT_LATITUDE = 48.856614;
    public static final double DEFAULT_LONGITUDE = 2.3522219000000177;
    /**
     * The default zoom is closer than DEFAULT_ZOOM_LEVEL_PARIS, since a higher map zoom number
     * shows a smaller area.
     */
    public static final int DEFAULT_ZOOM_LEVEL = 15;
    public static final int DEFAULT_ZOOM_LEVEL_PARIS = 12;

    /**
     * Each key is both read when a POI is parsed and written when it is saved, so renaming one
     * leaves files saved under the old key without that field on reload.
     */
    public static final String POI_ADRESS_KEY = "address";
    public static final String POI_CITY_KEY = "city";
    public static final String POI_COUNTER_KEY = "counter";
    public static final String POI_BUFFET_KEY = "buffet";
    public static final String POI_HAPPY_HOUR_PRICE_KEY = "happyHourPrice";
    public static final String POI_HAPPY_HOUR_START_HOUR_KEY = "happyHourStart";
    public static final String POI_HAPPY_HOUR_END_HOUR_KEY = "happyHourEnd";
    public static final String POI_LATITUDE_KEY = "latitude";
    public static final String POI_LONGITUDE_KEY = "longitude";
    public static final String POI_NAME_KEY = "name";
    public static final String POI_PRICE_KEY = "price";
    public static final String POI_ZIP_CODE_KEY = "zipCode";
    public static final String POI_ID_KEY = "id";
    public static final String POI_WEEK_DAYS_KEY = "weekdays";
    public static final String POI_SATURDAY_KEY = "saturday";
    public static final String POI_SUNDAY_KEY = "sunday";

    public static final int POI_ADD_ANIMATION_TIME = 400;
    public static final int POI_LIST_ANIMATION_TIME = 400;
    public static final int POI_DETAIL_ANIMATION_TIME = 400;

    public static final String SUCCESS_KEY = "success";

    public static final String TRACKER_NAME_APP = "BPCAndroid";

}
