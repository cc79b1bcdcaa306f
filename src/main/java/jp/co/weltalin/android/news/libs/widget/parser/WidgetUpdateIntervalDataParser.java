package jp.co.weltalin.android.news.libs.widget.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.libs.base.parser.DataParserException;
import jp.co.weltalin.android.news.libs.widget.data.WidgetUpdateIntervalData;

/**
 * Reads the widget update intervals: a JSON array whose items hold "id" and "interval"
 * (milliseconds), in the order the settings dialog lists them.
 */
public final class WidgetUpdateIntervalDataParser {

    private static final String KEY_ID = "id";
    private static final String KEY_INTERVAL = "interval";

    private WidgetUpdateIntervalDataParser() {
    }

    /**
     * @throws DataParserException when the text is null or not such an array
     */
    public static List<WidgetUpdateIntervalData> parse(String json) throws DataParserException {
        if (json == null) {
            throw new DataParserException("WidgetUpdateIntervalData parse failed: no json.", null);
        }
        List<WidgetUpdateIntervalData> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                WidgetUpdateIntervalData data = new WidgetUpdateIntervalData();
                data.setId(item.getInt(KEY_ID));
                data.setInterval(item.getLong(KEY_INTERVAL));
                list.add(data);
            }
        } catch (JSONException e) {
            throw new DataParserException("WidgetUpdateIntervalData parse failed.", e);
        }
        return list;
    }
}
