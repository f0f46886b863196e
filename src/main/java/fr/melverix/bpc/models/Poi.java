package fr.melverix.bpc.models;

import android.location.Location;

import fr.melverix.bpc.R;
import fr.melverix.bpc.constants.Constants;
import fr.melverix.bpc.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Common POI fields parsed from one JSON object. toString writes them back as JSON, which Archiver
 * stores and parses again.
 */
public class Poi {
    private int mId;
    private String mName;
    /**
     * Title and subtitle are neither parsed nor written by toString; only the setters fill them.
     */
    private String mTitle;
    private String mSubTitle;
    private Location mLocation;
    private double mPrice;
    private String mAdress;
    private int mZipCode;
    private String mCity;
    private PoiType mType;
    private int mResId;

    /**
     * Distance is neither parsed nor serialized; it is 0 until setDistance is called.
     */
    private double mDistance;


    public Poi(PoiType type, JSONObject data) {
        // The type must be set first, because getResIdForPoiType reads it.
        mType = type;
        setResId(getResIdForPoiType());

        this.mId = JsonUtils.getIntAtKey(data, Constants.POI_ID_KEY);
        this.mName = (String) JsonUtils.getObjectAtKey(data, Constants.POI_NAME_KEY);
        // The Location provider name is the POI name.
        mLocation = new Location(mName);
        // Latitude and longitude must arrive as numeric strings. toString writes them quoted, so a
        // saved POI parses again.
        mLocation.setLatitude(Double.parseDouble((String) JsonUtils.getObjectAtKey(data, Constants.POI_LATITUDE_KEY)));
        mLocation.setLongitude(Double.parseDouble((String) JsonUtils.getObjectAtKey(data, Constants.POI_LONGITUDE_KEY)));
        this.mAdress = (String) JsonUtils.getObjectAtKey(data, Constants.POI_ADRESS_KEY);
        this.mZipCode = JsonUtils.getIntAtKey(data, Constants.POI_ZIP_CODE_KEY);
        this.mCity = (String) JsonUtils.getObjectAtKey(data, Constants.POI_CITY_KEY);
        // Price is read as a double, and toString writes it unquoted.
        this.mPrice = JsonUtils.getDoubleAtKey(data, Constants.POI_PRICE_KEY);
    }

    /**
     * Any type other than Beer or Coffee, including Brunch, gets the brunch icon.
     */
    protected int getResIdForPoiType() {
        int resId;
        switch (mType) {
            case Beer:
                resId = R.drawable.icon_poi_beer;
                break;
            case Coffee:
                resId = R.drawable.icon_poi_coffee;
                break;
            default:
                resId = R.drawable.icon_poi_brunch;
                break;
        }
        return resId;
    }

    public enum PoiType {Beer, Coffee, Brunch}

    /**
     * @return the type
     */
    public PoiType getType() {
        return mType;
    }

    /**
     * @param type the type to set
     */
    public void setType(PoiType type) {
        this.mType = type;
    }

    /**
     * @return the name
     */
    public String getName() {
        return mName;
    }

    /**
     * @param mName the name to set
     */
    public void setName(String mName) {
        this.mName = mName;
    }

    /**
     * @return the location
     */
    public Location getLocation() {
        return mLocation;
    }

    /**
     * @param mPoiLocation the location to set
     */
    public void setPoiLocation(Location mPoiLocation) {
        this.mLocation = mPoiLocation;
    }

    /**
     * @return the resId
     */
    public int getResId() {
        return mResId;
    }

    /**
     * @param resId the resId to set
     */
    public void setResId(int resId) {
        this.mResId = resId;
    }

    /**
     * @return the id
     */
    public int getId() {
        return mId;
    }

    /**
     * @param id the id to set
     */
    public void setIdPlace(int id) {
        this.mId = id;
    }

    /**
     * @return the price
     */
    public double getPrice() {
        return mPrice;
    }

    /**
     * @param mPrice the price to set
     */
    public void setPrice(double mPrice) {
        this.mPrice = mPrice;
    }

    /**
     * @return the adress
     */
    public String getAdress() {
        return mAdress;
    }

    /**
     * @param mAdress the adress to set
     */
    public void setAdress(String mAdress) {
        this.mAdress = mAdress;
    }

    /**
     * @return the zipCode
     */
    public int getZipCode() {
        return mZipCode;
    }

    /**
     * @param mZipCode the zipCode to set
     */
    public void setZipCode(int mZipCode) {
        this.mZipCode = mZipCode;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @param mTitle the title to set
     */
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * @return the subTitle
     */
    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * @param mSubTitle the subTitle to set
     */
    public void setSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return mCity;
    }

    /**
     * @param mCity the city to set
     */
    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    /**
     * @return the distance
     */
    public double getDistance() {
        return mDistance;
    }

    /**
     * @param distance the distance to set
     */
    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        // Hand-built JSON. Subclasses strip '}' and append their own fields, so this must end with
        // a single '}' and no trailing comma. Example output: {"id":3,"name":"A",...,"price":2.5}
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        appendKeyValue(sb, Constants.POI_ID_KEY, mId, false);
        appendKeyValue(sb, Constants.POI_NAME_KEY, mName, false);
        // Coordinates go through the String overload, so they come out quoted and match the String
        // cast in the constructor.
        appendKeyValue(sb, Constants.POI_LATITUDE_KEY, String.valueOf(mLocation.getLatitude()), false);
        appendKeyValue(sb, Constants.POI_LONGITUDE_KEY, String.valueOf(mLocation.getLongitude()), false);
        appendKeyValue(sb, Constants.POI_ADRESS_KEY, mAdress, false);
        appendKeyValue(sb, Constants.POI_ZIP_CODE_KEY, mZipCode, false);
        appendKeyValue(sb, Constants.POI_CITY_KEY, mCity, false);
        // isLast true leaves out the comma before the closing brace.
        appendKeyValue(sb, Constants.POI_PRICE_KEY, mPrice, true);
        sb.append('}');

        return sb.toString();
    }

    /**
     * Writes "key":value with the value unquoted; a false isLast appends the separating comma.
     */
    protected void appendKeyValue(StringBuilder sb, String key, boolean value, boolean isLast) {
        sb.append('"').append(key).append('"').append(':').append(value);

        if (!isLast) {
            sb.append(',');
        }
    }

    protected void appendKeyValue(StringBuilder sb, String key, double value, boolean isLast) {
        sb.append('"').append(key).append('"').append(':').append(value);

        if (!isLast) {
            sb.append(',');
        }
    }

    protected void appendKeyValue(StringBuilder sb, String key, int value, boolean isLast) {
        sb.append('"').append(key).append('"').append(':').append(value);

        if (!isLast) {
            sb.append(',');
        }
    }

    protected void appendKeyValue(StringBuilder sb, String key, String value, boolean isLast) {
        // Only this overload quotes and escapes the value; the other overloads write bare values.
        sb.append('"').append(key).append('"').append(':').append(JSONObject.quote(String.valueOf(value)));

        if (!isLast) {
            sb.append(',');
        }
    }
}
