/*
 * Records the app review prompt state in the review preference group: a time to postpone until, a
 * stop flag, and counters for impressions and launches. Each method opens its own Preferences. The
 * two counters use the application context, so their callers need no Context.
 */
package jp.co.weltalin.android.news.libs.review.model;

import android.content.Context;

import app.context.ContextUtils;
import jp.co.weltalin.android.news.config.SettingKeys;
import jp.co.weltalin.android.news.libs.tools.Preferences;

/**
 * アプリレビュー表示の記録(表示回数、起動回数、次回表示時刻、表示停止)を保存します。
 * 読み出しと表示判定は {@link ReviewUtilExt} が同じ保存先とキーで行います。
 */
public final class ReviewUtil {

    private ReviewUtil() {
    }

    /**
     * 指定時刻まではレビューを表示しないようにします(「後で」やキャンセル)。
     */
    public static void postponeReview(Context context, long time) {
        new Preferences(context, SettingKeys.reviewGroup).putLong("review_later_show", time);
    }

    /**
     * 以後レビューを表示しないようにします。
     */
    public static void stopReviewDisplay(Context context) {
        new Preferences(context, SettingKeys.reviewGroup).putBoolean("review_stop_show", true);
    }

    /**
     * レビューの表示回数を1増やします。
     */
    public static void incrementImpressionCount() {
        Preferences pref = new Preferences(ContextUtils.getAppContext(), SettingKeys.reviewGroup);
        // This reads the stored value and then writes it back with a default of 0, so on an empty
        // store the first call saves 1 and the next call saves 2.
        pref.putInt("review_count_impression", pref.getInt("review_count_impression", 0) + 1);
    }

    /**
     * アプリの起動回数を1増やします。
     */
    public static void incrementLaunchCount() {
        Preferences pref = new Preferences(ContextUtils.getAppContext(), SettingKeys.reviewGroup);
        pref.putInt("review_count_launch", pref.getInt("review_count_launch", 0) + 1);
    }
}
