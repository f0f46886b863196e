/*
 * Persists three string values, one each for beer, coffee and brunch points, in a private
 * SharedPreferences file named by APP_KEY. Each public getter and saver pair passes its own fixed
 * key to the shared getData and saveData helpers.
 */
package fr.melverix.bpc.DataSaver;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSaver {

    /**
     * Changing this name or any key below leaves values saved under the old name unread.
     */
    public static String APP_KEY = "bpc";
    public static String POI_BEER_KEY = "beer";
    public static String POI_COFFEE_KEY = "coffee";
    public static String POI_BRUNCH_KEY = "brunch";

    public static String getPoiBeerHash(Context context){
        return getData(DataSaver.POI_BEER_KEY, context);
    }

    public static void savePoiBeerHash(String hash, Context context){
        saveData(hash, DataSaver.POI_BEER_KEY, context);
    }

    public static String getPoiCoffeeHash(Context context){
        return getData(DataSaver.POI_COFFEE_KEY, context);
    }

    public static void savePoiCoffeeHash(String hash, Context context){
        saveData(hash, DataSaver.POI_COFFEE_KEY, context);
    }

    public static String getPoiBrunchHash(Context context){
        return getData(DataSaver.POI_BRUNCH_KEY, context);
    }

    public static void savePoiBrunchHash(String hash, Context context){
        saveData(hash, DataSaver.POI_BRUNCH_KEY, context);
    }

    /**
     * Returns an empty string when nothing has been saved for the key yet.
     */
    private static String getData(String key, Context context){
        SharedPreferences settings = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getData already sees the new value.
     */
    private static void saveData(String hash, String key, Context context){
        SharedPreferences settings = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, hash);
        editor.apply();
    }
}
