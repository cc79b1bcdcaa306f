/*
 * Performs blocking HTTP/1.1 GET and form POST requests with OkHttp and keeps the outcome of the
 * latest one on the instance. Each get or post builds a fresh OkHttpClient from the current
 * timeout, interceptor and cache, so the setters must be called before the request they should
 * affect. After the call, readResponse copies the status, message, headers, parsed Date,
 * Set-Cookie values and body text into fields that the getters return. A later request overwrites
 * them.
 */
package jp.co.weltalin.cybevio.core.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.Protocol;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    private static Interceptor sharedClient;

    private OkHttpClient client = null;
    private List<String> cookies;
    private long serverDate = 0;
    /**
     * Used for both the connect and read timeouts; defaults to 30 seconds.
     */
    private int timeoutMillis = 30 * 1000;
    private okhttp3.Cache cache = null;
    private Interceptor interceptor = null;
    private int statusCode = 0;
    private String message = "";
    private String body = "";
    private HttpHeaders responseHeaders = new HttpHeaders();

    /**
     * Redirects are not followed, so a 3xx response reaches readResponse with its own status code
     * and headers instead of the target's.
     */
    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .followRedirects(false)
                .followSslRedirects(false)
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        if(sharedClient != null) {
            builder.addNetworkInterceptor(sharedClient);
        }
        // The application interceptor runs once per call, while a network interceptor added above
        // sees each request as it goes to the network.
        if(interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        if(cache != null) {
            builder.cache(cache);
        }
        return builder.build();
    }

    /**
     * Must run while the response is still open: the body string is read here, before the
     * try-with-resources in get or post closes the response. A Date header that does not parse
     * raises IllegalArgumentException, which escapes get and post alongside IOException.
     */
    private void readResponse(Response response) throws IOException {
        message = response.message();
        statusCode = response.code();
        responseHeaders = convertHeaders(response.headers());
        serverDate = parseDate(response.header("date"));
        // Read separately because convertHeaders keeps only one value per name, while headers()
        // returns every Set-Cookie value.
        cookies = response.headers("Set-Cookie");
        if(response.body() != null) {
            body = response.body().string();
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    HttpHeaders convertHeaders(@NonNull Headers okHeaders) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Headers.get returns the last value for a name, so repeated headers collapse to one
        // entry; keys keep the server's spelling, and lookups on the resulting HashMap are
        // case-sensitive.
        for (String name : okHeaders.names()) {
            httpHeaders.put(name, okHeaders.get(name));
        }
        return httpHeaders;
    }

    public String getBody() { return body; }

    /**
     * Set-Cookieレスポンスヘッダを取得します。
     */
    public List<String> getCookies() {
        return cookies;
    }

    public long getServerDate() { return serverDate; }

    /**
     * レスポンスヘッダを取得します。
     */
    public HttpHeaders getHeaders() {
        return responseHeaders;
    }

    public int getStatusCode() { return statusCode; }

    public String getMessage() {return message; }

    /**
     * Parses an RFC 1123 date in GMT into epoch seconds, not milliseconds; for example "Sun, 06
     * Nov 1994 08:49:37 GMT" gives 784111777.
     */
    long parseDate(String string) {
        DateFormat dateFormat = new SimpleDateFormat(
                "EEE',' dd MMM yyyy HH:mm:ss zzz", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.setCalendar(new GregorianCalendar());
        try {
            return dateFormat.parse(string).getTime() / 1000L;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @WorkerThread
    public void get(@NonNull String url, @Nullable HttpParameters parameters, @Nullable HttpHeaders headers) throws IOException {
        // The URL is passed through SignInBaseUrl.get before anything else, so callers supply the
        // value that method expects.
        url = SignInBaseUrl.get(url);
        client = buildClient();
        if(parameters != null) {
            String query = parameters.toQueryString();
            // A blank query string adds nothing; otherwise "?" and the query are appended, so
            // parameters giving "a=1&b=2" turn url into url?a=1&b=2.
            url += query.trim().length() == 0 ? "" : "?" + query;
        }
        // Null headers become an empty header set; entries with null values are dropped by
        // toOkhttpHeaders.
        Headers headers_ = (headers==null) ? new HttpHeaders().toOkhttpHeaders() : headers.toOkhttpHeaders();
        Request request = new Request.Builder()
                .url(url)
                .headers(headers_)
                .build();
        try (Response response = client.newCall(request).execute()) {
            readResponse(response);
        }
    }

    @WorkerThread
    public void post(@NonNull String url, @Nullable HttpParameters parameters, @Nullable HttpHeaders headers) throws IOException {
        url = SignInBaseUrl.get(url);
        client = buildClient();
        // Parameters are sent as a form-urlencoded body; entries with null values are left out
        // rather than sent empty.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if(parameters != null) {
            for (Map.Entry<String, String> e : parameters.entrySet()) {
                if (e.getValue() != null) {
                    formBuilder.add(e.getKey(), e.getValue());
                }
            }
        }
        FormBody formBody = formBuilder.build();
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(formBody);
        // Headers are added one entry at a time, and null values are skipped, as toOkhttpHeaders
        // does for get.
        if(headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
            }
        }
        Request request = builder.build();
        try (Response response = client.newCall(request).execute()) {
            readResponse(response);
        }
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setCache(okhttp3.Cache cache) {
        this.cache = cache;
    }

    /**
     * Only buildClient reads this value, so a change applies from the next get or post.
     */
    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
