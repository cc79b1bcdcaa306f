package jp.co.weltalin.android.news.libs.approach;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.context.ContextUtils;
import jp.co.weltalin.approach.AppLauncher;
import jp.co.weltalin.approach.ApproachListener;
import jp.co.weltalin.approach.DeeplinkHandler;

/**
 * The app's entry points into the approach (deep-link) library.
 */
public final class NewsApproach {

    private NewsApproach() {
    }

    /**
     * Opens url through the approach; the result goes to listener.
     */
    public static void launchApproach(@Nullable Activity activity, String url, ApproachListener listener) {
        new AppLauncher(activity).launch(url, listener);
    }

    /**
     * The referer of an incoming link, or null. A null uri has none.
     */
    @Nullable
    public static String getReferer(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        return new DeeplinkHandler(ContextUtils.getAppContext()).getReferer(uri);
    }

    /**
     * Whether an incoming link is a deferred deep link. A null uri is not.
     */
    public static boolean isDeferred(@Nullable Uri uri) {
        if (uri == null) {
            return false;
        }
        return new DeeplinkHandler(ContextUtils.getAppContext()).isDeferred(uri);
    }

    /**
     * Hands the link of activity's intent to the approach.
     */
    public static void handleIntent(Activity activity) {
        new DeeplinkHandler(activity).handleIntent(activity);
    }
}
