/*
 * Stores each POI category, and the list of bookmarked ids, in its own private app file. Each file
 * holds one JSON array string written through Java object serialization. Loaders read that string
 * back, parse it with JsonUtils and rebuild each element with the matching model constructor.
 * Savers turn each model's toString output into a JSON object, so the keys they write must be the
 * ones the constructors read. Each save replaces the whole file, so callers pass the full list and
 * not only the changes.
 */
package fr.melverix.bpc.archiver;

import android.content.Context;

import fr.melverix.bpc.models.PoiBeer;
import fr.melverix.bpc.models.PoiBrunch;
import fr.melverix.bpc.models.PoiCoffee;
import fr.melverix.bpc.utils.JsonUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import org.json.JSONArray;

public class Archiver {
    private static final String FILENAME_BDD_POI_BOOKMARKED = "PoiBookmark";
    private static final String FILENAME_BDD_POI_BEER = "PoiBeer";
    private static final String FILENAME_BDD_POI_COFFEE = "PoiCoffee";
    private static final String FILENAME_BDD_POI_BRUNCH = "PoiBrunch";

    //---------- Poi Beer ----------//
    public static ArrayList<PoiBeer> getPoiBeer(Context context) {
        // Returns an empty list, never null, when nothing was saved or the text does not parse
        // into an array; otherwise a saved array of 3 objects loads back as 3 PoiBeer instances,
        // in the same order.
        ArrayList<PoiBeer> listPoi = new ArrayList<PoiBeer>();

        String jsonStr = getListPoi(context, FILENAME_BDD_POI_BEER);
        if (jsonStr != null) {
            JSONArray jsonArray = JsonUtils.fromStringToJsonArray(jsonStr);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    // The PoiBeer constructor reads the keys that PoiBeer.toString writes, so
                    // saving and loading depend on those two staying in step.
                    listPoi.add(new PoiBeer(JsonUtils.getJsonObjectFromJsonArray(jsonArray, i)));
                }
            }
        }
        return listPoi;
    }

    /**
     * Each POI goes through its toString text, which is reparsed into a JSONObject before being
     * added. An empty list writes "[]" and so clears the saved beers.
     */
    public static void savePoiBeer(ArrayList<PoiBeer> listPoi, Context context) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < listPoi.size(); i++) {
            jsonArray.put(JsonUtils.fromStringToJsonObject(listPoi.get(i).toString()));
        }
        saveListPoi(jsonArray.toString(), FILENAME_BDD_POI_BEER, context);
    }
    //---------- Poi Beer ----------//

    //---------- Poi Coffee ----------//
    public static ArrayList<PoiCoffee> getPoiCoffee(Context context) {
        // Same load path as getPoiBeer, with each element rebuilt as a PoiCoffee.
        String jsonStr = getListPoi(context, FILENAME_BDD_POI_COFFEE);
        ArrayList<PoiCoffee> listPoi = new ArrayList<PoiCoffee>();

        if (jsonStr != null) {
            JSONArray jsonArray = JsonUtils.fromStringToJsonArray(jsonStr);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    listPoi.add(new PoiCoffee(JsonUtils.getJsonObjectFromJsonArray(jsonArray, i)));
                }
            }
        }
        return listPoi;
    }

    /**
     * Same save path as savePoiBeer, writing to the coffee file.
     */
    public static void savePoiCoffee(ArrayList<PoiCoffee> listPoi, Context context) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < listPoi.size(); i++) {
            jsonArray.put(JsonUtils.fromStringToJsonObject(listPoi.get(i).toString()));
        }
        saveListPoi(jsonArray.toString(), FILENAME_BDD_POI_COFFEE, context);
    }
    //---------- Poi Coffee ----------//

    //---------- Poi Brunch ----------//
    public static ArrayList<PoiBrunch> getPoiBrunch(Context context) {
        // Same load path as getPoiBeer, with each element rebuilt as a PoiBrunch.
        String jsonStr = getListPoi(context, FILENAME_BDD_POI_BRUNCH);
        ArrayList<PoiBrunch> listPoi = new ArrayList<PoiBrunch>();

        if (jsonStr != null) {
            JSONArray jsonArray = JsonUtils.fromStringToJsonArray(jsonStr);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    listPoi.add(new PoiBrunch(JsonUtils.getJsonObjectFromJsonArray(jsonArray, i)));
                }
            }
        }
        return listPoi;
    }

    /**
     * Same save path as savePoiBeer, writing to the brunch file.
     */
    public static void savePoiBrunch(ArrayList<PoiBrunch> listPoi, Context context) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < listPoi.size(); i++) {
            jsonArray.put(JsonUtils.fromStringToJsonObject(listPoi.get(i).toString()));
        }
        saveListPoi(jsonArray.toString(), FILENAME_BDD_POI_BRUNCH, context);
    }
    //---------- Poi Brunch ----------//

    //---------- Poi Bookmarked ----------//
    public static ArrayList<Integer> getPoiBookMarked(Context context) {
        // Bookmarks hold only POI ids, read back as ints in saved order; an absent or unreadable
        // file gives an empty list.
        String jsonStr = getListPoi(context, FILENAME_BDD_POI_BOOKMARKED);

        ArrayList<Integer> listId = new ArrayList<Integer>();
        if (jsonStr != null) {
            JSONArray jsonArray = JsonUtils.fromStringToJsonArray(jsonStr);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    listId.add(JsonUtils.getIntFromJsonArray(jsonArray, i));
                }
            }
        }
        return listId;
    }

    /**
     * Integers go into the array directly, with no toString round-trip, and duplicates are written
     * as given.
     */
    public static void savePoiBookmarked(ArrayList<Integer> listPoi, Context context) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < listPoi.size(); i++) {
            jsonArray.put(listPoi.get(i));
        }
        saveListPoi(jsonArray.toString(), FILENAME_BDD_POI_BOOKMARKED, context);
    }
    //---------- Poi Bookmarked ----------//

    private static String getListPoi(Context context, String filename) {
        // Null is the only "no data" signal here: every caught read failure leaves it null, and
        // each loader then returns an empty list.
        String jsonString = null;
        ObjectInputStream ois;
        // Before the first save, openFileInput throws FileNotFoundException, and that counts as no
        // data. The file is closed whether or not the read succeeds.
        try (FileInputStream fis = context.openFileInput(filename)) {
            ois = new ObjectInputStream(fis);
            // The cast expects the single String written by saveListPoi; a different object type
            // raises ClassCastException, which is not among the caught exceptions.
            jsonString = (String) ois.readObject();
            ois.close();
        } catch (FileNotFoundException ex) {
        } catch (StreamCorruptedException ex){
        } catch (IOException e) {
        } catch (ClassNotFoundException ex){
        }
        return jsonString;
    }

    /**
     * The text is wrapped in Java object serialization rather than written as plain characters,
     * which is why getListPoi must read it back with ObjectInputStream.
     */
    private static void saveListPoi(String jsonString, String filename, Context context) {
        ObjectOutputStream oos;
        // Write errors are caught and dropped, so callers get no signal that the save failed.
        // MODE_PRIVATE replaces any earlier content and keeps the file to this app. The file is
        // closed whether or not the write succeeds.
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            oos = new ObjectOutputStream(fos);
            oos.writeObject(jsonString);
            oos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }
}
