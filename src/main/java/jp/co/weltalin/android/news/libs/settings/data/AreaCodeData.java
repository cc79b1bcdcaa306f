/*
 * Holds the sub-areas returned for an area code and turns one chosen entry into the area value
 * that settings use.
 */
package jp.co.weltalin.android.news.libs.settings.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地域コード一覧(ある地域の下位の地域)です。
 */
public class AreaCodeData implements Serializable {

    private List<AreaCodeEntryData> entry = new ArrayList<>();

    public List<AreaCodeEntryData> getEntry() {
        return entry;
    }

    public void setEntry(List<AreaCodeEntryData> entry) {
        this.entry = entry;
    }

    /**
     * 一覧の position 番目の地域から設定用のデータを作ります。
     */
    public AreaSettingData buildSettingData(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException. The entry's display name
        // is not copied; only the code, full name and tab name are.
        AreaCodeEntryData data = entry.get(position);
        return new AreaSettingData(data.getAreaCode(), data.getFullName(), data.getPrefectureTabName());
    }
}
