/*
 * Serializable bean for one row of the area code list. AreaCodeData.buildSettingData copies
 * areaCode, fullName and prefectureTabName from it into an AreaSettingData.
 */
package jp.co.weltalin.android.news.libs.settings.data;

import java.io.Serializable;

/**
 * 地域コード一覧の1件(表示名と地域コード、設定に使う正式名と県タブ名)です。
 */
public class AreaCodeEntryData implements Serializable {

    /**
     * Label for the row. It is the one field that is not copied into the setting data.
     */
    private String name;
    private String areaCode;
    private String fullName;
    private String prefectureTabName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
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
}
