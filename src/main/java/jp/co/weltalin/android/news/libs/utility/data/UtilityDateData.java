/*
 * Gson model for a date entry holding a link, a raw time value and a local year string; equality
 * and hashing use only the time.
 */
package jp.co.weltalin.android.news.libs.utility.data;

import com.google.gson.annotations.SerializedName;

/**
 * 日付情報としてJSONから受け取るデータモデル
 */
public class UtilityDateData {

    @SerializedName("link")
    private UtilityLinkData _mLink;
    @SerializedName("time")
    private long _mTime;
    @SerializedName("localYear")
    private String _mLocalYear;

    public UtilityDateData() {

    }

    /**
     * The time argument uses the same unit as the JSON field, before getTime's scaling.
     */
    public UtilityDateData(long time) {
        this._mTime = time;
    }

    /**
     * Multiplies the raw value by 1000, so a stored 5 returns 5000.
     */
    public long getTime() {
        return _mTime * 1000L;
    }

    public String getLocalYear() {
        return _mLocalYear;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof UtilityDateData) {
            UtilityDateData data = (UtilityDateData) obj;
            result = this._mTime == data._mTime;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into an int as Long.hashCode does, consistent with equals
        // comparing only the time.
        return (int) (_mTime ^ (_mTime >>> 32));
    }

    /**
     * リンク先のurlを取得する
     *
     * @return リンク先url
     */
    public String getLinkUrl() {
        return _mLink != null ? _mLink.getUrl() : null;
    }

    @Override
    public String toString() {
        return super.toString() + ", localYear: " + _mLocalYear + ", time: " + _mTime + ", linkUrl: " + _mLink;
    }
}
