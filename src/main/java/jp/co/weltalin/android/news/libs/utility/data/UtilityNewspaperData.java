/*
 * Gson model for a newspaper entry carrying title, date and type as plain strings, read through
 * getters only.
 */
package jp.co.weltalin.android.news.libs.utility.data;

import com.google.gson.annotations.SerializedName;

/**
 * 新聞情報としてJSONから受け取るデータモデル
 */
public class UtilityNewspaperData {

    @SerializedName("title")
    private String _mTitle;
    @SerializedName("date")
    private String _mDate;
    @SerializedName("type")
    private String _mType;

    /**
     * The date is the raw JSON string; no parsing is done here.
     */
    public String getDate() {
        return _mDate;
    }

    public String getTitle() {
        return _mTitle;
    }

    public String getType() {
        return _mType;
    }

    @Override
    public String toString() {
        return super.toString() + ", title: " + _mTitle + ", description: " + _mDate + ", iconUrl: " + _mType;
    }
}
