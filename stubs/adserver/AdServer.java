/*
 * STAND-IN AD SERVER - not the product's real ad server and not its maker's.
 * Stands in for the ad server's native-ad lookup (GET v2/ads/lookup, and v2/ads/elookup for a
 * signed-in user) that the app's ad SDK (jp.co.weltalin.android.ads.YJNativeAdClient) calls on the
 * host of the base-URL setting (news.api.baseUrl). It answers with ads made from the request: the
 * slot (adunit_id), the count (options[count], else 3) and the design code (options[design], else
 * ydn_infeed_001), in the JSON shape that ads.response.AagResponseParser and
 * ads.model.NativeAdParser read. Its beacon URLs point back to the same host (v2/ads/beacon).
 * The SDK's latency logs (POST v2/ads/latency) are kept in LATENCY_LOGS.
 * The ad server tells the kind by the ad unit; this tree's banner unit ids are blank, so the stand-in
 * tells it by the request: in-feed requests carry the video autoplay option (options[video_autoplay],
 * set by the app's NativeAdRepository), banner requests (ads.client.BannerClient) do not and get one
 * HTML banner (adtype ydn_banner) in the shape that app.ads.BannerAdsParser reads.
 * The ad server sets each ad unit to the designs it serves: UNIT_DESIGNS holds a unit's design code
 * where it is not the request's; a carousel design (yda_carousel_*) answers each ad with its cards
 * (items, the advertiser's logo card and the cards shown across the width).
 * Each native ad carries popup feedback (feedback_type popup, the survey's questions and its feedback
 * URLs with the ad's m and o params), whose feedback id remembers whether the lookup came from a signed-in
 * user (its access token, which the news stand-in resolves): the status call (POST v2/ads/feedback/status)
 * answers that blocking is offered to a signed-in user and the survey to all; the block and survey calls
 * (POST v2/ads/feedback/block {m,o}, v2/ads/feedback/enquete {m,o,qn}) are kept in FEEDBACK.
 * The ad server sets each ad unit to the designs it serves: the system property adserver.designs
 * (UNIT=DESIGN,...) or a test's UNIT_DESIGNS.
 * The news stand-in (newsserver.NewsServer) routes these paths here. Invented text only.
 */
package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AdServer {

    /** The bodies of the latency logs posted to v2/ads/latency, oldest first. */
    public static final List<String> LATENCY_LOGS = Collections.synchronizedList(new ArrayList<>());

    /** The design code that an ad unit is set to serve, by unit id; reset() sets it back to adserver.designs. */
    public static final Map<String, String> UNIT_DESIGNS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The survey questions of an ad's feedback popup (text, qn). */
    private static final String[][] ENQUETE = {{"Not interested in this ad", "1"}, {"Seen this ad too often", "2"}, {"Not suitable", "3"}};

    /** feedback id of each ad served -> the signed-in user whose lookup it came from ("" when signed out). */
    private static final Map<String, String> FEEDBACK_USERS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The block and survey calls received ("block fb=... m=... o=...", "enquete fb=... m=... o=... qn=..."), oldest first. */
    public static final List<String> FEEDBACK = Collections.synchronizedList(new ArrayList<>());

    static {
        reset();
    }

    private AdServer() {
    }

    /** The lookup answer for the request's query parameters and signed-in user (null: signed out); {@code host} ends with "/". */
    public static JsonObject lookup(Map<String, String> query, String host, String user) {
        String unit = query.getOrDefault("adunit_id", "");
        if (!query.containsKey("options[video_autoplay]")) return banner(unit, host);
        String design = query.getOrDefault("options[design]", UNIT_DESIGNS.getOrDefault(unit, "ydn_infeed_001"));
        int count = Integer.parseInt(query.getOrDefault("options[count]", "3"));
        String requestId = "req-" + unit + "-" + count;
        JsonArray ads = new JsonArray();
        for (int i = 1; i <= count; i++) {
            String id = unit + "-" + i;
            JsonObject ad = new JsonObject();
            ad.addProperty("ad_id", id);
            ad.addProperty("title", "Sample sponsor offer " + i);
            ad.addProperty("description", "An invented ad for the " + unit + " slot.");
            ad.addProperty("display_url", "sponsor.example");
            ad.addProperty("lp_url", "https://sponsor.example/lp/" + i);
            ad.addProperty("principal", "Sample Sponsor " + i);
            ad.addProperty("button_text", "Learn more");
            ad.addProperty("design_code", design);
            ad.addProperty("is_log_target", i == 1);
            ad.addProperty("imps_url", host + "v2/ads/beacon?type=imps&ad=" + id);
            JsonObject standard = new JsonObject();
            standard.addProperty("url", host + "images/ads/" + id + ".jpg");
            standard.addProperty("width", 640);
            standard.addProperty("height", 360);
            JsonObject image = new JsonObject();
            image.add("standard", standard);
            ad.add("image", image);
            JsonObject imark = new JsonObject();
            imark.addProperty("text", "Ad");
            imark.addProperty("optout_url", "https://sponsor.example/optout");
            ad.add("imark", imark);
            if (design.startsWith("yda_carousel")) carousel(ad, id, host);
            feedback(ad, id, unit, host, user);
            ads.add(ad);
        }
        JsonArray mimps = new JsonArray();
        mimps.add(host + "v2/ads/beacon?type=mimps&request=" + requestId);
        JsonObject o = new JsonObject();
        o.addProperty("adunit_id", unit);
        o.addProperty("adtype", "ydn_native");
        o.addProperty("response_code", 20000);
        o.addProperty("message", "OK");
        o.addProperty("request_id", requestId);
        o.addProperty("ads", ads.toString());
        o.addProperty("ad_num", count);
        o.add("mimps", mimps);
        o.addProperty("latency_log_url", host + "v2/ads/latency");
        return o;
    }

    /** Sets the stand-in's settings that tests change back: the unit designs of adserver.designs, no feedback. */
    public static void reset() {
        UNIT_DESIGNS.clear();
        for (String pair : System.getProperty("adserver.designs", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) UNIT_DESIGNS.put(kv[0].trim(), kv[1].trim());
        }
        FEEDBACK_USERS.clear();
        FEEDBACK.clear();
    }

    /** The ad's popup feedback: its survey, its feedback URLs (under a feedback id bound to the user) and m, o params. */
    static void feedback(JsonObject ad, String id, String unit, String host, String user) {
        String fb = java.util.UUID.randomUUID().toString().replace("-", "");
        FEEDBACK_USERS.put(fb, user == null ? "" : user);
        JsonArray enquete = new JsonArray();
        for (String[] q : ENQUETE) {
            JsonObject item = new JsonObject();
            item.addProperty("text", q[0]);
            item.addProperty("qn", Integer.parseInt(q[1]));
            enquete.add(item);
        }
        JsonObject params = new JsonObject();
        params.addProperty("m", id);
        params.addProperty("o", unit);
        JsonObject feedback = new JsonObject();
        feedback.addProperty("optout_url", "https://sponsor.example/optout");
        feedback.addProperty("status_api_url", host + "v2/ads/feedback/status?fb=" + fb);
        feedback.addProperty("block_api_url", host + "v2/ads/feedback/block?fb=" + fb);
        feedback.addProperty("enquete_api_url", host + "v2/ads/feedback/enquete?fb=" + fb);
        feedback.add("params", params);
        feedback.add("enquete", enquete);
        ad.addProperty("feedback_type", "popup");
        ad.add("feedback", feedback);
    }

    /** The status answer {bl, en} for a feedback id: blocking for a signed-in user's ad, the survey for all; null for an unknown id. */
    public static JsonObject feedbackStatus(String fb) {
        String user = fb == null ? null : FEEDBACK_USERS.get(fb);
        if (user == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("bl", !user.isEmpty());
        o.addProperty("en", true);
        return o;
    }

    /**
     * A block ({@code qn} null) or survey answer {m, o[, qn]} for a feedback id; false (refused) for an unknown id, a
     * block from a signed-out user's ad, or an answer that is not one of the survey's.
     */
    public static boolean feedbackAnswer(String fb, JsonObject body, Integer qn) {
        String user = fb == null ? null : FEEDBACK_USERS.get(fb);
        if (user == null || !body.has("m") || !body.has("o")) return false;
        if (qn == null && user.isEmpty()) return false;
        if (qn != null && (qn < 1 || qn > ENQUETE.length)) return false;
        FEEDBACK.add((qn == null ? "block" : "enquete") + " fb=" + fb + " m=" + body.get("m").getAsString()
                + " o=" + body.get("o").getAsString() + (qn == null ? "" : " qn=" + qn));
        return true;
    }

    /** The cards of a carousel ad: three items and the advertiser's logo card. */
    static void carousel(JsonObject ad, String id, String host) {
        JsonArray items = new JsonArray();
        for (int c = 1; c <= 3; c++) {
            JsonObject image = new JsonObject();
            image.addProperty("url", host + "images/ads/" + id + "-card" + c + ".jpg");
            JsonObject item = new JsonObject();
            item.addProperty("title", "Sample card " + c);
            item.add("image", image);
            item.addProperty("lp_url", "https://sponsor.example/lp/" + id + "/card" + c);
            items.add(item);
        }
        ad.add("items", items);
        JsonObject logo = new JsonObject();
        logo.addProperty("url", host + "images/ads/" + id + "-logo.png");
        ad.add("logo_image", logo);
        ad.addProperty("item_shown_ratio", 1.3);
    }

    /** An HTML banner of 320x50 with its impression beacons on {@code host}. */
    static JsonObject banner(String unit, String host) {
        JsonObject size = new JsonObject();
        size.addProperty("width", 320);
        size.addProperty("height", 50);
        JsonObject image = new JsonObject();
        image.add("banner", size);
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_id", "banner-1");
        ad.addProperty("adhtml", "<html><body><a href=\"https://sponsor.example/lp/banner\">Sample banner offer</a></body></html>");
        ad.add("image", image);
        ad.addProperty("imps_url", host + "v2/ads/beacon?type=imps&ad=banner-1");
        JsonArray exImps = new JsonArray();
        exImps.add(host + "v2/ads/beacon?type=eximps&ad=banner-1");
        ad.add("ex_imps_url", exImps);
        JsonArray ads = new JsonArray();
        ads.add(ad);
        JsonArray mimps = new JsonArray();
        mimps.add(host + "v2/ads/beacon?type=mimps&request=req-banner");
        JsonObject o = new JsonObject();
        o.addProperty("adunit_id", unit);
        o.addProperty("adtype", "ydn_banner");
        o.addProperty("response_code", 20000);
        o.addProperty("message", "OK");
        o.addProperty("request_id", "req-banner");
        o.addProperty("ads", ads.toString());
        o.add("mimps", mimps);
        o.addProperty("latency_log_url", host + "v2/ads/latency");
        return o;
    }
}
