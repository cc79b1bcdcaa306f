package jp.co.weltalin.android.news.libs.settings.data;

import java.io.Serializable;

/**
 * 現在位置から求めた地域(地域コード、設定に使う正式名と県タブ名)です。
 */
public class GeoAreaCodeData implements Serializable {

    private String code;
    private String fullName;
    private String prefectureTabName;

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

    /**
     * 現在位置の地域から設定用のデータを作ります。
     */
    public AreaSettingData buildSettingData() {
        return new AreaSettingData(code, fullName, prefectureTabName);
    }
}
