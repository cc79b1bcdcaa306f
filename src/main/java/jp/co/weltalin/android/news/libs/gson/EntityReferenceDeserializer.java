/*
 * Gson deserializer for String fields: it takes the element's string value and returns it with
 * entity references decoded by NewsTextUtil.decodeEntityReferences.
 */
package jp.co.weltalin.android.news.libs.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import jp.co.weltalin.android.news.libs.tools.NewsTextUtil;

public class EntityReferenceDeserializer implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return NewsTextUtil.decodeEntityReferences(json.getAsString());
    }

}
