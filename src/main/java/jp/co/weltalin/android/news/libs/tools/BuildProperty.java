/*
 * Derives all three build checks from the debug flag in ConfigFlags: release is its negation and
 * logging follows release, so flipping that flag switches release status and logging together.
 */
package jp.co.weltalin.android.news.libs.tools;

import jp.co.weltalin.android.news.config.ConfigFlags;

/**
 * ビルドの種類 (デバッグ / リリース) を返すクラスです。
 * デバッグかどうかは {@link ConfigFlags#isDebugEnabled()} で決まります。
 */
public class BuildProperty {

    /**
     * デバッグビルドかどうかを返します。
     */
    public static boolean isDebug() {
        return ConfigFlags.INSTANCE.isDebugEnabled();
    }

    /**
     * リリースビルドかどうかを返します。
     */
    public static boolean isReleaseBuild() {
        return !isDebug();
    }

    /**
     * 計測ログを送るかどうかを返します。リリースビルドでのみ送ります。
     */
    public static boolean isLoggingEnabled() {
        return isReleaseBuild();
    }
}
