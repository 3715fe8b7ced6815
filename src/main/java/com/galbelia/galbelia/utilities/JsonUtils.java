package com.galbelia.galbelia.utilities;

import org.json.JSONObject;

/**
 * Reads one value of a JSON object by key. An absent key or a JSON null gives the type's empty
 * value ("", 0 or false) instead of an exception.
 */
public class JsonUtils {

    /**
     * Any value is returned as text, so a number 12 gives "12".
     */
    public static String getJsonValueFromKey(JSONObject jsonObject, String key) {
        // Android's optString turns JSON null into the text "null", so that case is caught here
        // first.
        if (jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key);
    }

    /**
     * A number or numeric text is read as an int, dropping any fraction; other text gives 0.
     */
    public static int getIntegerValueFromJsonKey(JSONObject jsonObject, String key) {
        if (jsonObject.isNull(key)) {
            return 0;
        }
        // Text "12.7" gives 12; "abc" gives 0.
        return jsonObject.optInt(key);
    }

    /**
     * true and "true" give true; anything else gives false.
     */
    public static boolean getBooleanValueFromJsonKey(JSONObject jsonObject, String key) {
        if (jsonObject.isNull(key)) {
            return false;
        }
        // A number such as 1 gives false.
        return jsonObject.optBoolean(key);
    }
}
