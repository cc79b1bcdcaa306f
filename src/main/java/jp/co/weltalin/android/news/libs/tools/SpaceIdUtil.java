package jp.co.weltalin.android.news.libs.tools;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 画面ごとの計測用スペースIDを返すクラスです。
 * サービスごとのスペースIDの表はこのツリーにないため、ほかの計測箇所と同じく仮の値を返します。
 */
public class SpaceIdUtil {

    private static final String SPACE_ID = "YOUR_SPACE_ID";

    /**
     * 記事詳細画面のスペースIDを返します。
     *
     * @param serviceCode 記事のサービスコード
     * @return スペースID
     */
    @NonNull
    public static String getDetailSpaceId(@Nullable String serviceCode) {
        return SPACE_ID;
    }

    /**
     * 災害詳細画面のスペースIDを返します。
     *
     * @param type 災害の種類
     * @return スペースID
     */
    @NonNull
    public static String getDisasterSpaceId(@Nullable String type) {
        return SPACE_ID;
    }
}
