/*
 * Gson model for a weather forecast: time, point name, code, icon, temperature range,
 * precipitation and link. The temperature is a nested object whose min and max are exposed as
 * nullable Integers, and the time is scaled by 1000 on read. Equality needs the same time and,
 * when this side has a point name, the same name. Two setters let tests fill the point name and
 * temperature.
 */
package jp.co.weltalin.android.news.libs.utility.data;

import androidx.annotation.VisibleForTesting;

import jp.co.weltalin.android.news.libs.base.data.ImageData;

import com.google.gson.annotations.SerializedName;

/**
 * 天気予報の情報としてJSONから受け取るデータモデル
 */
public class UtilityWeatherData {

    @SerializedName("link")
    private UtilityLinkData _mLink;
    @SerializedName("time")
    private long _mTime;
    @SerializedName("pointName")
    private String _mPointName;
    @SerializedName("code")
    private int _mCode;
    @SerializedName("icon")
    private ImageData _mIcon;
    /**
     * Nested {min, max} object; null when the JSON had no temp.
     */
    @SerializedName("temp")
    private Temperature _mTemp;
    @SerializedName("precip")
    private int _mPrecip;

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof UtilityWeatherData) {
            UtilityWeatherData data = (UtilityWeatherData) obj;
            if (this._mTime != data._mTime) {
                return false;
            }
            // A null point name on this side matches any point name on the other.
            result = _mPointName == null || _mPointName.equals(data._mPointName);
        }
        return result;
    }

    public Integer getMinTemp() {
        // Null if the temp object or its min value was missing.
        return _mTemp != null ? _mTemp._mMin : null;
    }

    public Integer getMaxTemp() {
        return _mTemp != null ? _mTemp._mMax : null;
    }

    public ImageData getIcon() {
        return _mIcon;
    }

    public long getTime() {
        // Raw value times 1000, e.g. a stored 7 returns 7000.
        return _mTime * 1000L;
    }

    public int getPrecip() {
        return _mPrecip;
    }

    public int getCode() {
        return _mCode;
    }

    public String getPointName() {
        return _mPointName;
    }

    /**
     * リンク先のurlを取得する
     *
     * @return リンク先url
     */
    public String getLinkUrl() {
        return _mLink != null ? _mLink.getUrl() : null;
    }

    @VisibleForTesting
    public void setPointName(String pointName) {
        _mPointName = pointName;
    }

    @VisibleForTesting
    public void setTemp(int min, int max) {
        // Creates a fresh Temperature, replacing any parsed one.
        _mTemp = new Temperature();
        _mTemp._mMin = min;
        _mTemp._mMax = max;
    }

    @Override
    public String toString() {
        return super.toString() + ", time: " + _mTime + ", pointName: " + _mPointName + ", code: " + _mCode
                + ", icon: {" + _mIcon + "}, tempMin: " + getMinTemp() + ", tempMax: " + getMaxTemp()
                + ", precip: " + _mPrecip + ", linkUrl: " + _mLink;
    }

    private class Temperature {
        /**
         * Integer rather than int so an absent JSON value stays null instead of 0.
         */
        @SerializedName("min")
        private Integer _mMin;
        @SerializedName("max")
        private Integer _mMax;
    }
}
