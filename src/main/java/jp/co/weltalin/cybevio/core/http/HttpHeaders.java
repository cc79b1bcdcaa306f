/*
 * Keeps HTTP headers as a name-to-value map holding one value per name, and converts them to
 * OkHttp headers or to a printable block of text. HttpClient uses it both for request headers and
 * for the response headers it exposes.
 */
package jp.co.weltalin.cybevio.core.http;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

public class HttpHeaders extends HashMap<String, String> {

    private static final long serialVersionUID = 1;

    public void addCookie(String cookie) {
        if(!TextUtils.isEmpty(cookie)) {
            // put replaces any earlier Cookie entry, so only the last cookie string passed is
            // kept; null or empty input changes nothing.
            put("Cookie", cookie);
        }
    }

    @Nullable
    public Integer getCacheControlMaxAge() {
        String cacheControl = get("Cache-Control");
        if(cacheControl == null) {
            return null;
        }
        // Finds the first max-age directive, so "public, max-age=300" gives 300; a value beyond
        // int range makes Integer.valueOf throw NumberFormatException.
        Matcher matcher = Pattern.compile("max-age=(\\d+)").matcher(cacheControl);
        if(matcher.find()) {
            return Integer.valueOf(matcher.group(1));
        }
        return null;
    }

    public String toHeaderString() {
        StringBuilder builder = new StringBuilder();
        String separator = "";
        // Lines come in HashMap iteration order and are joined by newlines, with no trailing
        // newline.
        for (Map.Entry<String, String> entry : this.entrySet()) {
            builder.append(separator).append(entry.getKey()).append(": ").append(entry.getValue());
            separator = "\n";
        }
        return builder.toString();
    }

    Headers toOkhttpHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for(Map.Entry<String, String> entry : this.entrySet()) {
            if(entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
