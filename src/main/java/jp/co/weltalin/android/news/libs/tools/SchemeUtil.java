/*
 * Checks and classifies deep-link URIs. toCategory maps short aliases to category names, and the
 * scheme checks accept the app's two schemes or http and https. isValidDeepLink first checks the
 * .src query value and every path segment against a lowercase character set, then decides by host
 * which segment shapes are accepted.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchemeUtil {


    /**
     * Maps each alias to a category name; the keys are also the accepted first segment for host
     * "l".
     */
    private static final Map<String, String> HOST_ALIASES = new HashMap<String, String>() {{
        put("top", "top");
        put("dom", "domestic");
        put("int", "world");
        put("eco", "economy");
        put("ent", "entertainment");
        put("spo", "sports");
        put("tech", "computer");
        put("sci", "science");
        put("loc", "local");
        put("fla", "flash");
        put("pref", "prefecture");
        put("vid", "videonews");
        put("byl", "byline");
    }};

    /**
     * Accepted first segments for host "d".
     */
    private static final List<String> DETAIL_TYPES = Arrays.asList("articles", "tpc", "hdl", "byl", "zsh");

    @Nullable
    public static String toCategory(final String alias) {
        return HOST_ALIASES.get(alias);
    }

    public static boolean isAppScheme(final String scheme) {
        return "yjnews".equals(scheme) || "yjnews-v2".equals(scheme);
    }

    public static boolean isHttpScheme(final String scheme) {
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public static boolean hasValidPathSegments(final Uri uri) {
        final List<String> paths = uri.getPathSegments();
        for (final String path : paths) {
            // Only lowercase letters, digits, hyphen, underscore and dot are allowed, so a segment
            // such as "Top" fails.
            if (!path.matches("^[a-z0-9-_.]+$")) {
                return false;
            }
        }
        // A URI with no path segments at all passes this check.
        return true;
    }

    public static boolean isValidDeepLink(final Uri uri) {
        if (uri == null) {
            return false;
        }
        // Only the host, .src and path decide validity; the scheme is never examined.
        final String host = uri.getHost();
        final List<String> pathSegments = uri.getPathSegments();
        if (host == null) {
            return false;
        }
        final String params = uri.getQueryParameter(".src");
        if (!TextUtils.isEmpty(params)) {
            // A missing or empty .src is allowed; otherwise it needs at most 16 characters from
            // the same set, so "push" passes and "Push" fails.
            if (!params.matches("^[a-z0-9-_.]+$") || params.length() > 16) {
                return false;
            }
        }
        if (!hasValidPathSegments(uri)) {
            return false;
        }
        final String path0;
        final String path1;
        if ("l".equals(host) && pathSegments.size() >= 1) {
            path0 = pathSegments.get(0);
            return HOST_ALIASES.containsKey(path0);
        } else if ("d".equals(host) && pathSegments.size() >= 2) {
            path0 = pathSegments.get(0);
            return DETAIL_TYPES.contains(path0);
        } else if ("cmt".equals(host) && pathSegments.size() >= 2) {
            path0 = pathSegments.get(0);
            path1 = pathSegments.get(1);
            // Host cmt needs dtl followed by hdl, zsh or vid; any other pair falls through to
            // false.
            if ("dtl".equals(path0) && ("hdl".equals(path1) || "zsh".equals(path1) || "vid".equals(path1))) {
                return true;
            }
        } else if ("fea".equals(host) && pathSegments.size() == 1) {
            path0 = pathSegments.get(0);
            // Host fea needs exactly one segment, and it must be lst.
            return "lst".equals(path0);
        } else if ("fup".equals(host) || "csearch".equals(host) || "my".equals(host) || "rank".equals(host) || "newspaper".equals(host)) {
            // the hosts that UrlRouter routes without checking segments here
            return true;
        } else if ("setting".equals(host) && pathSegments.size() == 2) {
            path0 = pathSegments.get(0);
            path1 = pathSegments.get(1);
            // Host setting accepts only the exact path area/all.
            if ("area".equals(path0) && "all".equals(path1)) {
                return true;
            }
        }
        // Unknown hosts, and known hosts with the wrong number of segments, end here as invalid.
        return false;
    }
}
