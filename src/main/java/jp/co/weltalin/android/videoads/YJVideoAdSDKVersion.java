package jp.co.weltalin.android.videoads;

/**
 * The version of the video ad SDK that ships inside this app.
 */
public final class YJVideoAdSDKVersion {

    private static final String NAME = "6.11.0";

    private YJVideoAdSDKVersion() {
    }

    public static String getName() {
        return NAME;
    }
}
