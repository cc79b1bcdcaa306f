/*
 * Gets the request User-Agent from a UserAgentProvider created on each call; get wraps
 * getUserAgent and turns a null result into an empty string for callers that need a non-null
 * value.
 */
package jp.co.weltalin.android.news.libs.tools;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import network.UserAgentProvider;

/**
 * API リクエストに付ける User-Agent を返すクラスです。
 */
public class UserAgent {

    /**
     * User-Agent を返します。取得できない場合は null を返します。
     */
    @Nullable
    public static String getUserAgent(final Context context) {
        return new UserAgentProvider(context).getUserAgent();
    }

    /**
     * User-Agent を返します。取得できない場合は空文字を返します。
     */
    @NonNull
    public static String get(final Context context) {
        final String userAgent = getUserAgent(context);
        return userAgent != null ? userAgent : "";
    }
}
