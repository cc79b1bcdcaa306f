/*
 * Reads the spot slots stored on the device for one category through SpotTable; each load opens a
 * new SpotTable from the held context, so the result reflects the table at call time.
 */
package jp.co.weltalin.android.news.libs.spot.model;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.List;

import jp.co.weltalin.android.news.libs.db.SpotTable;
import jp.co.weltalin.android.news.libs.spot.data.SpotData;

/**
 * 端末に保存したスポット(カテゴリごとの差し込み枠)を読み込みます。
 */
public class Spot {

    private final Context context;

    public Spot(Context context) {
        this.context = context;
    }

    /**
     * カテゴリのスポットを優先度順で返します。1件もないときや読み込みに失敗したときは null です。
     */
    @Nullable
    public List<SpotData> load(String category) {
        return new SpotTable(context).getSpotsByCategory(category);
    }
}
