/*
 * Value type for a chosen area, written by Gson under the SerializedName keys. Two instances are
 * equal when code, fullName and prefectureTabName all match, with null matching null. This lets a
 * saved area be compared with a freshly built one.
 */
package jp.co.weltalin.android.news.libs.settings.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * 設定された地域です。code は JIS コード(都道府県は2桁、市区町村は5桁、全国は "00000")です。
 */
public class AreaSettingData implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("prefectureTabName")
    private String prefectureTabName;

    /**
     * No-argument constructor that leaves all fields null. Gson can use it when it reads stored
     * JSON.
     */
    public AreaSettingData() {
    }

    public AreaSettingData(String code, String fullName, String prefectureTabName) {
        this.code = code;
        this.fullName = fullName;
        this.prefectureTabName = prefectureTabName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPrefectureTabName() {
        return prefectureTabName;
    }

    public void setPrefectureTabName(String prefectureTabName) {
        this.prefectureTabName = prefectureTabName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, not instanceof. A subclass such as AreaSuggestData therefore never equals
        // a plain AreaSettingData, even when the fields match.
        if (o == null || getClass() != o.getClass()) return false;
        AreaSettingData that = (AreaSettingData) o;
        return Objects.equals(code, that.code) && Objects.equals(fullName, that.fullName)
                && Objects.equals(prefectureTabName, that.prefectureTabName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, fullName, prefectureTabName);
    }
}
