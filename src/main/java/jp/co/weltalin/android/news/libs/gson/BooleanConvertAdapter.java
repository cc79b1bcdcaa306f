/*
 * Gson adapter that reads a Boolean given in JSON as a boolean, a number, a string or null, and
 * writes it back as a plain boolean or null.
 */
package jp.co.weltalin.android.news.libs.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanConvertAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // Only values above zero become true, so 1 gives true and 0 or -1 give false.
                return in.nextInt() > 0;
            case NULL:
                in.nextNull();
                return null;
            case STRING:
                // parseBoolean is true only for "true" in any letter case, so "1" or "yes" give
                // false.
                return Boolean.parseBoolean(in.nextString());
            default:
                throw new IllegalStateException(
                        "Expected BOOLEAN or NUMBER but was " + in.peek());
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value);
    }

}
