package jp.co.weltalin.android.news.libs.settings.data;

import java.io.Serializable;

/**
 * 地域検索の候補1件(表示する候補文字列と、その地域の地域コード、正式名、県タブ名)です。
 */
public class AreaSuggestData implements Serializable {

    private String suggest;
    private String code;
    private String fullName;
    private String prefectureTabName;

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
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

    /**
     * 候補の地域から設定用のデータを作ります。
     */
    public static AreaSettingData toAreaCodeData(AreaSuggestData data) {
        return new AreaSettingData(data.getCode(), data.getFullName(), data.getPrefectureTabName());
    }
}
