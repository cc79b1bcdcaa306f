/*
 * STAND-IN NEWS SERVER - not the product's real server.
 * A small local HTTP server for tests and manual runs. It serves the app's own API paths at the
 * root of 127.0.0.1 with the JSON shapes named by the app's Retrofit interfaces and DTOs, filled
 * from the invented data in stubs/newsserver/news-data.json plus in-memory state (posted comments,
 * votes, deletes, blocks). The user of a request is the one whom its access token (Authorization:
 * Bearer) belongs to, as the sign-in stand-in's user info (cybevio.baseUrl) tells; posts, votes, blocks
 * and the profile are that user's, and a request without a valid token is answered as signed out.
 * Uses only the JDK HttpServer and Gson.
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in news server (not the real service). Static API for tests:
 * {@link #start()}, {@link #stop()}, {@link #baseUrl()}; state helpers {@link #addArticle},
 * {@link #failNextRequest()}, {@link #comments(String)}, {@link #reactionCount}, {@link #reset()}.
 * Run by hand: {@code java -cp ... newsserver.NewsServer [port]} (port 0 = any free port).
 */
public final class NewsServer {

    /** Articles per page of the v2 top timeline ({@code page} starts at 1). */
    public static final int PAGE_SIZE = 5;
    /** Data file name; looked up as a class-path resource, then under stubs/newsserver/. */
    public static final String DATA_FILE = "news-data.json";
    private static final String SITE = "https://news.example";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final ZoneOffset ZONE = ZoneOffset.ofHours(9);
    private static final DateTimeFormatter DISPLAY_DATE = DateTimeFormatter.ofPattern("M/d(E) H:mm", Locale.JAPANESE);

    private static HttpServer server;
    private static java.util.concurrent.ExecutorService executor;

    // ---- state (guarded by NewsServer.class) ----
    private static JsonObject data;
    private static final List<JsonObject> articles = new ArrayList<>();
    private static final List<JsonObject> topics = new ArrayList<>();
    private static final List<JsonObject> comments = new ArrayList<>();
    private static final Map<String, Map<String, Integer>> reactions = new HashMap<>();
    /** "voter:commentId:type" of each comment reaction and thumbs vote given (the voter: the user, else the device's B cookie) */
    private static final Set<String> votes = new LinkedHashSet<>();
    /** user -> the users whose comments that user has blocked */
    private static final Map<String, Set<String>> blocks = new HashMap<>();
    /** the signed-in user (id and name) of the request being answered; null when signed out */
    private static String viewer;
    private static String viewerName;
    private static String voter;
    private static final List<String> requestLog = new ArrayList<>();
    private static final List<Map<String, String>> tokenRegistrations = new ArrayList<>();
    private static final List<JsonObject> customLogs = new ArrayList<>();
    private static final List<JsonObject> trackingRecords = new ArrayList<>();
    private static final Map<String, String> miffyBuckets = new LinkedHashMap<>();
    private static final List<String> lotteryGrants = new ArrayList<>();
    private static JsonObject control;
    private static int failCount;
    private static int failStatus = 500;
    private static String failPath;
    private static int nextCommentNo = 1;

    private NewsServer() {
    }

    // =====================================================================================
    // Public API
    // =====================================================================================

    /** Starts on 127.0.0.1 with a free port; returns {@link #baseUrl()}. Restarts if running. */
    public static synchronized String start() {
        return start(0);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with fresh data; returns the base URL. */
    public static synchronized String start(int port) {
        stop();
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("news server could not bind 127.0.0.1:" + port, e);
        }
        server.createContext("/", NewsServer::handle);
        // the voice SDK's speech APIs: the stand-in voiceserver.VoiceServer
        server.createContext("/SpeechService/", voiceserver.VoiceServer::handle);
        server.createContext("/media/", NewsServer::media);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "newsserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return baseUrl();
    }

    /** Stops the server if it runs. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    /** Bound port, or -1 when stopped. */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" (trailing slash, as Retrofit base URLs need). */
    public static synchronized String baseUrl() {
        if (server == null) {
            throw new IllegalStateException("news server is not running");
        }
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Reloads the data file and clears all changed state (comments, votes, blocks, errors, log). */
    public static synchronized void reset() {
        data = loadData();
        articles.clear();
        topics.clear();
        comments.clear();
        reactions.clear();
        votes.clear();
        blocks.clear();
        requestLog.clear();
        tokenRegistrations.clear();
        customLogs.clear();
        trackingRecords.clear();
        miffyBuckets.clear();
        lotteryGrants.clear();
        control = null;
        failCount = 0;
        failStatus = 500;
        failPath = null;
        nextCommentNo = 1;
        for (JsonElement e : data.getAsJsonArray("articles")) articles.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : data.getAsJsonArray("topics")) topics.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : data.getAsJsonArray("comments")) comments.add(e.getAsJsonObject().deepCopy());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("reactions").entrySet()) {
            Map<String, Integer> m = new HashMap<>();
            for (Map.Entry<String, JsonElement> r : e.getValue().getAsJsonObject().entrySet()) {
                m.put(r.getKey(), r.getValue().getAsInt());
            }
            reactions.put(e.getKey(), m);
        }
    }

    /**
     * Adds an article at the head of every timeline (newest). Returns the stored article object
     * (keys as in news-data.json: id, contentId, serviceCode, category, title, cpId, cpName, body,
     * publishedTime, keywords).
     */
    public static synchronized JsonObject addArticle(String id, String title, String category) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("contentId", "c" + id);
        a.addProperty("serviceCode", "news");
        a.addProperty("category", category);
        a.addProperty("title", title);
        a.addProperty("cpId", "cp01");
        a.addProperty("cpName", "Example Wire");
        a.addProperty("body", "<p>" + title + "</p>");
        a.addProperty("publishedTime", LocalDateTime.now(ZONE).withNano(0).format(ISO));
        a.add("keywords", new JsonArray());
        return addArticle(a);
    }

    /** Adds an article given in the data-file format at the head of the timelines. */
    public static synchronized JsonObject addArticle(JsonObject article) {
        JsonObject a = article.deepCopy();
        if (!a.has("contentId")) a.addProperty("contentId", "c" + str(a, "id"));
        if (!a.has("serviceCode")) a.addProperty("serviceCode", "news");
        if (!a.has("publishedTime")) a.addProperty("publishedTime", LocalDateTime.now(ZONE).withNano(0).format(ISO));
        a.addProperty("_added", true);
        articles.add(0, a);
        return a.deepCopy();
    }

    /** Adds a comment given in the data-file format (commentId, contentId, [parentId], userId, name, text, counters). */
    public static synchronized void addComment(JsonObject comment) {
        comments.add(comment.deepCopy());
    }

    /** The next request (any path but the log collector's) answers HTTP 500 with an error body. */
    public static synchronized void failNextRequest() {
        failNextRequests(1, 500);
    }

    /** The next {@code count} requests answer with {@code status} (e.g. 500, 503, 401). */
    public static synchronized void failNextRequests(int count, int status) {
        failCount = count;
        failStatus = status;
    }

    /** Requests to {@code path} (e.g. "v2/topicTimeline") answer HTTP 500 with an error body until this is called with null. */
    public static synchronized void failRequestsTo(String path) {
        failPath = path;
    }

    /** Sets the v2/control feed items (force / notification objects in ControlItemData keys); null clears. */
    public static synchronized void setControl(JsonObject forceUpdate, JsonObject notification) {
        control = new JsonObject();
        if (forceUpdate != null) control.add("force", forceUpdate);
        if (notification != null) control.add("notification", notification);
    }

    /** Copies of all comments and replies of a content id, in stored order (data-file keys plus parentId). */
    public static synchronized List<JsonObject> comments(String contentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) if (contentId.equals(str(c, "contentId"))) out.add(c.deepCopy());
        return out;
    }

    /** Comment by id (copy) or null. Counters: thumbsup, thumbsdown, empathy, insight, negative. */
    public static synchronized JsonObject comment(String commentId) {
        JsonObject c = findComment(commentId);
        return c == null ? null : c.deepCopy();
    }

    /** Article reaction count; type is clear, newPointOfView or informative. */
    public static synchronized int reactionCount(String contentId, String type) {
        Map<String, Integer> m = reactions.get(contentId);
        return m == null ? 0 : m.getOrDefault(type, 0);
    }

    /** The users whose comments {@code user} has blocked. */
    public static synchronized Set<String> blockedUsers(String user) {
        return new LinkedHashSet<>(blocks.getOrDefault(user, Collections.emptySet()));
    }

    /** The forms of the device registrations (POST v2/token) received since start/reset, oldest first. */
    public static synchronized List<Map<String, String>> tokenRegistrations() {
        return new ArrayList<>(tokenRegistrations);
    }

    /** The log entries posted to v1/customlog (a JSON array per batch) since start/reset, oldest first. */
    public static synchronized List<JsonObject> customLogs() {
        return new ArrayList<>(customLogs);
    }

    /** The records (tk, p, d, data) posted to yas/records by the analytics SDK since start/reset, oldest first. */
    public static synchronized List<JsonObject> trackingRecords() {
        return new ArrayList<>(trackingRecords);
    }

    /** Puts the user in {@code bucketId} of the A/B experiment {@code experimentId} (GET mfn/buckets). */
    public static synchronized void assignBucket(String experimentId, String bucketId) {
        miffyBuckets.put(experimentId, bucketId);
    }

    /** "METHOD /path?query" of every request served since start/reset. */
    /** Switches the lottery campaign of v2/getAppUtility on or off (until reset). */
    public static synchronized void setLotteryCampaign(boolean on) {
        data.getAsJsonObject("appUtility").getAsJsonObject("campaign").addProperty("point202203", on);
    }

    /** The actions of the lottery grants posted to v1/lottery/grant, oldest first. */
    public static synchronized List<String> lotteryGrants() {
        return new ArrayList<>(lotteryGrants);
    }

    /** Puts the device inside or outside the country the app serves (v1/countryCheck), until reset. */
    public static synchronized void setInCountry(boolean inCountry) {
        data.getAsJsonObject("live").addProperty("inCountry", inCountry);
    }

    public static synchronized List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String url = start(port);
        System.out.println("Stand-in news server running at " + url + " (Ctrl+C to stop)");
        Runtime.getRuntime().addShutdownHook(new Thread(NewsServer::stop));
        Thread.currentThread().join();
    }

    // =====================================================================================
    // Data loading
    // =====================================================================================

    private static JsonObject loadData() {
        String override = System.getProperty("newsserver.data");
        try {
            if (override != null) {
                return parse(Files.newInputStream(Paths.get(override)));
            }
            InputStream in = NewsServer.class.getResourceAsStream(DATA_FILE);
            if (in != null) return parse(in);
            List<Path> roots = new ArrayList<>();
            roots.add(Paths.get(System.getProperty("user.dir")).toAbsolutePath());
            try {
                // e.g. target/classes -> the project folder above it
                roots.add(Paths.get(NewsServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
            } catch (Exception ignored) {
                // no code source: rely on user.dir
            }
            for (Path root : roots) {
                for (Path d = root; d != null; d = d.getParent()) {
                    Path p = d.resolve("stubs").resolve("newsserver").resolve(DATA_FILE);
                    if (Files.exists(p)) return parse(Files.newInputStream(p));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read news server data", e);
        }
        throw new IllegalStateException("news server data file " + DATA_FILE
                + " not found (set -Dnewsserver.data=PATH or run from the project folder)");
    }

    private static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    private static JsonObject parse(InputStream in) throws IOException {
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // =====================================================================================
    // HTTP plumbing
    // =====================================================================================

    private static final class Req {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        String body = "";

        String q(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        JsonObject json() {
            if (body == null || body.isBlank()) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException ex) {
                return new JsonObject();
            }
        }
    }

    private static final class Resp {
        final int status;
        final String body;

        Resp(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Resp ok(JsonElement json) {
        return new Resp(200, GSON.toJson(json));
    }

    private static Resp noContent() {
        return new Resp(204, null);
    }

    private static Resp error(int status, String code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("status", status);
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", err);
        return new Resp(status, GSON.toJson(o));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getPath();
            while (p.startsWith("/")) p = p.substring(1);
            while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
            req.path = p;
            parseParams(ex.getRequestURI().getRawQuery(), req.query);
            try (InputStream in = ex.getRequestBody()) {
                req.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parseParams(req.body, req.form);
            String[] user = userOf(ex.getRequestHeaders().getFirst("Authorization"));
            synchronized (NewsServer.class) {
                viewer = user == null ? null : user[0];
                viewerName = user == null ? null : user[1];
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                voter = viewer != null ? viewer : String.valueOf(cookie);
                String raw = ex.getRequestURI().getRawQuery();
                requestLog.add(req.method + " /" + req.path + (raw == null ? "" : "?" + raw));
                // the log collector (posted in the background) is not one of the requests a test means to fail
                if ((failCount > 0 && !req.path.equals("v1/customlog")) || req.path.equals(failPath)) {
                    if (!req.path.equals(failPath)) failCount--;
                    resp = error(failStatus, "E_FORCED", "forced error from stand-in server");
                } else {
                    resp = route(req);
                }
            }
        } catch (RuntimeException e) {
            resp = error(500, "E_INTERNAL", String.valueOf(e));
        }
        if (resp.body == null) {
            ex.sendResponseHeaders(resp.status, -1);
            ex.close();
            return;
        }
        byte[] bytes = resp.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(resp.status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * The user {id, name} whom a bearer access token belongs to, from the sign-in service's user info
     * (the sign-in stand-in at the setting cybevio.baseUrl); null without a token or when it is refused.
     */
    private static String[] userOf(String authorization) {
        String signIn = System.getProperty("cybevio.baseUrl");
        if (authorization == null || !authorization.startsWith("Bearer ") || signIn == null) return null;
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(signIn + "/cybevio/v2/attribute").openConnection();
            c.setRequestProperty("Authorization", authorization);
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            if (c.getResponseCode() != 200) return null;
            JsonObject info;
            try (InputStream in = c.getInputStream()) {
                info = parse(in);
            }
            return new String[] {str(info, "sub"), strOr(info, "name", str(info, "sub"))};
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isViewer(String userId) {
        return viewer != null && viewer.equals(userId);
    }

    private static boolean blockedByViewer(String userId) {
        return viewer != null && blocks.getOrDefault(viewer, Collections.emptySet()).contains(userId);
    }

    private static Resp signedOut() {
        return error(401, "E_UNAUTHORIZED", "a valid access token is required");
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern COMMENT_REACTION = Pattern.compile(
            "v3/commentReaction/articles/([^/]+)/comments/([^/]+)/reaction/([^/]+)");
    private static final Pattern COMMENT_VOTE = Pattern.compile("v3/comments/(thumbsup|thumbsdown)");
    private static final Pattern ARTICLE_LIST_AREA = Pattern.compile("v2/articleList/area/([^/]+)/public");
    private static final Pattern ARTICLE_LIST = Pattern.compile("v2/articleList/([^/]+)/public");
    private static final Pattern VIDEO_CONTENT = Pattern.compile("v1/content/([0-9]+)");

    private static Resp route(Req r) {
        String m = r.method;
        String p = r.path;
        Matcher mt;
        switch (m + " " + p) {
            // (1) start and Top timeline
            case "GET v2/topicTimeline":
            case "GET v2/topicTimeline/auth":
            case "GET v2/topicTimeline/fixed":
                return ok(topTimeline(r.q("category"), intOr(r.q("page"), 1)));
            case "POST v1/topicTimeline":
            case "POST v1/topicTimeline/auth":
            case "GET v1/topicTimeline/fixed":
                return ok(categoryTimeline(r.q("category")));
            case "GET v1/topicList":
                return ok(topicList(r.q("category")));
            case "GET v1/missedTopics":
                return ok(missedTopics());
            case "GET v1/trendWord":
                return ok(trendWord());
            case "GET v2/control":
                return ok(control());
            case "GET v2/getAppUtility/weather":
                return weather(r.q("ac"));
            // (2) article detail
            case "GET v2/news/deepLink":
                return deepLink(r.q("id"));
            case "GET v3/relatedArticles":
                return ok(relatedArticles(r.q("id")));
            case "GET v1/searchLink":
                return ok(searchLink(r.q("contentId")));
            case "GET v1/articleReactions":
                return ok(articleReactions(r.q("contentId")));
            case "PUT v1/articleReactions/vote":
                return articleVote(r.q("contentId"), r.q("type"), +1);
            case "DELETE v1/articleReactions/vote":
                return articleVote(r.q("contentId"), r.q("type"), -1);
            // (3) comments
            case "GET v3/commentList":
            case "GET v3/commentList/public":
                return ok(commentList(r.q("contentId"), r.q("sort"), intOr(r.q("start"), 1), intOr(r.q("results"), 10)));
            case "GET v3/replyCommentList":
            case "GET v3/replyCommentList/public":
                return replyList(r.q("contentId"), r.q("commentId"), intOr(r.q("start"), 1), intOr(r.q("results"), 15));
            case "GET v3/commentShortList":
                return ok(commentShortList(r.q("contentId")));
            case "POST v3/comments":
                return postComment(r.json(), false);
            case "POST v3/comments/replies":
                return postComment(r.json(), true);
            case "DELETE v3/comments":
                return deleteComment(r.json());
            case "POST v1/commentProfile/blocks":
                return block(r.json(), true);
            case "DELETE v1/commentProfile/blocks":
                return block(r.json(), false);
            case "GET v2/commentProfile":
                return commentProfile();
            case "GET v2/commentedArticles":
                return ok(commentedArticles(r.q("userId"), intOr(r.q("page"), 1)));
            // (4) the rest
            case "GET v1/topicDetail":
                return topicDetail(r.q("id"));
            case "GET v2/articleList/flash/public":
                return ok(flashList(intOr(r.q("page"), 1)));
            case "GET v1/byline/articles":
                return ok(bylineArticles());
            case "GET v1/ranking/comment":
                return ok(ranking(r.q("category")));
            case "GET v1/feature/list":
                return ok(featureList());
            case "GET v1/commentSuggestedArticles":
                return ok(commentSuggestedArticles());
            case "GET v1/commentTrendWord":
                return ok(commentTrendWord());
            case "GET v1/parallelSearch":
                return ok(parallelSearch(r.q("query")));
            case "GET v1/recommendContent":
                return ok(recommendContent());
            case "GET v1/push/archives":
                return ok(pushArchives(r.q("type")));
            case "GET v2/disaster/list":
                return ok(disasterFeed(null));
            case "GET v2/disaster/detail":
                return ok(disasterFeed(r.q("event_id")));
            case "GET v1/data/emg":
                return ok(data.has("emg") ? data.get("emg") : new JsonObject());
            case "POST v2/token":
                tokenRegistrations.add(new LinkedHashMap<>(r.form));
                return noContent();
            case "GET mfn/buckets": {
                JsonObject buckets = new JsonObject();
                for (String id : String.valueOf(r.q("experimentIds")).split(",")) {
                    if (miffyBuckets.containsKey(id)) buckets.addProperty(id, miffyBuckets.get(id));
                }
                return ok(buckets);
            }
            case "POST v1/customlog":
                for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) customLogs.add(e.getAsJsonObject());
                return noContent();
            case "POST yas/records":
                trackingRecords.add(r.json());
                return noContent();
            case "GET v1/searchSuggest":
                return ok(searchSuggest(r.q("query")));
            case "GET firebase/remoteConfig":
                return ok(data.has("remoteConfig") ? data.get("remoteConfig").deepCopy() : new JsonObject());
            case "GET v1/live/list":
                return ok(videoList(intOr(r.q("page"), 1)));
            case "GET v1/live/player":
                return ok(livePlayer(java.util.Objects.toString(r.q("channel"), "")));
            case "GET v1/countryCheck":
                return ok(countryCheck());
            case "GET v2/followUp/detail":
                return followUpDetail(r.q("follow_up_id"));
            case "GET v1/liveStream":
                return ok(liveStream(r.q("category")));
            case "GET v2/getAppUtility":
                return ok(data.getAsJsonObject("appUtility").deepCopy());
            case "POST v1/lottery/grant":
                lotteryGrants.add(r.json().get("action").getAsString());
                return ok(new JsonObject());
            case "GET public/v1/transition/url":
                return ok(parse("{\"ResultSet\":{\"Result\":{\"Url\":\"" + SITE + "/campaign\"}}}"));
            // (5) area settings
            case "GET v1/areaCode":
                return ok(areaCode(r.q("code")));
            case "GET v1/areaSuggest":
                return ok(areaSuggest(r.q("query")));
            case "GET v1/geoAreaCode":
                return geoAreaCode(r.q("lat"), r.q("lon"));
            // (ads) the native-ad lookup and its beacons: the ad stand-in adserver.AdServer
            case "GET v2/ads/lookup":
            case "GET v2/ads/elookup":
                return ok(adserver.AdServer.lookup(r.query, baseUrl(), viewer));
            case "GET v2/ads/beacon":
                return noContent();
            case "GET yvp": // the video player's beacons (stream, error and video-info logs)
                return noContent();
            case "POST v2/ads/feedback/status": {
                JsonObject status = adserver.AdServer.feedbackStatus(r.q("fb"));
                return status == null ? error(400, "E_BAD_REQUEST", "unknown feedback id") : ok(status);
            }
            case "POST v2/ads/feedback/block":
            case "POST v2/ads/feedback/enquete": {
                JsonObject body = r.json();
                Integer qn = p.endsWith("enquete") ? (body.has("qn") ? body.get("qn").getAsInt() : -1) : null;
                return adserver.AdServer.feedbackAnswer(r.q("fb"), body, qn) ? noContent() : error(400, "E_BAD_REQUEST", "feedback refused");
            }
            case "POST v2/ads/latency":
                adserver.AdServer.LATENCY_LOGS.add(r.body);
                return noContent();
            default:
                break;
        }
        if ((mt = COMMENT_REACTION.matcher(p)).matches() && (m.equals("PUT") || m.equals("DELETE"))) {
            return commentReaction(mt.group(1), mt.group(2), mt.group(3), m.equals("PUT"));
        }
        if ((mt = COMMENT_VOTE.matcher(p)).matches() && m.equals("PUT")) {
            return commentThumb(mt.group(1), r.json());
        }
        if ((mt = ARTICLE_LIST_AREA.matcher(p)).matches() && m.equals("GET")) {
            return ok(areaArticleList(prefectureOf(mt.group(1)), intOr(r.q("start"), 1), intOr(r.q("results"), 20)));
        }
        if ((mt = ARTICLE_LIST.matcher(p)).matches() && m.equals("GET")) {
            return ok(articleListResponse(mt.group(1), intOr(r.q("start"), 1), intOr(r.q("results"), 20)));
        }
        if ((mt = VIDEO_CONTENT.matcher(p)).matches() && m.equals("GET") && videoContent(mt.group(1)) != null) {
            return ok(videoInfo(videoContent(mt.group(1))));
        }
        return error(404, "E_NOT_FOUND", "stand-in server has no " + m + " /" + p);
    }

    // (video) the player's video info (v1/content/{contentid}) and the media file it names

    private static JsonObject videoContent(String contentId) {
        if (!data.has("videoContents")) return null;
        for (JsonElement e : data.getAsJsonArray("videoContents")) {
            if (String.valueOf(num(e.getAsJsonObject(), "contentid")).equals(contentId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** ResultSet.Result[{contentid,Title,Duration,TargetAspectRatio,VideoUrlSet,Thumbnail,Check}] for one video. */
    private static JsonObject videoInfo(JsonObject v) {
        JsonObject article = findArticle(str(v, "article"));
        JsonObject o = new JsonObject();
        o.addProperty("contentid", num(v, "contentid"));
        o.addProperty("Title", article == null ? "" : str(article, "title"));
        o.addProperty("Duration", num(v, "seconds"));
        o.addProperty("TargetAspectRatio", "16:9");
        JsonObject file = new JsonObject();
        file.addProperty("Url", baseUrl() + "media/" + num(v, "contentid") + ".wav");
        file.addProperty("bitrate", 128);
        file.addProperty("delivery", "progressive");
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject fileSet = new JsonObject();
        fileSet.add("VideoUrl", files);
        o.add("VideoUrlSet", fileSet);
        JsonObject thumb = new JsonObject();
        thumb.addProperty("ThumbnailUrl", article == null ? "" : imageUrl(article));
        thumb.addProperty("ThumbnailWidth", 640);
        thumb.addProperty("ThumbnailHeight", 360);
        o.add("Thumbnail", thumb);
        JsonObject check = new JsonObject();
        for (String k : new String[] {"Domestic", "Device", "Status", "Period", "Domain"}) check.addProperty(k, 0);
        o.add("Check", check);
        JsonArray result = new JsonArray();
        result.add(o);
        JsonObject set = new JsonObject();
        set.add("Result", result);
        JsonObject out = new JsonObject();
        out.add("ResultSet", set);
        return out;
    }

    /** GET /media/{contentid}.wav: the video's media, a silent clip (8 kHz mono 16-bit PCM) of its seconds. */
    private static void media(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        JsonObject v;
        synchronized (NewsServer.class) {
            requestLog.add(ex.getRequestMethod() + " /" + path);
            v = path.endsWith(".wav") ? videoContent(path.substring("media/".length(), path.length() - 4)) : null;
        }
        if (v == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int dataBytes = num(v, "seconds") * 8000 * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataBytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000 * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.sendResponseHeaders(200, b.capacity());
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b.array());
        }
    }

    // =====================================================================================
    // Helpers over the data
    // =====================================================================================

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String strOr(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static int intOr(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long unixTime(JsonObject article) {
        String t = str(article, "publishedTime");
        try {
            return LocalDateTime.parse(t.length() > 19 ? t.substring(0, 19) : t, ISO).toEpochSecond(ZONE);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The article's time in the display form that the app shows as it is ("12/15(火) 9:00", as its own list dates). */
    private static String displayDate(JsonObject article) {
        return LocalDateTime.ofEpochSecond(unixTime(article), 0, ZONE).format(DISPLAY_DATE);
    }

    private static String isoFromUnix(long seconds) {
        return LocalDateTime.ofEpochSecond(seconds, 0, ZONE).format(ISO);
    }

    private static JsonObject findArticle(String idOrContentId) {
        if (idOrContentId == null) return null;
        for (JsonObject a : articles) {
            if (idOrContentId.equals(str(a, "id")) || idOrContentId.equals(str(a, "contentId"))) return a;
        }
        return null;
    }

    private static JsonObject findComment(String commentId) {
        if (commentId == null) return null;
        for (JsonObject c : comments) if (commentId.equals(str(c, "commentId"))) return c;
        return null;
    }

    /** Articles of a category, newest first; "top", empty or unknown gives all articles. */
    private static List<JsonObject> articlesOf(String category) {
        List<JsonObject> out = new ArrayList<>();
        boolean all = category == null || category.isEmpty() || category.equals("top") || !isCategory(category);
        for (JsonObject a : articles) if (all || category.equals(str(a, "category"))) out.add(a);
        // Stable: added articles (head of list) stay first among equal times.
        List<JsonObject> sorted = new ArrayList<>(out);
        sorted.sort(Comparator.comparingLong(NewsServer::unixTime).reversed());
        // keep articles added through addArticle first
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject a : out) if (a.has("_added")) result.add(a);
        for (JsonObject a : sorted) if (!result.contains(a)) result.add(a);
        return result;
    }

    private static boolean isCategory(String id) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return true;
        }
        return false;
    }

    private static String articleUrl(JsonObject a) {
        return SITE + "/articles/" + str(a, "id");
    }

    private static String imageUrl(JsonObject a) {
        return strOr(a, "imageUrl", baseUrl() + "images/" + str(a, "id") + ".jpg");
    }

    private static JsonObject image(String url, int w, int h) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        o.addProperty("width", w);
        o.addProperty("height", h);
        return o;
    }

    private static int commentCount(String contentId) {
        int n = 0;
        for (JsonObject c : comments) if (contentId.equals(str(c, "contentId"))) n++;
        return n;
    }

    private static List<JsonObject> topLevel(String contentId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (contentId != null && contentId.equals(str(c, "contentId")) && str(c, "parentId") == null
                    && (type == null || type.equals(strOr(c, "type", "user")))) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<JsonObject> replies(String commentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) if (commentId.equals(str(c, "parentId"))) out.add(c);
        return out;
    }

    private static JsonArray page(List<JsonObject> list, int start1, int count) {
        JsonArray arr = new JsonArray();
        int from = Math.max(0, start1 - 1);
        for (int i = from; i < list.size() && i < from + Math.max(0, count); i++) arr.add(list.get(i));
        return arr;
    }

    // =====================================================================================
    // (1) Timeline and start-up
    // =====================================================================================

    /** TopTimelineResponseData {hasNext, log{mTestId}, isPersonalized, contents[{type, detail}]}. */
    private static JsonObject topTimeline(String category, int page) {
        List<JsonObject> list = articlesOf(category);
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        JsonArray contents = new JsonArray();
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
            JsonObject a = list.get(i);
            JsonObject c = new JsonObject();
            // after the lead article, an article with comments comes with one picked up: an author's, else a reader's
            List<JsonObject> author = topLevel(str(a, "contentId"), "author");
            List<JsonObject> pickup = author.isEmpty() ? topLevel(str(a, "contentId"), "user") : author;
            JsonObject detail = topDetail(a);
            String type = i == 0 ? "articleWide" : "article";
            if (i > 0 && !pickup.isEmpty()) {
                type = author.isEmpty() ? "userCommentArticle" : "commentatorCommentArticle";
                JsonObject pc = pickup.get(0);
                JsonObject comment = new JsonObject();
                comment.addProperty("text", str(pc, "text"));
                comment.addProperty("profileImageUrl", baseUrl() + "images/users/" + str(pc, "userId") + ".png");
                comment.addProperty("name", str(pc, "name"));
                comment.addProperty("commentatorTitle", strOr(pc, "title", ""));
                comment.addProperty("commentatorType", strOr(pc, "type", "user"));
                detail.add("comment", comment);
            }
            c.addProperty("type", type);
            c.add("detail", detail);
            contents.add(c);
            // the first page's ad slot, after its second article; the app fills it from the ad lookup
            if (i == 1) contents.add(parse("{\"type\":\"ad\"}"));
        }
        JsonObject log = new JsonObject();
        log.addProperty("mTestId", "stub");
        JsonObject o = new JsonObject();
        o.addProperty("hasNext", from + PAGE_SIZE < list.size());
        o.add("log", log);
        o.addProperty("isPersonalized", false);
        o.add("contents", contents);
        return o;
    }

    private static JsonObject topDetail(JsonObject a) {
        JsonObject d = new JsonObject();
        d.addProperty("id", str(a, "id"));
        d.addProperty("cpId", str(a, "cpId"));
        d.addProperty("cpName", str(a, "cpName"));
        d.addProperty("title", str(a, "title"));
        d.addProperty("credit", str(a, "cpName"));
        d.addProperty("url", articleUrl(a));
        d.addProperty("serviceCode", str(a, "serviceCode"));
        d.addProperty("contentId", str(a, "contentId"));
        d.addProperty("contentIdType", strOr(a, "contentIdType", "article"));
        d.addProperty("logContentId", str(a, "contentId"));
        d.addProperty("logContentIdType", strOr(a, "contentIdType", "article"));
        d.add("thumbnail", image(imageUrl(a), 640, 360));
        d.addProperty("commentCount", commentCount(str(a, "contentId")));
        return d;
    }

    /** TimelineDto {feed{miffy{experimentId,bucketId}, entry[{viewType, contents}]}}. */
    private static JsonObject categoryTimeline(String category) {
        JsonArray entry = new JsonArray();
        List<JsonObject> list = articlesOf(category);
        for (int i = 0; i < list.size(); i++) {
            JsonObject a = list.get(i);
            JsonObject e = new JsonObject();
            e.addProperty("viewType", i == 0 ? "article_wide" : "article");
            e.add("contents", timelineContents(a));
            entry.add(e);
        }
        JsonObject miffy = new JsonObject();
        miffy.addProperty("experimentId", "");
        miffy.addProperty("bucketId", "");
        JsonObject feed = new JsonObject();
        feed.add("miffy", miffy);
        return inFeed(feed, entry);
    }

    /** Timeline.Contents. */
    private static JsonObject timelineContents(JsonObject a) {
        JsonObject c = new JsonObject();
        c.addProperty("articleId", str(a, "id"));
        c.addProperty("headline", str(a, "title"));
        c.addProperty("mediaId", str(a, "cpId"));
        c.addProperty("credit", str(a, "cpName"));
        c.addProperty("mediaName", str(a, "cpName"));
        JsonObject img = new JsonObject();
        img.add("thumb", image(imageUrl(a), 200, 200));
        img.add("thumbWide", image(imageUrl(a), 640, 360));
        JsonArray images = new JsonArray();
        images.add(img);
        c.add("images", images);
        c.addProperty("newsLink", articleUrl(a));
        c.add("thumb", image(imageUrl(a), 200, 200));
        JsonObject comment = new JsonObject();
        comment.addProperty("count", commentCount(str(a, "contentId")));
        c.add("comment", comment);
        JsonObject deepLink = new JsonObject();
        deepLink.addProperty("serviceCode", str(a, "serviceCode"));
        deepLink.addProperty("id", str(a, "id"));
        c.add("deepLink", deepLink);
        c.addProperty("uri", articleUrl(a));
        JsonObject ult = new JsonObject();
        ult.addProperty("slk", "article");
        ult.add("customParams", new JsonObject());
        c.add("ult", ult);
        c.addProperty("contentId", str(a, "contentId"));
        c.addProperty("hasMenu", true);
        c.addProperty("contentIdType", strOr(a, "contentIdType", "article"));
        c.addProperty("mTestId", "stub");
        return c;
    }

    /** TopicsListDto {feed{entry[TopicsEntryDto]}}; every TopicsEntryDto key is filled (it has no no-arg constructor). */
    private static JsonObject topicList(String category) {
        JsonArray entry = new JsonArray();
        int priority = 1;
        for (JsonObject t : topics) {
            if (category != null && !category.isEmpty() && !category.equals("top") && isCategory(category)
                    && !category.equals(str(t, "category"))) {
                continue;
            }
            JsonObject a = findArticle(str(t, "articleId"));
            if (a == null) continue;
            // each entry carries the list it belongs to (the app stores topics per list, keyed by id and category):
            // without a category, the "top" list and each topic's own category list (the widget picks its category's)
            entry.add(topicEntry(t, a, priority++, category == null || category.isEmpty() ? "top" : category));
            if (category == null || category.isEmpty()) entry.add(topicEntry(t, a, priority++, str(t, "category")));
        }
        return inFeed(new JsonObject(), entry);
    }

    private static JsonObject topicEntry(JsonObject t, JsonObject a, int priority, String listCategory) {
        JsonObject e = new JsonObject();
        e.addProperty("id", str(t, "id"));
        e.addProperty("title", str(t, "title"));
        JsonObject art = new JsonObject();
        art.addProperty("title", str(a, "title"));
        art.addProperty("description", strOr(t, "precis", ""));
        art.addProperty("detailLinkText", "Read more");
        art.addProperty("detailLinkUrl", articleUrl(a));
        art.addProperty("photoLinkUrl", imageUrl(a));
        art.addProperty("photoLinkType", 0);
        e.add("article", art);
        e.addProperty("extraType", 0);
        JsonObject share = new JsonObject();
        share.addProperty("title", str(t, "title"));
        share.addProperty("url", SITE + "/topics/" + str(t, "id"));
        JsonObject perm = new JsonObject();
        perm.addProperty("comment", 1);
        share.add("permission", perm);
        e.add("share", share);
        e.addProperty("displayDate", displayDate(a));
        JsonObject image = new JsonObject();
        image.add("thumb", image(imageUrl(a), 200, 200));
        image.add("hd", image(imageUrl(a), 1280, 720));
        image.add("wide", image(imageUrl(a), 640, 360));
        image.addProperty("cpName", str(a, "cpName"));
        e.add("image", image);
        e.addProperty("cpName", str(a, "cpName"));
        e.addProperty("category", listCategory);
        e.addProperty("createTime", unixTime(a));
        e.addProperty("priority", priority);
        JsonObject comment = new JsonObject();
        comment.addProperty("count", commentCount(str(a, "contentId")));
        comment.addProperty("permission", true);
        e.add("comment", comment);
        e.add("commentatorComments", new JsonArray());
        e.addProperty("newFlag", false);
        e.addProperty("liveFlag", false);
        e.addProperty("originalFlag", false);
        e.addProperty("commentatorCommentFlag", false);
        e.addProperty("contentId", str(a, "contentId"));
        e.addProperty("contentIdType", strOr(a, "contentIdType", "article"));
        e.addProperty("mediaId", str(a, "cpId"));
        return e;
    }

    /** topicslist.MissedTopicsDto {topics[{id,label,title,commentCount,publishedTime,thumbnail,squareThumbnail,precis}]}. */
    private static JsonObject missedTopics() {
        JsonArray arr = new JsonArray();
        for (JsonObject t : topics) {
            JsonObject a = findArticle(str(t, "articleId"));
            if (a == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(t, "id"));
            o.addProperty("label", str(t, "label"));
            o.addProperty("title", str(t, "title"));
            o.addProperty("commentCount", commentCount(str(a, "contentId")));
            o.addProperty("publishedTime", str(a, "publishedTime"));
            o.add("thumbnail", image(imageUrl(a), 640, 360));
            o.add("squareThumbnail", image(imageUrl(a), 200, 200));
            o.addProperty("precis", strOr(t, "precis", ""));
            arr.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("topics", arr);
        return o;
    }

    /** TrendWordRepositoryImpl.Response {trendWords[{text,level}], updatedTime}. */
    private static JsonObject trendWord() {
        JsonObject o = new JsonObject();
        o.add("trendWords", data.getAsJsonArray("trendWords").deepCopy());
        o.addProperty("updatedTime", LocalDateTime.now(ZONE).withNano(0).format(ISO));
        return o;
    }

    /** ControlResponseData {feed{force?, notification?, lastUpdated(seconds)}}. */
    private static JsonObject control() {
        JsonObject feed = control == null ? new JsonObject() : control.deepCopy();
        feed.addProperty("lastUpdated", System.currentTimeMillis() / 1000);
        JsonObject o = new JsonObject();
        o.add("feed", feed);
        return o;
    }

    /** WeatherRepositoryImpl.Response {feed{temp{min,max}, whiteIcon, icon, link{url}}}: the data's weather of the area code's prefecture. */
    private static Resp weather(String areaCode) {
        JsonObject w = areaCode == null ? null : data.getAsJsonObject("weather").getAsJsonObject(prefectureOf(areaCode));
        if (w == null) return error(404, "E_NOT_FOUND", "no weather for area " + areaCode);
        JsonObject temp = new JsonObject();
        temp.addProperty("min", strOr(w, "min", ""));
        temp.addProperty("max", strOr(w, "max", ""));
        JsonObject link = new JsonObject();
        link.addProperty("url", SITE + "/weather/" + areaCode);
        JsonObject feed = new JsonObject();
        feed.add("temp", temp);
        feed.add("whiteIcon", image(SITE + "/images/weather/" + str(w, "sky") + "-white.png", 48, 48));
        feed.add("icon", image(SITE + "/images/weather/" + str(w, "sky") + ".png", 48, 48));
        feed.add("link", link);
        JsonObject o = new JsonObject();
        o.add("feed", feed);
        return ok(o);
    }

    // =====================================================================================
    // (2) Article detail
    // =====================================================================================

    /** DeepLinkResponse {entry[ArticleDto], htmlHeader{headerType: html}}. */
    private static Resp deepLink(String id) {
        JsonObject a = findArticle(id);
        if (a == null) return error(404, "E_NOT_FOUND", "no article " + id);
        JsonObject d = new JsonObject();
        d.addProperty("id", str(a, "id"));
        d.addProperty("title", str(a, "title"));
        d.addProperty("serviceCode", str(a, "serviceCode"));
        d.addProperty("cpName", str(a, "cpName"));
        JsonObject img = new JsonObject();
        img.add("thumb", image(imageUrl(a), 640, 360));
        d.add("image", img);
        d.addProperty("body", str(a, "body"));
        JsonObject share = new JsonObject();
        share.addProperty("url", articleUrl(a));
        d.add("share", share);
        JsonObject log = new JsonObject();
        log.addProperty("id", str(a, "contentId"));
        log.addProperty("type", 1);
        d.add("log", log);
        d.addProperty("commentPermission", true);
        d.addProperty("contentId", str(a, "contentId"));
        d.addProperty("contentIdType", strOr(a, "contentIdType", "article"));
        d.addProperty("topicCategory", str(a, "category"));
        d.addProperty("service", "news");
        d.addProperty("headerType", "default");
        d.addProperty("cpId", str(a, "cpId"));
        d.addProperty("subCategory", str(a, "category"));
        JsonArray entry = new JsonArray();
        entry.add(d);
        JsonObject header = new JsonObject();
        header.addProperty("default", "<head><meta charset=\"utf-8\"><title>" + str(a, "title") + "</title></head>");
        JsonObject o = new JsonObject();
        o.add("entry", entry);
        o.add("htmlHeader", header);
        return ok(o);
    }

    /** RelatedArticleResponseDto {contents[{type, detail}]}: up to 4 other articles, same category first. */
    private static JsonObject relatedArticles(String id) {
        JsonObject base = findArticle(id);
        List<JsonObject> list = new ArrayList<>();
        if (base != null) {
            for (JsonObject a : articlesOf(str(base, "category"))) if (a != base) list.add(a);
        }
        for (JsonObject a : articlesOf(null)) if (a != base && !list.contains(a)) list.add(a);
        JsonArray contents = new JsonArray();
        for (int i = 0; i < list.size() && i < 4; i++) {
            JsonObject a = list.get(i);
            JsonObject d = new JsonObject();
            d.addProperty("id", str(a, "id"));
            d.addProperty("cpId", str(a, "cpId"));
            d.addProperty("cpName", str(a, "cpName"));
            d.addProperty("title", str(a, "title"));
            d.addProperty("url", articleUrl(a));
            d.addProperty("serviceCode", str(a, "serviceCode"));
            d.addProperty("contentId", str(a, "contentId"));
            d.addProperty("contentIdType", strOr(a, "contentIdType", "article"));
            JsonObject ult = new JsonObject();
            ult.addProperty("slk", "related");
            d.add("ult", ult);
            d.add("thumbnail", image(imageUrl(a), 200, 200));
            d.add("video", null);
            d.addProperty("updatedTime", str(a, "publishedTime"));
            d.addProperty("commentCount", commentCount(str(a, "contentId")));
            JsonObject c = new JsonObject();
            c.addProperty("type", "article");
            c.add("detail", d);
            contents.add(c);
            // the list's ad slot, after its second article; the article page fills it from the ad lookup
            if (i == 1) contents.add(parse("{\"type\":\"ad\"}"));
        }
        JsonObject o = new JsonObject();
        o.add("contents", contents);
        return o;
    }

    /** SearchWordRepositoryImpl.Response {feed{entry[{keyword,url}]}}. */
    private static JsonObject searchLink(String contentId) {
        JsonArray entry = new JsonArray();
        JsonObject a = findArticle(contentId);
        if (a != null && a.has("keywords")) {
            for (JsonElement k : a.getAsJsonArray("keywords")) {
                JsonObject e = new JsonObject();
                e.addProperty("keyword", k.getAsString());
                e.addProperty("url", SITE + "/search?q=" + URLEncoder.encode(k.getAsString(), StandardCharsets.UTF_8));
                entry.add(e);
            }
        }
        return inFeed(new JsonObject(), entry);
    }

    /** {feed{..., entry}}: the envelope of the feed lists. */
    private static JsonObject inFeed(JsonObject feed, JsonElement entry) {
        feed.add("entry", entry);
        JsonObject o = new JsonObject();
        o.add("feed", feed);
        return o;
    }

    /** ArticleReactionsRepositoryImpl.Response {reactions{clear{count}, newPointOfView{count}, informative{count}}}. */
    private static JsonObject articleReactions(String contentId) {
        JsonObject r = new JsonObject();
        for (String type : new String[]{"clear", "newPointOfView", "informative"}) {
            JsonObject c = new JsonObject();
            c.addProperty("count", contentId == null ? 0 : reactionCount(contentId, type));
            r.add(type, c);
        }
        JsonObject o = new JsonObject();
        o.add("reactions", r);
        return o;
    }

    /** PUT/DELETE v1/articleReactions/vote?type=info|clear|newpov: counts the vote, empty answer. */
    private static Resp articleVote(String contentId, String type, int delta) {
        String key;
        if ("info".equals(type) || "informative".equals(type)) key = "informative";
        else if ("clear".equals(type)) key = "clear";
        else if ("newpov".equals(type) || "newPointOfView".equals(type)) key = "newPointOfView";
        else return error(400, "E_BAD_TYPE", "unknown reaction type " + type);
        if (contentId == null) return error(400, "E_NO_CONTENT", "contentId is required");
        Map<String, Integer> m = reactions.computeIfAbsent(contentId, k -> new HashMap<>());
        m.put(key, Math.max(0, m.getOrDefault(key, 0) + delta));
        return noContent();
    }

    // =====================================================================================
    // (3) Comments
    // =====================================================================================

    /** One comment in the union of CommentData / CommentShortDataDto.CommentDto / CommentatorCommentDto keys. */
    private static JsonObject commentJson(JsonObject c) {
        String id = str(c, "commentId");
        JsonObject o = new JsonObject();
        o.addProperty("text", str(c, "text"));
        o.addProperty("user_id", str(c, "userId"));
        o.addProperty("name", str(c, "name"));
        o.addProperty("create_unixtime", num(c, "createUnixtime"));
        o.addProperty("is_me", isViewer(str(c, "userId")));
        o.addProperty("type", strOr(c, "type", "user"));
        o.addProperty("comment_id", id);
        o.addProperty("permalink", SITE + "/comments/" + id);
        o.addProperty("is_visible", !blockedByViewer(str(c, "userId")));
        o.addProperty("report_url", SITE + "/report?comment=" + id);
        o.addProperty("thumbsup_count", num(c, "thumbsup"));
        o.addProperty("empathy_count", num(c, "empathy"));
        o.addProperty("insight_count", num(c, "insight"));
        o.addProperty("negative_count", num(c, "negative"));
        o.addProperty("profile_image_url", SITE + "/images/users/" + str(c, "userId") + ".png");
        o.addProperty("profile_url", SITE + "/users/" + str(c, "userId"));
        JsonObject share = new JsonObject();
        share.addProperty("text", str(c, "text"));
        share.addProperty("url", SITE + "/comments/" + id);
        o.add("share", share);
        JsonObject reply = new JsonObject();
        reply.addProperty("total_results", replies(id).size());
        o.add("reply", reply);
        boolean author = "author".equals(str(c, "type"));
        o.addProperty("is_commentator", author);
        o.addProperty("commentator_id", author ? str(c, "userId") : "");
        o.addProperty("commentator_title", strOr(c, "commentatorTitle", ""));
        o.addProperty("commentator_type", strOr(c, "commentatorType", ""));
        return o;
    }

    private static JsonArray commentArray(List<JsonObject> list) {
        JsonArray arr = new JsonArray();
        for (JsonObject c : list) arr.add(commentJson(c));
        return arr;
    }

    private static JsonObject wrapComments(List<JsonObject> list) {
        JsonObject o = new JsonObject();
        o.add("comments", commentArray(list));
        return o;
    }

    /** CommentArticleData list {topics[{content_id, create_unixtime, media_name, title, total_comment_count}]}. */
    private static JsonObject commentTopics(String contentId) {
        JsonArray arr = new JsonArray();
        JsonObject a = findArticle(contentId);
        if (a != null) {
            JsonObject t = new JsonObject();
            t.addProperty("content_id", str(a, "contentId"));
            t.addProperty("create_unixtime", unixTime(a));
            t.addProperty("media_name", str(a, "cpName"));
            t.addProperty("title", str(a, "title"));
            t.addProperty("total_comment_count", commentCount(str(a, "contentId")));
            arr.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("topics", arr);
        return o;
    }

    private static int score(JsonObject c) {
        return num(c, "thumbsup") + num(c, "empathy") + num(c, "insight") - num(c, "negative");
    }

    /** CommentListResponseData {Result{comments, commentator_comments, total_results, start_index, item_per_page, topics, my_comments, author_comments}}. */
    private static JsonObject commentList(String contentId, String sort, int start, int results) {
        List<JsonObject> users = topLevel(contentId, "user");
        if ("create_time".equals(sort)) {
            users.sort(Comparator.comparingInt((JsonObject c) -> num(c, "createUnixtime")).reversed());
        } else {
            users.sort(Comparator.comparingInt(NewsServer::score).reversed());
        }
        List<JsonObject> authors = topLevel(contentId, "author");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : users) if (isViewer(str(c, "userId"))) mine.add(c);
        JsonObject r = new JsonObject();
        r.add("comments", page(users, start, results).deepCopy());
        JsonArray out = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("comments")) out.add(commentJson(e.getAsJsonObject()));
        r.add("comments", out);
        r.add("commentator_comments", wrapComments(authors));
        r.addProperty("total_results", users.size());
        r.addProperty("start_index", Math.max(1, start));
        r.addProperty("item_per_page", results);
        r.add("topics", commentTopics(contentId));
        r.add("my_comments", wrapComments(mine));
        r.add("author_comments", wrapComments(authors));
        JsonObject o = new JsonObject();
        o.add("Result", r);
        return o;
    }

    /** Same DTO as the comment list, with parent_comment and the replies as comments (oldest first). */
    private static Resp replyList(String contentId, String commentId, int start, int results) {
        JsonObject parent = findComment(commentId);
        if (parent == null) return error(404, "E_NOT_FOUND", "no comment " + commentId);
        List<JsonObject> list = replies(commentId);
        list.sort(Comparator.comparingInt(c -> num(c, "createUnixtime")));
        JsonObject r = new JsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement e : page(list, start, results)) out.add(commentJson(e.getAsJsonObject()));
        r.add("comments", out);
        r.add("commentator_comments", wrapComments(Collections.emptyList()));
        r.addProperty("total_results", list.size());
        r.addProperty("start_index", Math.max(1, start));
        r.addProperty("item_per_page", results);
        r.add("parent_comment", commentJson(parent));
        r.add("topics", commentTopics(contentId != null ? contentId : str(parent, "contentId")));
        r.add("my_comments", wrapComments(Collections.emptyList()));
        r.add("author_comments", wrapComments(Collections.emptyList()));
        JsonObject o = new JsonObject();
        o.add("Result", r);
        return ok(o);
    }

    /** CommentShortDataDto {Result{comments (top 3 by score), commentator_comments, topics}}. */
    private static JsonObject commentShortList(String contentId) {
        List<JsonObject> users = topLevel(contentId, "user");
        users.sort(Comparator.comparingInt(NewsServer::score).reversed());
        if (users.size() > 3) users = users.subList(0, 3);
        JsonObject r = new JsonObject();
        r.add("comments", commentArray(users));
        r.add("commentator_comments", wrapComments(topLevel(contentId, "author")));
        r.add("topics", commentTopics(contentId));
        JsonObject o = new JsonObject();
        o.add("Result", r);
        return o;
    }

    /** POST v3/comments[/replies] {contentId, [commentId], type, text, os} -> CommentPostResponseBody {comment{...}}. */
    private static Resp postComment(JsonObject body, boolean reply) {
        if (viewer == null) return signedOut();
        String contentId = str(body, "contentId");
        String text = str(body, "text");
        if (contentId == null || contentId.isEmpty() || text == null || text.isBlank()) {
            return error(400, "E_BAD_REQUEST", "contentId and text are required");
        }
        String parentId = null;
        if (reply) {
            parentId = str(body, "commentId");
            JsonObject parent = findComment(parentId);
            if (parent == null) return error(404, "E_NOT_FOUND", "no comment " + parentId);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject c = new JsonObject();
        c.addProperty("commentId", "cmp" + (nextCommentNo++));
        c.addProperty("contentId", contentId);
        if (parentId != null) c.addProperty("parentId", parentId);
        c.addProperty("userId", viewer);
        c.addProperty("name", viewerName);
        c.addProperty("type", strOr(body, "type", "user"));
        c.addProperty("text", text);
        c.addProperty("createUnixtime", now);
        c.addProperty("thumbsup", 0);
        c.addProperty("empathy", 0);
        c.addProperty("insight", 0);
        c.addProperty("negative", 0);
        comments.add(0, c);
        String id = str(c, "commentId");
        JsonObject info = new JsonObject();
        info.addProperty("text", text);
        info.addProperty("name", viewerName);
        info.addProperty("type", str(c, "type"));
        info.addProperty("comment_id", id);
        info.addProperty("profile_image_url", SITE + "/images/users/" + viewer + ".png");
        JsonObject share = new JsonObject();
        share.addProperty("url", SITE + "/comments/" + id);
        share.addProperty("text", text);
        info.add("share", share);
        info.addProperty("create_time", isoFromUnix(now));
        JsonObject o = new JsonObject();
        o.add("comment", info);
        return ok(o);
    }

    /** DELETE v3/comments {contentId, commentId, type, os}: removes the comment and its replies. */
    private static Resp deleteComment(JsonObject body) {
        if (viewer == null) return signedOut();
        String id = str(body, "commentId");
        JsonObject c = findComment(id);
        if (c == null) return error(404, "E_NOT_FOUND", "no comment " + id);
        if (!isViewer(str(c, "userId"))) return error(403, "E_FORBIDDEN", "not the user's comment " + id);
        comments.removeIf(x -> id.equals(str(x, "commentId")) || id.equals(str(x, "parentId")));
        return noContent();
    }

    /** PUT/DELETE v3/commentReaction/articles/{cid}/comments/{id}/reaction/{empathy|insight|negative}; repeat PUT = 409. */
    private static Resp commentReaction(String contentId, String commentId, String type, boolean add) {
        if (!type.equals("empathy") && !type.equals("insight") && !type.equals("negative")) {
            return error(400, "E_BAD_TYPE", "unknown reaction " + type);
        }
        JsonObject c = findComment(commentId);
        if (c == null) return error(404, "E_NOT_FOUND", "no comment " + commentId);
        String key = voter + ":" + commentId + ":" + type;
        if (add) {
            if (!votes.add(key)) return error(409, "E_CONFLICT", "already reacted");
            c.addProperty(type, num(c, type) + 1);
        } else {
            if (!votes.remove(key)) return error(409, "E_CONFLICT", "no reaction to remove");
            c.addProperty(type, Math.max(0, num(c, type) - 1));
        }
        return noContent();
    }

    /** PUT v3/comments/{thumbsup|thumbsdown} {contentId, commentId, type, os}; repeat = 409. */
    private static Resp commentThumb(String state, JsonObject body) {
        JsonObject c = findComment(str(body, "commentId"));
        if (c == null) return error(404, "E_NOT_FOUND", "no comment " + str(body, "commentId"));
        if (!votes.add(voter + ":" + str(c, "commentId") + ":" + state)) return error(409, "E_CONFLICT", "already voted");
        c.addProperty(state, num(c, state) + 1);
        return noContent();
    }

    /** POST / DELETE v1/commentProfile/blocks {userId, os}. */
    private static Resp block(JsonObject body, boolean add) {
        String user = str(body, "userId");
        if (viewer == null) return signedOut();
        if (user == null || user.isEmpty()) return error(400, "E_BAD_REQUEST", "userId is required");
        if (add) blocks.computeIfAbsent(viewer, k -> new LinkedHashSet<>()).add(user);
        else blocks.getOrDefault(viewer, new LinkedHashSet<>()).remove(user);
        return noContent();
    }

    /** CommentProfileData {userId, iconUrl, name, description, postedCount, isCommentator, hasAlert} of the signed-in user. */
    private static Resp commentProfile() {
        if (viewer == null) return signedOut();
        int posted = 0;
        for (JsonObject c : comments) if (isViewer(str(c, "userId"))) posted++;
        JsonObject o = new JsonObject();
        o.addProperty("userId", viewer);
        o.addProperty("iconUrl", SITE + "/images/users/" + viewer + ".png");
        o.addProperty("name", viewerName);
        o.addProperty("description", "");
        o.addProperty("postedCount", posted);
        o.addProperty("isCommentator", false);
        o.addProperty("hasAlert", false);
        return ok(o);
    }

    /** PostCommentArticleData {hasNext, articles[{contentId,title,cpName,url,thumbnail,commentCount,createdTime,comments[...]}]}. */
    private static JsonObject commentedArticles(String userId, int page) {
        String user = userId == null || userId.isEmpty() ? viewer : userId;
        // The user's top-level comments, and for the user's replies the parent comment (with its replies).
        Map<String, List<JsonObject>> byContent = new LinkedHashMap<>();
        for (JsonObject c : comments) {
            if (user == null || !user.equals(str(c, "userId"))) continue;
            JsonObject top = str(c, "parentId") == null ? c : findComment(str(c, "parentId"));
            if (top == null) continue;
            List<JsonObject> l = byContent.computeIfAbsent(str(top, "contentId"), k -> new ArrayList<>());
            if (!l.contains(top)) l.add(top);
        }
        JsonArray arts = new JsonArray();
        if (page <= 1) {
            for (Map.Entry<String, List<JsonObject>> e : byContent.entrySet()) {
                JsonObject a = findArticle(e.getKey());
                if (a == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("contentId", str(a, "contentId"));
                o.addProperty("title", str(a, "title"));
                o.addProperty("cpName", str(a, "cpName"));
                o.addProperty("url", articleUrl(a));
                o.add("thumbnail", image(imageUrl(a), 200, 200));
                o.addProperty("commentCount", commentCount(str(a, "contentId")));
                o.addProperty("createdTime", str(a, "publishedTime"));
                JsonArray cs = new JsonArray();
                for (JsonObject c : e.getValue()) {
                    JsonObject x = profileComment(c, true);
                    JsonArray reps = new JsonArray();
                    for (JsonObject r : replies(str(c, "commentId"))) reps.add(profileComment(r, false));
                    x.add("replies", reps);
                    cs.add(x);
                }
                o.add("comments", cs);
                arts.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("hasNext", false);
        o.add("articles", arts);
        return o;
    }

    private static JsonObject profileComment(JsonObject c, boolean top) {
        String id = str(c, "commentId");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", strOr(c, "type", "user"));
        o.addProperty("userId", str(c, "userId"));
        o.addProperty("text", str(c, "text"));
        o.addProperty("iconUrl", SITE + "/images/users/" + str(c, "userId") + ".png");
        o.addProperty("profileUrl", SITE + "/users/" + str(c, "userId"));
        o.addProperty("name", str(c, "name"));
        o.addProperty("createdTime", isoFromUnix(num(c, "createUnixtime")));
        if (top) {
            o.addProperty("replyCount", replies(id).size());
            o.addProperty("thumbsupCount", num(c, "thumbsup"));
            JsonObject share = new JsonObject();
            share.addProperty("url", SITE + "/comments/" + id);
            share.addProperty("text", str(c, "text"));
            o.add("share", share);
        }
        o.addProperty("empathyCount", num(c, "empathy"));
        o.addProperty("insightCount", num(c, "insight"));
        o.addProperty("negativeCount", num(c, "negative"));
        o.addProperty("reportUrl", SITE + "/report?comment=" + id);
        o.addProperty("isMine", isViewer(str(c, "userId")));
        o.addProperty("isVisible", !blockedByViewer(str(c, "userId")));
        return o;
    }

    // =====================================================================================
    // (4) The rest (filled in as far as the DTOs were read)
    // =====================================================================================

    /** TopicsDetailDto {entry[EntryDto]} for a topic id (or an article id). */
    private static Resp topicDetail(String id) {
        JsonObject t = null;
        for (JsonObject x : topics) if (x.has("id") && str(x, "id").equals(id)) t = x;
        JsonObject a = t != null ? findArticle(str(t, "articleId")) : findArticle(id);
        if (a == null) return error(404, "E_NOT_FOUND", "no topic " + id);
        String title = t != null ? str(t, "title") : str(a, "title");
        JsonObject e = new JsonObject();
        e.addProperty("id", t != null ? str(t, "id") : str(a, "id"));
        e.addProperty("title", title);
        e.addProperty("displayDate", displayDate(a));
        e.addProperty("cpName", str(a, "cpName"));
        e.addProperty("authorName", "");
        e.addProperty("mediaId", str(a, "cpId"));
        JsonObject module = new JsonObject();
        module.addProperty("module", "<div>" + str(a, "body") + "</div>");
        JsonObject ult = new JsonObject();
        ult.addProperty("slk", "body");
        module.add("ult", ult);
        JsonArray body = new JsonArray();
        body.add(module);
        e.add("body", body);
        JsonObject share = new JsonObject();
        share.addProperty("title", title);
        share.addProperty("url", SITE + "/topics/" + (t != null ? str(t, "id") : str(a, "id")));
        share.addProperty("photo", imageUrl(a));
        share.addProperty("description", t != null ? strOr(t, "precis", "") : "");
        e.add("share", share);
        JsonObject comment = new JsonObject();
        comment.addProperty("count", commentCount(str(a, "contentId")));
        comment.addProperty("permission", true);
        e.add("comment", comment);
        JsonObject image = new JsonObject();
        image.add("thumb", image(imageUrl(a), 200, 200));
        image.add("hd", image(imageUrl(a), 1280, 720));
        image.addProperty("cpName", str(a, "cpName"));
        e.add("image", image);
        JsonObject art = new JsonObject();
        art.addProperty("title", str(a, "title"));
        art.addProperty("id", str(a, "id"));
        art.addProperty("description", t != null ? strOr(t, "precis", "") : "");
        art.addProperty("detailLinkText", "Read more");
        art.addProperty("detailLinkUrl", articleUrl(a));
        art.addProperty("photoLinkUrl", imageUrl(a));
        art.addProperty("photoLinkType", 1);
        e.add("article", art);
        e.add("existModuleUlt", new JsonArray());
        e.addProperty("originalFlag", false);
        e.addProperty("contentId", str(a, "contentId"));
        e.addProperty("contentIdType", strOr(a, "contentIdType", "article"));
        e.addProperty("category", str(a, "category"));
        JsonObject sns = new JsonObject();
        sns.addProperty("html", "");
        sns.addProperty("height", 0);
        sns.addProperty("width", 0);
        e.add("snsModule", sns);
        JsonArray entry = new JsonArray();
        entry.add(e);
        JsonObject o = new JsonObject();
        o.add("entry", entry);
        return ok(o);
    }

    private static JsonObject deepLinkOf(JsonObject a) {
        JsonObject d = new JsonObject();
        d.addProperty("serviceCode", str(a, "serviceCode"));
        d.addProperty("id", str(a, "id"));
        return d;
    }

    /**
     * ArticleListResponse / FlashTimelineRepositoryImpl.Response {feed{totalResults, itemsPerPage
     * (and itemPerPage, see report), startIndex, createdTime, next, dataSource, entry[...]}}.
     */
    private static JsonObject articleListResponse(String category, int start, int results) {
        return articleFeed(articlesOf(category), start, results);
    }

    private static JsonObject articleFeed(List<JsonObject> list, int start, int results) {
        JsonArray entry = new JsonArray();
        for (JsonElement el : page(list, start, results)) {
            JsonObject a = el.getAsJsonObject();
            JsonObject e = new JsonObject();
            e.addProperty("id", str(a, "id"));
            e.addProperty("title", str(a, "title"));
            e.addProperty("updateTime", unixTime(a));
            e.addProperty("url", articleUrl(a));
            e.addProperty("provideSiteName", str(a, "cpName"));
            e.addProperty("externalSiteFlag", 0);
            e.add("deepLink", deepLinkOf(a));
            e.add("image", image(imageUrl(a), 200, 200));
            e.add("video", null);
            entry.add(e);
        }
        int from = Math.max(1, start);
        JsonObject feed = new JsonObject();
        feed.addProperty("totalResults", list.size());
        feed.addProperty("itemsPerPage", results);
        feed.addProperty("itemPerPage", results);
        feed.addProperty("startIndex", from);
        feed.addProperty("createdTime", System.currentTimeMillis() / 1000);
        feed.addProperty("next", from - 1 + results < list.size() ? String.valueOf(from + results) : null);
        feed.addProperty("dataSource", "stub");
        return inFeed(feed, entry);
    }

    /** Flash list is paged by {@code page} (PAGE_SIZE per page). */
    private static JsonObject flashList(int page) {
        return articleListResponse(null, (Math.max(1, page) - 1) * PAGE_SIZE + 1, PAGE_SIZE);
    }

    /** BylineTimelineRepositoryImpl.Response {feed{infeedAd{positionList}, editorial{...}, latest{...}}}. */
    private static JsonObject bylineArticles() {
        List<JsonObject> list = articlesOf(null);
        JsonObject feed = new JsonObject();
        JsonObject ad = new JsonObject();
        ad.add("positionList", new JsonArray());
        feed.add("infeedAd", ad);
        feed.add("editorial", bylineAttr(list.subList(0, Math.min(2, list.size()))));
        feed.add("latest", bylineAttr(list));
        JsonObject o = new JsonObject();
        o.add("feed", feed);
        return o;
    }

    private static JsonObject bylineAttr(List<JsonObject> list) {
        JsonArray entry = new JsonArray();
        for (JsonObject a : list) {
            JsonObject e = new JsonObject();
            e.addProperty("id", str(a, "id"));
            e.addProperty("title", str(a, "title"));
            e.addProperty("url", articleUrl(a));
            e.addProperty("cpName", str(a, "cpName"));
            e.add("deepLink", deepLinkOf(a));
            e.addProperty("attentionType", 0);
            e.addProperty("displayDate", displayDate(a));
            e.addProperty("updateTime", unixTime(a));
            e.addProperty("createTime", unixTime(a));
            JsonObject img = new JsonObject();
            img.add("wide", image(imageUrl(a), 640, 360));
            img.add("square", image(imageUrl(a), 200, 200));
            e.add("image", img);
            entry.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalResults", list.size());
        o.addProperty("itemsPerPage", list.size());
        o.addProperty("startIndex", 1);
        o.add("entry", entry);
        return o;
    }

    /** SuggestResponseData {query, suggests[]}: the trend words and article keywords that start with the query. */
    private static JsonObject searchSuggest(String query) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        Set<String> words = new LinkedHashSet<>();
        for (JsonElement e : data.getAsJsonArray("trendWords")) words.add(str(e.getAsJsonObject(), "text"));
        for (JsonObject a : articlesOf("top")) {
            if (a.has("keywords")) for (JsonElement k : a.getAsJsonArray("keywords")) words.add(k.getAsString());
        }
        JsonArray arr = new JsonArray();
        for (String w : words) if (!q.isEmpty() && w.toLowerCase(Locale.ROOT).startsWith(q)) arr.add(w);
        JsonObject out = new JsonObject();
        out.addProperty("query", query);
        out.add("suggests", arr);
        return out;
    }

    /** ContentPage {hasNext, contents[{type,id,cpId,cpName,title,url,serviceCode,thumbnail,video{duration}}]}: the articles with a video, 10 a page. */
    private static JsonObject videoList(int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articlesOf("top")) if (a.has("videoDuration")) list.add(a);
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * 10; i >= 0 && i < Math.min(list.size(), page * 10); i++) {
            JsonObject a = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("type", "article");
            o.addProperty("id", str(a, "id"));
            o.addProperty("cpId", str(a, "cpId"));
            o.addProperty("cpName", str(a, "cpName"));
            o.addProperty("title", str(a, "title"));
            o.addProperty("url", articleUrl(a));
            o.addProperty("serviceCode", str(a, "serviceCode"));
            o.add("thumbnail", image(imageUrl(a), 640, 360));
            JsonObject video = new JsonObject();
            video.addProperty("duration", num(a, "videoDuration"));
            o.add("video", video);
            arr.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("hasNext", page * 10 < list.size());
        out.add("contents", arr);
        return out;
    }

    /** RankingResponse {articles[{rank,id,cpName,title,thumbnail,serviceCode,url,video,postRate,deepLink,contentId,comments}]}, by comment count. */
    private static JsonObject ranking(String category) {
        List<JsonObject> list = new ArrayList<>(articlesOf(category));
        list.sort(Comparator.comparingInt((JsonObject a) -> commentCount(str(a, "contentId"))).reversed());
        JsonArray arr = new JsonArray();
        int rank = 1;
        for (JsonObject a : list) {
            JsonObject o = new JsonObject();
            o.addProperty("rank", rank++);
            o.addProperty("id", str(a, "id"));
            o.addProperty("cpName", str(a, "cpName"));
            o.addProperty("title", str(a, "title"));
            o.add("thumbnail", image(imageUrl(a), 200, 200));
            o.addProperty("serviceCode", str(a, "serviceCode"));
            o.addProperty("url", articleUrl(a));
            JsonObject video = new JsonObject();
            video.addProperty("id", 0);
            video.addProperty("duration", 0);
            o.add("video", video);
            o.addProperty("postRate", commentCount(str(a, "contentId")));
            o.add("deepLink", deepLinkOf(a));
            o.addProperty("contentId", str(a, "contentId"));
            JsonArray cs = new JsonArray();
            for (JsonObject c : topLevel(str(a, "contentId"), "user")) {
                JsonObject x = new JsonObject();
                x.addProperty("text", str(c, "text"));
                x.addProperty("profileImageUrl", SITE + "/images/users/" + str(c, "userId") + ".png");
                x.addProperty("name", str(c, "name"));
                cs.add(x);
                if (cs.size() == 2) break;
            }
            o.add("comments", cs);
            arr.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("articles", arr);
        return o;
    }

    /** FeatureResponseDto {totalResults, articles[{title, publishedDate, deepLink, images{landscape, portrait}}]}. */
    private static JsonObject featureList() {
        JsonArray arr = new JsonArray();
        List<JsonObject> list = articlesOf(null);
        for (int i = 0; i < list.size() && i < 3; i++) {
            JsonObject a = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("title", str(a, "title"));
            o.addProperty("publishedDate", str(a, "publishedTime"));
            o.add("deepLink", deepLinkOf(a));
            JsonObject imgs = new JsonObject();
            imgs.add("landscape", image(imageUrl(a), 640, 360));
            imgs.add("portrait", image(imageUrl(a), 360, 640));
            o.add("images", imgs);
            arr.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalResults", arr.size());
        o.add("articles", arr);
        return o;
    }

    /** CommentSuggestedArticlesRepositoryImpl.Response {articles[{title,cpName,contentId,thumb,commentCount,aiContent{suggestedText}}], disclaimerUrl}. */
    private static JsonObject commentSuggestedArticles() {
        JsonArray arr = new JsonArray();
        for (JsonObject a : ranking(null).getAsJsonArray("articles").asList().stream()
                .map(JsonElement::getAsJsonObject).limit(3).toList()) {
            JsonObject src = findArticle(str(a, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("title", str(src, "title"));
            o.addProperty("cpName", str(src, "cpName"));
            o.addProperty("contentId", str(src, "contentId"));
            o.add("thumb", image(imageUrl(src), 200, 200));
            o.addProperty("commentCount", commentCount(str(src, "contentId")));
            JsonObject ai = new JsonObject();
            ai.addProperty("suggestedText", "What do you think about this story?");
            o.add("aiContent", ai);
            arr.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("articles", arr);
        o.addProperty("disclaimerUrl", SITE + "/help/disclaimer");
        return o;
    }

    /** CommentTrendWordRepositoryImpl.Response {keywords[{rank,text,categoryName,isHot,url}]}. */
    private static JsonObject commentTrendWord() {
        JsonArray arr = new JsonArray();
        int rank = 1;
        for (JsonElement e : data.getAsJsonArray("trendWords")) {
            JsonObject w = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("rank", rank++);
            o.addProperty("text", str(w, "text"));
            o.addProperty("categoryName", "General");
            o.addProperty("isHot", num(w, "level") >= 3);
            o.addProperty("url", SITE + "/search?q=" + URLEncoder.encode(str(w, "text"), StandardCharsets.UTF_8));
            arr.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("keywords", arr);
        return o;
    }
    /** CrossSearchResponseData {contents[{type:"commentArticle", detail{html,url,policyUrl,articles[...]}}]}: title/keyword match. */
    private static JsonObject parallelSearch(String query) {
        String q = query == null ? "" : query.toLowerCase();
        JsonArray arts = new JsonArray();
        for (JsonObject a : articlesOf(null)) {
            boolean hit = !q.isEmpty() && str(a, "title").toLowerCase().contains(q);
            if (a.has("keywords")) {
                for (JsonElement k : a.getAsJsonArray("keywords")) hit |= !q.isEmpty() && k.getAsString().toLowerCase().contains(q);
            }
            if (!hit) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(a, "id"));
            o.addProperty("cpId", str(a, "cpId"));
            o.addProperty("cpName", str(a, "cpName"));
            o.addProperty("createTime", str(a, "publishedTime"));
            o.addProperty("title", str(a, "title"));
            o.addProperty("url", articleUrl(a));
            o.addProperty("serviceCode", str(a, "serviceCode"));
            o.addProperty("contentId", str(a, "contentId"));
            o.addProperty("contentIdType", strOr(a, "contentIdType", "article"));
            o.add("thumbnail", image(imageUrl(a), 200, 200));
            o.add("video", null);
            o.addProperty("commentCount", commentCount(str(a, "contentId")));
            JsonArray cs = new JsonArray();
            for (JsonObject c : topLevel(str(a, "contentId"), null)) {
                JsonObject x = new JsonObject();
                x.addProperty("id", str(c, "commentId"));
                x.addProperty("text", str(c, "text"));
                x.addProperty("profileUrl", SITE + "/users/" + str(c, "userId"));
                x.addProperty("profileImageUrl", SITE + "/images/users/" + str(c, "userId") + ".png");
                x.addProperty("name", str(c, "name"));
                x.addProperty("commentatorType", strOr(c, "commentatorType", ""));
                x.addProperty("commentatorTitle", strOr(c, "commentatorTitle", ""));
                x.addProperty("replyCount", replies(str(c, "commentId")).size());
                x.addProperty("thumbsupCount", num(c, "thumbsup"));
                x.addProperty("empathyCount", num(c, "empathy"));
                x.addProperty("insightCount", num(c, "insight"));
                x.addProperty("negativeCount", num(c, "negative"));
                x.addProperty("type", strOr(c, "type", "user"));
                cs.add(x);
            }
            o.add("comments", cs);
            arts.add(o);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("html", "");
        detail.addProperty("url", SITE + "/search?q=" + URLEncoder.encode(query == null ? "" : query, StandardCharsets.UTF_8));
        detail.addProperty("policyUrl", SITE + "/help/search");
        detail.add("articles", arts);
        JsonObject c = new JsonObject();
        c.addProperty("type", "commentArticle");
        c.add("detail", detail);
        JsonArray contents = new JsonArray();
        contents.add(c);
        JsonObject o = new JsonObject();
        o.add("contents", contents);
        return o;
    }

    /** LocalNotificationTimelineRepositoryImpl.Response {contents[{id,label,title,url,serviceCode,thumbnail}]}. */
    private static JsonObject recommendContent() {
        JsonArray arr = new JsonArray();
        List<JsonObject> list = articlesOf(null);
        for (int i = 0; i < list.size() && i < 3; i++) {
            JsonObject a = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(a, "id"));
            o.addProperty("label", str(a, "category"));
            o.addProperty("title", str(a, "title"));
            o.addProperty("url", articleUrl(a));
            o.addProperty("serviceCode", str(a, "serviceCode"));
            o.add("thumbnail", image(imageUrl(a), 200, 200));
            arr.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("contents", arr);
        return o;
    }

    /** The edition of an hour, by the app's own edition hours (TopUtility): 8-11 morning, 12-17 noon, else evening. */
    private static String editionAt(int hour) {
        return hour >= 8 && hour <= 11 ? "morning" : hour >= 12 && hour <= 17 ? "noon" : "evening";
    }

    /**
     * NewsPaperResponseData {feed{totalResults,itemsPerPage,startIndex,displayPosition,entry[{date,type,isToday,template,title,articles[...]}]}}:
     * the edition asked (type newspaper_morning, _noon or _evening; else the edition of the hour now) with up to five of the
     * articles that came out in its hours, newest first.
     */
    private static JsonObject pushArchives(String type) {
        String edition = type == null ? "" : type.replace("newspaper_", "");
        if (!List.of("morning", "noon", "evening").contains(edition)) edition = editionAt(LocalDateTime.now(ZONE).getHour());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articlesOf(null)) {
            if (edition.equals(editionAt(LocalDateTime.ofEpochSecond(unixTime(a), 0, ZONE).getHour()))) list.add(a);
        }
        JsonArray arts = new JsonArray();
        for (int i = 0; i < list.size() && i < 5; i++) {
            JsonObject a = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(a, "id"));
            o.addProperty("title", str(a, "title"));
            o.addProperty("url", articleUrl(a));
            o.addProperty("isDead", false);
            JsonObject img = new JsonObject();
            img.add("thumb", image(imageUrl(a), 200, 200));
            img.add("wide", image(imageUrl(a), 640, 360));
            img.add("hd", image(imageUrl(a), 1280, 720));
            o.add("image", img);
            o.add("deepLink", deepLinkOf(a));
            JsonObject cm = new JsonObject();
            cm.addProperty("count", commentCount(str(a, "contentId")));
            o.add("comment", cm);
            arts.add(o);
        }
        String today = LocalDateTime.now(ZONE).toLocalDate().toString();
        String date = list.isEmpty() ? today : LocalDateTime.ofEpochSecond(unixTime(list.get(0)), 0, ZONE).toLocalDate().toString();
        JsonObject e = new JsonObject();
        e.addProperty("date", date);
        e.addProperty("type", "newspaper_" + edition);
        e.addProperty("isToday", date.equals(today));
        e.addProperty("template", "default");
        e.addProperty("title", Character.toUpperCase(edition.charAt(0)) + edition.substring(1) + " edition");
        e.add("articles", arts);
        JsonArray entry = new JsonArray();
        entry.add(e);
        JsonObject feed = new JsonObject();
        feed.addProperty("totalResults", 1);
        feed.addProperty("itemsPerPage", 1);
        feed.addProperty("startIndex", 1);
        feed.addProperty("displayPosition", 0);
        return inFeed(feed, entry);
    }

    /**
     * DisasterListResponse {feed{entry[{id,eventType,title,location,link,sns,displayDate}]}} from the data's
     * "disasters"; with an event id, DisasterDetailResponse {feed{entry[{id,eventType,body,sns}]}} of that event.
     */
    private static JsonObject disasterFeed(String eventId) {
        JsonArray entry = new JsonArray();
        JsonArray all = data.has("disasters") ? data.getAsJsonArray("disasters") : new JsonArray();
        for (JsonElement el : all) {
            JsonObject d = el.getAsJsonObject();
            if (eventId != null && !eventId.equals(str(d, "id"))) continue;
            JsonObject e = new JsonObject();
            e.addProperty("id", d.get("id").getAsInt());
            e.addProperty("eventType", str(d, "eventType"));
            JsonObject sns = new JsonObject();
            sns.addProperty("title", str(d, "title") + " " + SITE + "/disaster/" + str(d, "id"));
            sns.addProperty("url", SITE + "/disaster/" + str(d, "id"));
            e.add("sns", sns);
            if (eventId != null) {
                e.addProperty("body", str(d, "body"));
            } else {
                e.addProperty("title", str(d, "title"));
                e.addProperty("location", str(d, "location"));
                e.addProperty("displayDate", str(d, "displayDate"));
                JsonObject link = new JsonObject();
                link.addProperty("url", SITE + "/disaster/" + str(d, "id"));
                link.addProperty("type", 1);
                e.add("link", link);
            }
            entry.add(e);
        }
        return inFeed(new JsonObject(), entry);
    }

    /** FollowUpDetailResponseData {feed{id, name, keyPointText, entry{latest[], previous[]}}} from the data's followUps. */
    private static Resp followUpDetail(String id) {
        JsonObject f = null;
        for (JsonElement el : data.getAsJsonArray("followUps")) if (str(el.getAsJsonObject(), "id").equals(id)) f = el.getAsJsonObject();
        if (f == null) return error(404, "E_NOT_FOUND", "no follow-up " + id);
        JsonArray latest = new JsonArray();
        for (JsonElement aid : f.getAsJsonArray("articles")) {
            JsonObject a = findArticle(aid.getAsString());
            JsonObject e = new JsonObject();
            e.addProperty("title", str(a, "title"));
            e.addProperty("descriptionText", str(a, "body").replaceAll("<[^>]+>", ""));
            e.addProperty("isDisplay", true);
            e.addProperty("displayDate", displayDate(a));
            e.addProperty("isMostRecent", latest.size() == 0);
            e.addProperty("url", articleUrl(a));
            JsonObject link = new JsonObject();
            link.addProperty("serviceCode", str(a, "serviceCode"));
            link.addProperty("id", str(a, "id"));
            e.add("deepLink", link);
            latest.add(e);
        }
        JsonObject entry = new JsonObject();
        entry.add("latest", latest);
        entry.add("previous", new JsonArray());
        JsonObject feed = new JsonObject();
        feed.addProperty("id", id);
        feed.addProperty("name", str(f, "name"));
        feed.addProperty("keyPointText", str(f, "keyPointText"));
        return ok(inFeed(feed, entry));
    }

    // =====================================================================================
    // Live streams: data "live" (inCountry, the outside-country player, streams with the
    // category of v1/liveStream and the channel of v1/live/player)
    // =====================================================================================

    /** CountryCheckResponseData: isJapan from the data's setting, with the outside-country player. */
    private static JsonObject countryCheck() {
        JsonObject live = data.getAsJsonObject("live");
        JsonObject feed = live.getAsJsonObject("outsideCountry").deepCopy();
        feed.addProperty("isJapan", live.get("inCountry").getAsBoolean());
        JsonObject o = new JsonObject();
        o.add("feed", feed);
        return o;
    }

    /** LiveStreamResponseData: the streams of the requested category. */
    private static JsonObject liveStream(String category) {
        JsonObject o = emptyFeed();
        for (JsonElement e : data.getAsJsonObject("live").getAsJsonArray("streams")) {
            if (e.getAsJsonObject().get("category").getAsString().equals(category)) {
                o.getAsJsonObject("feed").getAsJsonArray("entry").add(e.deepCopy());
            }
        }
        return o;
    }

    /** EmbeddedHtml: the stream of the requested channel, or an empty player when none is live. */
    private static JsonObject livePlayer(String channel) {
        for (JsonElement e : data.getAsJsonObject("live").getAsJsonArray("streams")) {
            if (e.getAsJsonObject().get("channel").getAsString().equals(channel)) return e.getAsJsonObject().deepCopy();
        }
        return parse("{\"title\":\"\",\"html\":\"\",\"width\":0,\"height\":0}").getAsJsonObject();
    }

    /** DisasterListResponse / DisasterDetailResponse / simple feeds with an empty entry list (no disasters in the data). */
    private static JsonObject emptyFeed() {
        JsonObject feed = new JsonObject();
        feed.add("entry", new JsonArray());
        JsonObject o = new JsonObject();
        o.add("feed", feed);
        return o;
    }

    // =====================================================================================
    // (5) Areas: the tree of data "areas" (region, prefecture with its tab name, city) and the
    //     prefecture articles of data "areaArticles", each under its prefecture's JIS code
    // =====================================================================================

    /** A region, prefecture or city code's node in the area tree; null when the data has none. */
    private static JsonObject areaNode(String code) {
        java.util.Deque<JsonObject> todo = new java.util.ArrayDeque<>();
        for (JsonElement e : data.getAsJsonArray("areas")) todo.add(e.getAsJsonObject());
        while (!todo.isEmpty()) {
            JsonObject n = todo.poll();
            if (n.get("code").getAsString().equals(code)) return n;
            if (n.has("children")) for (JsonElement e : n.getAsJsonArray("children")) todo.add(e.getAsJsonObject());
        }
        return null;
    }

    /** A city's JIS code (5 digits) belongs to the prefecture of its first two. */
    private static String prefectureOf(String jisCode) {
        return jisCode.length() == 5 ? jisCode.substring(0, 2) : jisCode;
    }

    /** AreaCodeEntryData {name, areaCode, fullName, prefectureTabName}. */
    private static JsonObject areaEntry(JsonObject n) {
        JsonObject pref = areaNode(prefectureOf(str(n, "code")));
        boolean isCity = str(n, "code").length() == 5;
        JsonObject e = new JsonObject();
        e.addProperty("name", str(n, "name"));
        e.addProperty("areaCode", str(n, "code"));
        e.addProperty("fullName", isCity ? str(pref, "name") + str(n, "name") : str(n, "name"));
        e.addProperty("prefectureTabName", pref == null ? "" : str(pref, "tab"));
        return e;
    }

    /** AreaCodeData {entry[...]}: the regions for "Z", else the areas under the code. */
    private static JsonObject areaCode(String code) {
        JsonArray children = "Z".equals(code) ? data.getAsJsonArray("areas")
                : areaNode(code) != null && areaNode(code).has("children") ? areaNode(code).getAsJsonArray("children") : new JsonArray();
        JsonArray entry = new JsonArray();
        for (JsonElement c : children) entry.add(areaEntry(c.getAsJsonObject()));
        JsonObject o = new JsonObject();
        o.add("entry", entry);
        return o;
    }

    /** AreaSearchClient.SuggestResponse {entry[{suggest, code, fullName, prefectureTabName}]}: prefectures and cities whose name holds the query. */
    private static JsonObject areaSuggest(String query) {
        JsonArray entry = new JsonArray();
        java.util.Deque<JsonObject> todo = new java.util.ArrayDeque<>();
        for (JsonElement e : data.getAsJsonArray("areas")) todo.add(e.getAsJsonObject());
        while (!todo.isEmpty()) {
            JsonObject n = todo.poll();
            if (n.has("children")) for (JsonElement e : n.getAsJsonArray("children")) todo.add(e.getAsJsonObject());
            if (str(n, "code").matches("\\d+") && query != null && !query.isEmpty() && str(n, "name").contains(query)) {
                JsonObject a = areaEntry(n);
                JsonObject s = new JsonObject();
                s.addProperty("suggest", str(a, "fullName"));
                s.addProperty("code", str(a, "areaCode"));
                s.addProperty("fullName", str(a, "fullName"));
                s.addProperty("prefectureTabName", str(a, "prefectureTabName"));
                entry.add(s);
            }
        }
        JsonObject o = new JsonObject();
        o.add("entry", entry);
        return o;
    }

    /** GeoAreaCodeData {code, fullName, prefectureTabName}: the city of data "areaLocations" nearest to the point. */
    private static Resp geoAreaCode(String lat, String lon) {
        if (lat == null || lon == null) return error(400, "E_PARAM", "lat and lon are required");
        double y = Double.parseDouble(lat), x = Double.parseDouble(lon);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("areaLocations")) {
            JsonObject l = e.getAsJsonObject();
            double d = Math.pow(l.get("lat").getAsDouble() - y, 2) + Math.pow(l.get("lon").getAsDouble() - x, 2);
            if (d < best) { best = d; nearest = l; }
        }
        if (nearest == null) return error(404, "E_NOT_FOUND", "no area near the point");
        JsonObject a = areaEntry(areaNode(str(nearest, "code")));
        JsonObject o = new JsonObject();
        o.addProperty("code", str(a, "areaCode"));
        o.addProperty("fullName", str(a, "fullName"));
        o.addProperty("prefectureTabName", str(a, "prefectureTabName"));
        return ok(o);
    }

    /** The prefecture's articles in the form of {@link #articleListResponse}, newest first. */
    private static JsonObject areaArticleList(String prefecture, int start, int results) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("areaArticles")) {
            if (prefecture.equals(str(e.getAsJsonObject(), "area"))) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong(NewsServer::unixTime).reversed());
        return articleFeed(list, start, results);
    }
}
