/*
 * Extends the base POI with a happy-hour price and start and end times. Each is read from an
 * optional JSON key, and an absent key or an empty string keeps the field's default. toString
 * reuses the base JSON text and appends these three fields before the closing brace. It writes the
 * price as a quoted string so that the constructor can parse it back with Double.parseDouble.
 */
package fr.melverix.bpc.models;

import fr.melverix.bpc.constants.Constants;
import fr.melverix.bpc.utils.JsonUtils;

import org.json.JSONObject;

public class PoiBeer extends Poi {

    /**
     * 0.0 means no happy-hour price was given; the start and end times stay null in the same case.
     */
    private double mHappyHourPrice = 0.;
    private String mHappyHourStart = null;
    private String mHappyHourEnd = null;

    public PoiBeer(JSONObject data) {
        super(Poi.PoiType.Beer, data);

        if (data.has(Constants.POI_HAPPY_HOUR_PRICE_KEY)) {
            // The price is read as a string, not a JSON number: "4.5" gives 4.5, while a
            // non-numeric string such as "4,5" makes parseDouble throw NumberFormatException.
            String pHappyHourPrice = (String) JsonUtils.getObjectAtKey(data, Constants.POI_HAPPY_HOUR_PRICE_KEY);
            if (!pHappyHourPrice.equals("")) {
                this.mHappyHourPrice = Double.parseDouble(pHappyHourPrice);
            }
        }

        if (data.has(Constants.POI_HAPPY_HOUR_START_HOUR_KEY)) {
            String pHappyHourStartHour = (String) JsonUtils.getObjectAtKey(data, Constants.POI_HAPPY_HOUR_START_HOUR_KEY);
            if (!pHappyHourStartHour.equals("")) {
                this.mHappyHourStart = pHappyHourStartHour;
            }
        }

        if (data.has(Constants.POI_HAPPY_HOUR_END_HOUR_KEY)) {
            String pHappyHourEndHour = (String) JsonUtils.getObjectAtKey(data, Constants.POI_HAPPY_HOUR_END_HOUR_KEY);
            if (!pHappyHourEndHour.equals("")) {
                this.mHappyHourEnd = pHappyHourEndHour;
            }
        }
    }

    /**
     * @return the happyHourPrice
     */
    public double getHappyHourPrice() {
        return mHappyHourPrice;
    }

    /**
     * @param happyHourPrice the happyHourPrice to set
     */
    public void setHappyHourPrice(double happyHourPrice) {
        this.mHappyHourPrice = happyHourPrice;
    }

    /**
     * @return the happyHourStart
     */
    public String getHappyHourStart() {
        return mHappyHourStart;
    }

    /**
     * @param happyHourStart the happyHourStart to set
     */
    public void setHappyHourStart(String happyHourStart) {
        this.mHappyHourStart = happyHourStart;
    }

    /**
     * @return the happyHourEnd
     */
    public String getHappyHourEnd() {
        return mHappyHourEnd;
    }

    /**
     * @param happyHourEnd the happyHourEnd to set
     */
    public void setHappyHourEnd(String happyHourEnd) {
        this.mHappyHourEnd = happyHourEnd;
    }

    @Override
    public String toString() {
        String parentToString = super.toString();
        // Removes every '}' in the base text, its closing brace included, so the pairs appended
        // below land inside the same JSON object.
        String replacedStr = parentToString.replace("}", "");

        StringBuilder sb = new StringBuilder();
        sb.append(replacedStr).append(',');
        // Price goes through the String overload, so it is written quoted, for example
        // "happyHourPrice":"4.5", matching the string cast in the constructor.
        appendKeyValue(sb, Constants.POI_HAPPY_HOUR_PRICE_KEY, String.valueOf(mHappyHourPrice), false);
        appendKeyValue(sb, Constants.POI_HAPPY_HOUR_START_HOUR_KEY, mHappyHourStart, false);
        // Passing true as the last flag leaves out the trailing comma before the closing brace
        // appended next.
        appendKeyValue(sb, Constants.POI_HAPPY_HOUR_END_HOUR_KEY, mHappyHourEnd, true);
        sb.append('}');

        return sb.toString();
    }
}
