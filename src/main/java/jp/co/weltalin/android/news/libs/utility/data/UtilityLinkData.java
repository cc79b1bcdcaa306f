/*
 * Gson model holding one URL string, used as the link object inside the date, sports and weather
 * models.
 */
package jp.co.weltalin.android.news.libs.utility.data;

import com.google.gson.annotations.SerializedName;

/**
 * 各種データのリンク情報のデータモデルクラス
 */
public class UtilityLinkData {

    @SerializedName("url")
    private String _mUrl;

    public UtilityLinkData() {
    }

    /**
     * リンク先のurlを取得
     *
     * @return リンク先url
     */
    public String getUrl() {
        return _mUrl;
    }
}
