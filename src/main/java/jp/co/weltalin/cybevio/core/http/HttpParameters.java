package jp.co.weltalin.cybevio.core.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters by name. get sends them as a query string and post as a form body; a later
 * put replaces the earlier value of the same name.
 */
public class HttpParameters extends HashMap<String, String> {

    private static final long serialVersionUID = 1;

    /**
     * URL-encodes every entry whose value is not null and joins them with "&", e.g. "a=1&b=x%20y";
     * empty when no entry has a value.
     */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        String separator = "";
        for (Map.Entry<String, String> entry : this.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                builder.append(separator)
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            separator = "&";
        }
        return builder.toString();
    }
}
