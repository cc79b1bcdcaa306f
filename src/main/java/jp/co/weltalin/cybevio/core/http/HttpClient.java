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

import okhttp3.A_2;
import okhttp3.Protocol;
import okhttp3.r_2;
import okhttp3.s_2;
import okhttp3.u_2;
import okhttp3.x_2;
import okhttp3.y_2;

/**
 * Every get or post builds a new client and overwrites the response fields, so an instance holds
 * only the last response; concurrent calls would overwrite each other.
 */
public class HttpClient {

    private static u_2 sharedClient;

    private x_2 client = null;
    private List<String> cookies;
    private long serverDate = 0;
    /**
     * Read by buildClient on every request, so a change takes effect on the next get or post.
     */
    private int timeoutMillis = 30 * 1000;
    private okhttp3.b_2 cache = null;
    private u_2 interceptor = null;
    private int statusCode = 0;
    private String message = "";
    private String body = "";
    private HttpHeaders responseHeaders = new HttpHeaders();

    private x_2 buildClient() {
        x_2.a_2 builder = new x_2.a_2()
                .M(Arrays.asList(Protocol.HTTP_1_1))
                .g(false)
                .h(false)
                .f(timeoutMillis, TimeUnit.MILLISECONDS)
                .N(timeoutMillis, TimeUnit.MILLISECONDS);
        // Only a non-null shared client is passed to the builder.
        if(sharedClient != null) {
            builder.b(sharedClient);
        }
        if(interceptor != null) {
            builder.a(interceptor);
        }
        if(cache != null) {
            builder.c(cache);
        }
        return builder.d();
    }

    /**
     * Must run inside the try block of get or post, before the response is closed, or the body can
     * no longer be read.
     */
    private void readResponse(A_2 response) throws IOException {
        message = response.H();
        statusCode = response.k();
        responseHeaders = convertHeaders(response.B());
        // A Date value that does not match the format throws IllegalArgumentException, which is
        // not an IOException.
        serverDate = parseDate(response.s("date"));
        cookies = response.A("Set-Cookie");
        if(response.b() != null) {
            body = response.b().m();
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    HttpHeaders convertHeaders(@NonNull s_2 okHeaders) {
        HttpHeaders httpHeaders = new HttpHeaders();
        for (String name : okHeaders.e()) {
            httpHeaders.put(name, okHeaders.b(name));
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
     * Parses an HTTP date to epoch seconds; "Sun, 06 Nov 1994 08:49:37 GMT" gives 784111777.
     * Locale.US lets English day and month names parse on any device locale.
     */
    long parseDate(String string) {
        DateFormat dateFormat = new SimpleDateFormat(
                "EEE',' dd MMM yyyy HH:mm:ss zzz", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.setCalendar(new GregorianCalendar());
        try {
            // Integer division drops the milliseconds.
            return dateFormat.parse(string).getTime() / 1000L;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @WorkerThread
    public void get(@NonNull String url, @Nullable HttpParameters parameters, @Nullable HttpHeaders headers) throws IOException {
        client = buildClient();
        if(parameters != null) {
            String query = parameters.toQueryString();
            // The query is appended only when not blank, and with "?", so the url must not already
            // carry a query.
            url += query.trim().length() == 0 ? "" : "?" + query;
        }
        // Null headers become an empty header set.
        s_2 headers_ = (headers==null) ? new HttpHeaders().toOkhttpHeaders() : headers.toOkhttpHeaders();
        y_2 request = new y_2.a_2()
                .k(url)
                .f(headers_)
                .b();
        try (A_2 response = client.a(request).execute()) {
            readResponse(response);
        }
    }

    @WorkerThread
    public void post(@NonNull String url, @Nullable HttpParameters parameters, @Nullable HttpHeaders headers) throws IOException {
        client = buildClient();
        r_2.a_2 formBuilder = new r_2.a_2();
        if(parameters != null) {
            for (Map.Entry<String, String> e : parameters.entrySet()) {
                // Null-valued parameters and headers are skipped, not sent.
                if (e.getValue() != null) {
                    formBuilder.a(e.getKey(), e.getValue());
                }
            }
        }
        // A form body is always sent, empty when parameters is null.
        r_2 formBody = formBuilder.c();
        y_2.a_2 builder = new y_2.a_2()
                .k(url)
                .h(formBody);
        if(headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    builder.a(e.getKey(), e.getValue());
                }
            }
        }
        y_2 request = builder.b();
        try (A_2 response = client.a(request).execute()) {
            readResponse(response);
        }
    }

    public void setInterceptor(u_2 interceptor) {
        this.interceptor = interceptor;
    }

    public void setCache(okhttp3.b_2 cache) {
        this.cache = cache;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
