/*
 * Picks a string resource holding a measurement space ID, for a detail screen from the article's
 * service code or for a disaster screen from the disaster type, then resolves it through
 * ContextUtils.getStringById. Both private lookups fall back to a generic resource when the key is
 * null or unknown, so they always return a resource ID.
 */
package jp.co.weltalin.android.news.libs.tools;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.context.ContextUtils;
import jp.co.weltalin.android.news.R;

/**
 * 画面ごとの計測用スペースIDを返すクラスです。
 * スペースIDはサービスコード・災害種別ごとの文字列リソース(space_id_*)に置き、ビルド時に値を入れます。
 */
public class SpaceIdUtil {

    /**
     * 記事詳細画面のスペースIDを返します。
     *
     * @param serviceCode 記事のサービスコード
     * @return スペースID
     */
    @NonNull
    public static String getDetailSpaceId(@Nullable String serviceCode) {
        return ContextUtils.getStringById(detailSpaceIdRes(serviceCode));
    }

    /**
     * 災害詳細画面のスペースIDを返します。
     *
     * @param type 災害の種類
     * @return スペースID
     */
    @NonNull
    public static String getDisasterSpaceId(@Nullable String type) {
        return ContextUtils.getStringById(disasterSpaceIdRes(type));
    }

    @StringRes
    private static int detailSpaceIdRes(@Nullable String serviceCode) {
        // Null is checked first because a switch on a null String throws NullPointerException.
        if (serviceCode == null) {
            return R.string.space_id_detail;
        }
        // Only these three service codes have their own IDs; any other code, such as "abc", uses
        // the generic detail ID.
        switch (serviceCode) {
            case "hdl":
                return R.string.space_id_detail_hdl;
            case "byl":
                return R.string.space_id_detail_byl;
            case "zsh":
                return R.string.space_id_detail_zsh;
            default:
                return R.string.space_id_detail;
        }
    }

    @StringRes
    private static int disasterSpaceIdRes(@Nullable String type) {
        if (type == null) {
            return R.string.space_id_disaster;
        }
        // These type keys are the same disaster push types that PushSettings.isTypeEnabled
        // handles, with one resource each; other types use the generic disaster ID.
        switch (type) {
            case "emg1":
                return R.string.space_id_disaster_emg1;
            case "emg2":
                return R.string.space_id_disaster_emg2;
            case "hrrsk":
                return R.string.space_id_disaster_hrrsk;
            case "rain":
                return R.string.space_id_disaster_rain;
            case "dosha":
                return R.string.space_id_disaster_dosha;
            case "flood":
                return R.string.space_id_disaster_flood;
            case "warn":
                return R.string.space_id_disaster_warn;
            case "volc":
                return R.string.space_id_disaster_volc;
            case "evac":
                return R.string.space_id_disaster_evac;
            case "jalt":
                return R.string.space_id_disaster_jalt;
            default:
                return R.string.space_id_disaster;
        }
    }
}
