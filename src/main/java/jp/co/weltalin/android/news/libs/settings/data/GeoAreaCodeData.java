/*
 * Area found for the current location. buildSettingData copies it into a plain AreaSettingData.
 */
package jp.co.weltalin.android.news.libs.settings.data;

/**
 * 現在位置から求めた地域(地域コード、設定に使う正式名と県タブ名)です。
 */
public class GeoAreaCodeData extends AreaSettingData {

    /**
     * 現在位置の地域から設定用のデータを作ります。
     */
    public AreaSettingData buildSettingData() {
        return new AreaSettingData(getCode(), getFullName(), getPrefectureTabName());
    }
}
