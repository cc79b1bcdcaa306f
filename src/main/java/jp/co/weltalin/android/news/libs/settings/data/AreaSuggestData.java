/*
 * One area search candidate: the inherited area fields plus the suggest text shown in the list.
 */
package jp.co.weltalin.android.news.libs.settings.data;

/**
 * 地域検索の候補1件(表示する候補文字列と、その地域の地域コード、正式名、県タブ名)です。
 */
public class AreaSuggestData extends AreaSettingData {

    private String suggest;

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    /**
     * 候補の地域から設定用のデータを作ります。
     */
    public static AreaSettingData toAreaCodeData(AreaSuggestData data) {
        // Copies into a plain AreaSettingData, so the result can equal stored areas under the
        // getClass-based equals.
        return new AreaSettingData(data.getCode(), data.getFullName(), data.getPrefectureTabName());
    }
}
