package ergo.common.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class for JSONObject/JSONArray.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /**
     * Use this method instead of JSONObject#optString to get null for a "null" value.
     *
     * @return the string value, or null if it is "null"
     */
    public static String optString(JSONObject jsonObject, String key) {
        // A missing key gives "", while JSON null or the string "null" both give null.
        String str = jsonObject.optString(key);
        if (TextUtils.equals(str, "null")) {
            str = null;
        }
        return str;
    }

    /**
     * Use this method instead of JSONArray#optString to get null for a "null" value.
     *
     * @return the string value, or null if it is "null"
     */
    public static String optString(JSONArray jsonArray, int index) {
        // Same mapping as the JSONObject overload; an out-of-range index gives "".
        String str = jsonArray.optString(index);
        if (TextUtils.equals(str, "null")) {
            str = null;
        }
        return str;
    }
}
