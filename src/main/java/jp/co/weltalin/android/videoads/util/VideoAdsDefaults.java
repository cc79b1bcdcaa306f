package jp.co.weltalin.android.videoads.util;

import jp.co.weltalin.android.videoads.YJVideoAdSDKVersion;

/**
 * Values the video ad code falls back to: ids and messages that are not known read as empty, and
 * the player's user agent names the SDK and its version.
 */
public final class VideoAdsDefaults {

    public static final String DEFAULT_VALUE = "";

    public static final String DEFAULT_MESSAGE = "";

    public static final String UA_PUBLIC = "YJVideoAd-ANDROID/" + YJVideoAdSDKVersion.getName();

    private VideoAdsDefaults() {
    }
}
