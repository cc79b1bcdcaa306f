package jp.co.weltalin.android.news.libs.spot.parser;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.j256.ormlite.field.DatabaseField;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.news.libs.base.parser.DataParserException;
import jp.co.weltalin.android.news.libs.spot.data.SpotData;

/**
 * Reads the spots of the utility response: the array under "spot", each item keyed by the column
 * names that {@link SpotData} declares. The deep link is kept as its JSON string, as the table
 * stores it.
 */
public final class SpotDataParser {

    private static final String KEY_DEEP_LINK = "deeplink_data";

    /** Gson that reads each field of {@link SpotData} under its column name. */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    DatabaseField column = f.getAnnotation(DatabaseField.class);
                    return column != null && !column.columnName().isEmpty() ? column.columnName() : f.getName();
                }
            })
            .create();

    private SpotDataParser() {
    }

    /**
     * @return the spots; an empty list when the response holds none
     * @throws DataParserException when the response is null or the spots are not well formed
     */
    public static List<SpotData> parse(JSONObject json) throws DataParserException {
        if (json == null) {
            throw new DataParserException("SpotData parse failed: no json.", null);
        }
        List<SpotData> list = new ArrayList<>();
        try {
            JsonObject root = JsonParser.parseString(json.toString()).getAsJsonObject();
            JsonElement spots = root.get("spot");
            if (spots == null || !spots.isJsonArray()) {
                return list;
            }
            for (JsonElement element : spots.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                JsonElement deepLink = item.remove(KEY_DEEP_LINK);
                SpotData spot = GSON.fromJson(item, SpotData.class);
                if (deepLink != null && !deepLink.isJsonNull()) {
                    spot.setDeepLinkJson(deepLink.isJsonPrimitive() ? deepLink.getAsString() : deepLink.toString());
                }
                list.add(spot);
            }
        } catch (JsonParseException | IllegalStateException e) {
            throw new DataParserException("SpotData parse failed.", e);
        }
        return list;
    }
}
