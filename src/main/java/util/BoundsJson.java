package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view's place and size as the view walkers report it: x and y on the screen, width and height.
 */
public final class BoundsJson {

    private BoundsJson() {
    }

    public static JSONObject create(int x, int y, int width, int height) {
        JSONObject data = new JSONObject();
        try {
            data.put("x", x);
            data.put("y", y);
            data.put("width", width);
            data.put("height", height);
        } catch (JSONException e) {
            // put only fails for a null key or a non-finite double, which cannot happen here
        }
        return data;
    }
}
