/*
 * STAND-IN SIGN-IN SERVER - not the real sign-in service, which is not rebuilt.
 * A plain local HTTP server (JDK HttpServer) on 127.0.0.1 that answers the calls the sign-in SDK
 * (jp.co.weltalin.cybevio) makes, in the shapes it parses, once the SDK's base-URL setting
 * (system property cybevio.baseUrl, SignInBaseUrl) points at it:
 *   GET  /cybevio/v2/authorization  the authorization page: signs the held user in (web session cookie
 *                                   _n) and redirects to redirect_uri with code, id_token and state;
 *                                   prompt=none without a session redirects with error=login_required;
 *                                   prompt=login and select_account sign in the held user afresh
 *   POST /cybevio/v2/token, /v2/token  grant_type authorization_code (a code it issued, once) and
 *                                   refresh_token (a refresh token it issued and has not revoked)
 *   GET  /cybevio/v2/attribute      user info for a Bearer access token it issued and is unexpired
 *   POST /connect/v2/slogin         the session login (slogin): a deep-link token it issued with its snonce
 *                                   (login_type deeplink), or an unexpired access token it issued
 *                                   (suggest), redirects to the result URL with a one-time ticket; else
 *                                   to /cybevio/v2/slogin/error?code=10500 (sign in again)
 *   GET  /cybevio/v2/slogin/result  exchanges the ticket for the web session cookie _n
 * Tokens are random strings it remembers; ID tokens are JWTs (HMAC-SHA256 with its own key) whose claims
 * are the ones the SDK reads (user_id, name, nonce, exp in epoch seconds). The browser step is the host's:
 * a test loads the authorization URL here, as the WebView would, and hands the redirect to the app.
 */
package signinserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static API for tests: {@link #start()}, {@link #stop()}, {@link #baseUrl()}, {@link #signInAs} (the user
 * whom the authorization page signs in), {@link #expireAccessTokens()}, {@link #revokeRefreshTokens()},
 * {@link #requestLog()}, {@link #reset()}. By hand: {@code java -cp target/classes signinserver.SignInServer [port]}.
 */
public final class SignInServer {

    public static final long ACCESS_TOKEN_SECONDS = 3600;
    public static final long ID_TOKEN_SECONDS = 30L * 24 * 3600;

    private static HttpServer server;
    private static final byte[] KEY = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    // ---- state (guarded by SignInServer.class) ----
    private static String userId;
    /** user id -> display name, of each user the authorization page has signed in */
    private static final Map<String, String> names = new HashMap<>();
    /** code -> {user, client_id, redirect_uri, nonce} */
    private static final Map<String, Map<String, String>> codes = new HashMap<>();
    /** access token -> user; its expiry in epoch seconds */
    private static final Map<String, String> accessTokens = new HashMap<>();
    private static final Map<String, Long> accessTokenExpiry = new HashMap<>();
    /** refresh token -> user, while not revoked */
    private static final Map<String, String> refreshTokens = new HashMap<>();
    /** web session (_n cookie) -> user */
    private static final Map<String, String> sessions = new HashMap<>();
    private static final List<String> requestLog = new ArrayList<>();
    /** deep-link token -> {user, snonce}, until used */
    private static final Map<String, Map<String, String>> deepLinkTokens = new HashMap<>();
    /** slogin ticket -> user, until exchanged */
    private static final Map<String, String> tickets = new HashMap<>();

    private SignInServer() {
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts on 127.0.0.1 with a free port; returns {@link #baseUrl()}. Restarts if running. */
    public static synchronized String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        stop();
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", SignInServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return baseUrl();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Forgets every code, token and session; the held user is the default one again. */
    public static synchronized void reset() {
        userId = "standin01";
        names.clear();
        names.put(userId, "Stand-in User");
        codes.clear();
        accessTokens.clear();
        accessTokenExpiry.clear();
        refreshTokens.clear();
        sessions.clear();
        requestLog.clear();
        deepLinkTokens.clear();
        tickets.clear();
    }

    /** The user whom the authorization page signs in from now on. */
    public static synchronized void signInAs(String id, String name) {
        userId = id;
        names.put(id, name);
    }

    /** Every access token issued so far is expired from now on (as time passing would do). */
    public static synchronized void expireAccessTokens() {
        accessTokenExpiry.replaceAll((token, exp) -> now() - 1);
    }

    /** Every refresh token issued so far is revoked: a refresh with it is refused (invalid_grant). */
    public static synchronized void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    /**
     * The query a sign-in page puts on its link to the app for the held user ("dltoken=...&snonce=..."): a
     * deep-link token (a JWT with the user's id and alias) and its session nonce, which slogin accepts once.
     */
    public static synchronized String deepLinkQuery() {
        String snonce = "sn" + UUID.randomUUID().toString().replace("-", "");
        String token = jwt("{\"iss\":\"" + baseUrl() + "\",\"user_id\":\"" + userId + "\",\"alias\":\"" + userId
                + "\",\"nonce\":\"" + snonce + "\",\"iat\":" + now() + ",\"exp\":" + (now() + 600) + ",\"dl_flag\":1}");
        Map<String, String> grant = new HashMap<>();
        grant.put("user", userId);
        grant.put("snonce", snonce);
        deepLinkTokens.put(token, grant);
        return "dltoken=" + enc(token) + "&snonce=" + enc(snonce);
    }

    /** "METHOD path" of each request served, oldest first. */
    public static synchronized List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            synchronized (SignInServer.class) {
                requestLog.add(exchange.getRequestMethod() + " " + path);
            }
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            if (path.equals("/cybevio/v2/authorization")) {
                authorize(exchange, query);
            } else if (path.equals("/cybevio/v2/token") || path.equals("/v2/token")) {
                token(exchange, parseForm(readBody(exchange.getRequestBody())));
            } else if (path.equals("/cybevio/v2/attribute")) {
                userInfo(exchange);
            } else if (path.equals("/connect/v2/slogin")) {
                slogin(exchange, parseForm(readBody(exchange.getRequestBody())));
            } else if (path.equals("/cybevio/v2/slogin/result")) {
                sloginResult(exchange, query);
            } else {
                send(exchange, 404, "{\"error\":\"not_found\"}");
            }
        } finally {
            exchange.close();
        }
    }

    private static synchronized void authorize(HttpExchange exchange, Map<String, String> q) throws IOException {
        String redirectUri = q.get("redirect_uri");
        String clientId = q.get("client_id");
        if (redirectUri == null || clientId == null || q.get("state") == null || q.get("nonce") == null) {
            send(exchange, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String session = cookie(exchange, "_n");
        String user = session != null ? sessions.get(session) : null;
        StringBuilder location = new StringBuilder(redirectUri).append('?');
        if (user == null && "none".equals(q.get("prompt"))) {
            location.append("error=login_required&state=").append(enc(q.get("state")));
        } else {
            // prompt=login signs in again; prompt=select_account is the page where the user picks an account
            if (user == null || "login".equals(q.get("prompt")) || "select_account".equals(q.get("prompt"))) {
                user = userId;
                session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, user);
                exchange.getResponseHeaders().add("Set-Cookie", "_n=" + session + "; Path=/");
            }
            String code = "code" + UUID.randomUUID().toString().replace("-", "");
            Map<String, String> grant = new HashMap<>();
            grant.put("user", user);
            grant.put("client_id", clientId);
            grant.put("redirect_uri", redirectUri);
            codes.put(code, grant);
            location.append("code=").append(code)
                    .append("&id_token=").append(idToken(user, clientId, q.get("nonce")))
                    .append("&state=").append(enc(q.get("state")));
            if (q.get("service_url") != null) {
                location.append("&service_url=").append(enc(q.get("service_url")));
            }
        }
        exchange.getResponseHeaders().add("Location", location.toString());
        send(exchange, 302, "");
    }

    private static synchronized void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String user = null;
        String refreshToken = form.get("refresh_token");
        String idToken = null;
        if ("authorization_code".equals(form.get("grant_type"))) {
            Map<String, String> grant = codes.remove(String.valueOf(form.get("code")));
            if (grant != null && grant.get("client_id").equals(form.get("client_id"))
                    && grant.get("redirect_uri").equals(form.get("redirect_uri"))) {
                user = grant.get("user");
                refreshToken = "rt" + UUID.randomUUID().toString().replace("-", "");
                refreshTokens.put(refreshToken, user);
                idToken = idToken(user, form.get("client_id"), null);
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            user = refreshToken != null ? refreshTokens.get(refreshToken) : null;
        }
        if (user == null) {
            send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"The grant is invalid, expired or revoked.\"}");
            return;
        }
        String accessToken = "at" + UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(accessToken, user);
        accessTokenExpiry.put(accessToken, now() + ACCESS_TOKEN_SECONDS);
        send(exchange, 200, "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"Bearer\",\"expires_in\":\""
                + ACCESS_TOKEN_SECONDS + "\",\"refresh_token\":\"" + refreshToken + "\""
                + (idToken != null ? ",\"id_token\":\"" + idToken + "\"" : "") + "}");
    }

    private static synchronized void userInfo(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        String user = accessTokens.get(token);
        if (user == null || accessTokenExpiry.get(token) < now()) {
            send(exchange, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        send(exchange, 200, "{\"sub\":\"" + user + "\",\"name\":\"" + names.getOrDefault(user, user) + "\"}");
    }

    private static synchronized void slogin(HttpExchange exchange, Map<String, String> form) throws IOException {
        String token = String.valueOf(form.get("token"));
        String user = null;
        if ("deeplink".equals(form.get("login_type"))) {
            Map<String, String> grant = deepLinkTokens.get(token);
            if (grant != null && grant.get("snonce").equals(form.get("snonce"))) {
                deepLinkTokens.remove(token);
                user = grant.get("user");
            }
        } else if (accessTokens.containsKey(token) && accessTokenExpiry.get(token) >= now()) {
            user = accessTokens.get(token);
        }
        String location;
        if (user == null || form.get("client_id") == null || form.get("redirect_uri") == null) {
            location = baseUrl() + "/cybevio/v2/slogin/error?code=10500";
        } else {
            String ticket = "tk" + UUID.randomUUID().toString().replace("-", "");
            tickets.put(ticket, user);
            location = baseUrl() + "/cybevio/v2/slogin/result?ticket=" + ticket;
        }
        exchange.getResponseHeaders().add("Location", location);
        send(exchange, 302, "");
    }

    private static synchronized void sloginResult(HttpExchange exchange, Map<String, String> q) throws IOException {
        String user = tickets.remove(String.valueOf(q.get("ticket")));
        if (user == null) {
            send(exchange, 400, "{\"error\":\"invalid_ticket\"}");
            return;
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user);
        exchange.getResponseHeaders().add("Set-Cookie", "_n=" + session + "; Path=/");
        send(exchange, 200, "{}");
    }

    /** A JWT whose payload holds the claims the SDK reads; signed with the server's own key. */
    private static String idToken(String user, String clientId, String nonce) {
        long iat = now();
        return jwt("{\"iss\":\"" + baseUrl() + "\",\"user_id\":\"" + user + "\",\"name\":\""
                + names.getOrDefault(user, user) + "\",\"aud\":\"" + clientId + "\""
                + (nonce != null ? ",\"nonce\":\"" + nonce + "\"" : "")
                + ",\"iat\":" + iat + ",\"exp\":" + (iat + ID_TOKEN_SECONDS) + "}");
    }

    /** The payload signed as a JWT (HMAC-SHA256) with the server's own key. */
    private static String jwt(String payload) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signingInput = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return signingInput + "." + b64.encodeToString(mac.doFinal(signingInput.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Date", DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US).format(ZonedDateTime.now(ZoneOffset.UTC)));
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
