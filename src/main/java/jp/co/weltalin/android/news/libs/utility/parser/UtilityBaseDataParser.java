package jp.co.weltalin.android.news.libs.utility.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.news.libs.base.parser.DataParserException;
import jp.co.weltalin.android.news.libs.utility.data.UtilityBaseData;

/**
 * Turns the utility response into {@link UtilityBaseData} rows: each member of the response whose
 * value is a JSON object (weather, newspaper, sports, campaign, ...) becomes one row, its key as the
 * id and its JSON as the data.
 */
public final class UtilityBaseDataParser {

    private UtilityBaseDataParser() {
    }

    /**
     * @throws DataParserException when the response is null or not a JSON object
     */
    public static List<UtilityBaseData> parse(org.json.JSONObject json) throws DataParserException {
        if (json == null) {
            throw new DataParserException("UtilityBaseData parse failed: no json.", null);
        }
        try {
            JsonObject root = JsonParser.parseString(json.toString()).getAsJsonObject();
            List<UtilityBaseData> list = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (entry.getValue().isJsonObject()) {
                    list.add(new UtilityBaseData(entry.getKey(), entry.getValue().toString()));
                }
            }
            return list;
        } catch (JsonParseException | IllegalStateException e) {
            throw new DataParserException("UtilityBaseData parse failed.", e);
        }
    }
}
