/*
 * Extends the base POI with a single counter flag. The flag is parsed from its JSON string through
 * Utils.getBoolFromString, and toString writes it back as the quoted text "true" or "false".
 */
package fr.melverix.bpc.models;

import fr.melverix.bpc.constants.Constants;
import fr.melverix.bpc.utils.JsonUtils;
import fr.melverix.bpc.utils.Utils;

import org.json.JSONObject;

public class PoiCoffee extends Poi {

    private boolean mCounter;
    
    public PoiCoffee(JSONObject data) {
        super(Poi.PoiType.Coffee, data);

        // Unlike PoiBrunch, there is no null check here, so whatever getObjectAtKey returns goes
        // straight to getBoolFromString.
        String counter = (String) JsonUtils.getObjectAtKey(data, Constants.POI_COUNTER_KEY);
        this.mCounter = Utils.getBoolFromString(counter);
    }
    
    /**
     * @return counter
     */
    public boolean getCounter() {
        return mCounter;
    }
    
    /**
     * @param counter
     */
    public void setCounter(boolean counter) {
        this.mCounter = counter;
    }
    
    @Override
    public String toString() {
        String parentToString = super.toString();
        String replacedStr = parentToString.replace("}", "");

        StringBuilder sb = new StringBuilder();
        sb.append(replacedStr).append(',');
        appendKeyValue(sb, Constants.POI_COUNTER_KEY, String.valueOf(mCounter), true);
        sb.append('}');

        return sb.toString();
    }
}
