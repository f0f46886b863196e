/*
 * Extends the base POI with brunch opening text for weekdays, Saturday and Sunday, and with a
 * buffet flag, all read from JSON strings. toString appends the four fields to the base JSON text
 * as quoted strings. The buffet flag is therefore stored as text and is converted back through
 * Utils.getBoolFromString when the POI is loaded.
 */
package fr.melverix.bpc.models;

import fr.melverix.bpc.constants.Constants;
import fr.melverix.bpc.utils.JsonUtils;
import fr.melverix.bpc.utils.Utils;

import org.json.JSONObject;

public class PoiBrunch extends Poi {
    
    /**
     * False unless the buffet value is non-null and Utils.getBoolFromString accepts its text.
     */
    private boolean mBuffet;
    private String mWeekDays;
    private String mSaturday;
    private String mSunday;
    
    public PoiBrunch(JSONObject data) {
        super(Poi.PoiType.Brunch, data);

        this.mWeekDays = (String) JsonUtils.getObjectAtKey(data, Constants.POI_WEEK_DAYS_KEY);
        this.mSaturday = (String) JsonUtils.getObjectAtKey(data, Constants.POI_SATURDAY_KEY);
        this.mSunday = (String) JsonUtils.getObjectAtKey(data, Constants.POI_SUNDAY_KEY);

        String buffet = (String) JsonUtils.getObjectAtKey(data, Constants.POI_BUFFET_KEY);
        // A null buffet value gives false directly instead of reaching getBoolFromString.
        this.mBuffet = (buffet != null ? Utils.getBoolFromString(buffet) : false);
    }
    
    /**
     * @return String
     */
    public String getWeekDays() {
        return mWeekDays;
    }

    /**
     * @param weekDays
     */
    public void setWeekDays(String weekDays) {
        this.mWeekDays = weekDays;
    }
    
    /**
     * @return String
     */
    public String getSaturday() {
        return mSaturday;
    }
    
    /**
     * @param saturday
     */
    public void setSaturday(String saturday) {
        this.mSaturday = saturday;
    }
    
    /**
     * @return String
     */
    public String getSunday() {
        return mSunday;
    }
    
    /**
     * @param sunday
     */
    public void setSunday(String sunday) {
        this.mSunday = sunday;
    }
    
    /**
     * @return hasBuffet
     */
    public boolean hasBuffet() {
        return mBuffet;
    }
    
    /**
     * @param buffet
     */
    public void setBuffet(boolean buffet) {
        this.mBuffet = buffet;
    }
    
    @Override
    public String toString() {
        String parentToString = super.toString();
        // Removes every '}' from the base text, its closing brace included, so the brunch pairs
        // continue the same object.
        String replacedStr = parentToString.replace("}", "");

        StringBuilder sb = new StringBuilder();
        sb.append(replacedStr).append(',');
        // String.valueOf turns a null day into the text "null", which is then written quoted like
        // any other value.
        appendKeyValue(sb, Constants.POI_WEEK_DAYS_KEY, String.valueOf(mWeekDays), false);
        appendKeyValue(sb, Constants.POI_SATURDAY_KEY, String.valueOf(mSaturday), false);
        appendKeyValue(sb, Constants.POI_SUNDAY_KEY, String.valueOf(mSunday), false);
        // mBuffet is written as the quoted text "true" or "false", and the true flag ends the
        // object without a trailing comma.
        appendKeyValue(sb, Constants.POI_BUFFET_KEY, String.valueOf(mBuffet), true);
        sb.append('}');

        return sb.toString();
    }
}
