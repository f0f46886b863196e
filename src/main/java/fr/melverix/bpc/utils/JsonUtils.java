package fr.melverix.bpc.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilitaires permettant de désérialiser depuis Json
 */
public class JsonUtils {

    /**
     * Conversion d'une chaîne JSON en objet JSON
     * @param jsonString : chaine de texte JSON
     * @return un objet JSON ou null si erreur de parsing
     */
    public static JSONObject fromStringToJsonObject(String jsonString) {
        JSONObject jsonObj = null;
        try {
            // Malformed text is printed to stderr and becomes a null result, so callers must check
            // for null before use.
            jsonObj = new JSONObject(jsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Conversion d'une chaîne JSON en tableau JSON
     * @param jsonString : chaîne JSON
     * @return un tableau JSON ou null si erreur de parsing
     */
    public static JSONArray fromStringToJsonArray(String jsonString) {
        JSONArray jsonArr = null;
        try {
            jsonArr = new JSONArray(jsonString);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArr;
    }

    /**
     * Extraction d'un objet JSON depuis un tableau JSON
     * @param jsonArray : tableau JSON
     * @param index : index ou récupérer l'objet
     * @return un objet JSON ou null si erreur de parsing
     */
    public static JSONObject getJsonObjectFromJsonArray(JSONArray jsonArray, int index) {
        JSONObject jsonObjFromJsonArr = null;

        try {
            // Only JSONException is caught, so a null array still throws, while an out-of-range
            // index or a non-object element gives null.
            jsonObjFromJsonArr = jsonArray.getJSONObject(index);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObjFromJsonArr;
    }

    /**
     * Retourne un nombre (entier) depuis un tableau JSON
     * @param jsonArray : tableau JSON
     * @param index : index ou récupérer l'objet
     * @return nombre (entier) ou 0
     */
    public static int getIntFromJsonArray(JSONArray jsonArray, int index) {
        int num = 0;

        try {
            num = jsonArray.getInt(index);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Récupère une valeur depuis un objet JSON
     * @param jsonObj : objet contenant la valeur à récupérer
     * @param name : clé de la valeur
     * @return la valeur si elle existe, null sinon
     */
    public static Object getObjectAtKey(JSONObject jsonObj, String name) {
        // A key holding JSON null returns JSONObject.NULL, not Java null; null here means the key
        // is absent or the lookup failed.
        Object res = null;
        try {
            res = jsonObj.get(name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Récupérer une valeur numérique depuis un objet JSON
     * @param jsonObj       : objet contenant la valeur
     * @param name          : clé de la valeur
     * @return              : un entier ou 0
     */
    public static int getIntAtKey(JSONObject jsonObj, String name) {
        // 0 doubles as the failure value, so a missing key and a stored 0 look the same to the
        // caller.
        int res = 0;
        try {
            res = jsonObj.getInt(name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Récupérer une valeur d'un objet JSON
     * @param jsonObj       : objet de la valeur
     * @param name          : clé de la valeur
     * @return              : un double ou 0
     */
    public static double getDoubleAtKey(JSONObject jsonObj, String name) {
        // As with getIntAtKey, 0 comes back both for a stored 0 and for a missing or non-numeric
        // value.
        double res = 0;
        try {
            res = jsonObj.getDouble(name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
}
