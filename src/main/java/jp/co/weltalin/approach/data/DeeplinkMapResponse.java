/*
 * Wraps a deeplink map reply as a JSONObject and turns the array under a given key into
 * DeeplinkMapData entries. The second constructor builds the same shape from an existing array, so
 * parseMaps(key) works for both.
 */
package jp.co.weltalin.approach.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <PRE>
 * A response holding lists of Deeplink maps.
 * </PRE>
 */
public class DeeplinkMapResponse {

    private JSONObject json;

    /**
     * Constructor
     */
    public DeeplinkMapResponse(String bodyStr) throws JSONException {
        json = new JSONObject(bodyStr);
    }

    public DeeplinkMapResponse(String key, JSONArray jsonArray) throws JSONException {
        json = new JSONObject();
        json.put(key, jsonArray);
    }

    public List<DeeplinkMapData> parseMaps(String key) {
        List<DeeplinkMapData> maps = new ArrayList<>();

        JSONArray matchedArray = json.optJSONArray(key);
        // A missing key, or a value that is not an array, yields an empty list.
        if (matchedArray == null) {
            return maps;
        }

        for (int i = 0; i < matchedArray.length(); i++) {
            // Each element is expected to be a JSON object.
            JSONObject mapJSON = (JSONObject) matchedArray.opt(i);
            maps.add(new DeeplinkMapData(mapJSON));
        }
        return maps;
    }

    public JSONObject getJson() {
        return json;
    }
}
