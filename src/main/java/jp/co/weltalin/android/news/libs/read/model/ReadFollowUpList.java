package jp.co.weltalin.android.news.libs.read.model;

import android.content.Context;

import jp.co.weltalin.android.news.libs.db.ReadFollowUpListTable;

/**
 * 既読のフォローアップ一覧を扱うクラスです。
 */
public class ReadFollowUpList {

    /**
     * フォローアップを既読リストに追加します。
     *
     * @param context     コンテキスト
     * @param followUpId  フォローアップID
     * @param lastUpdated フォローアップの更新時刻
     * @return 保存できた場合 true
     */
    public static boolean add(Context context, String followUpId, long lastUpdated) {
        return new ReadFollowUpListTable(context).saveFollowUp(followUpId, lastUpdated);
    }

    /**
     * フォローアップを既読にします。
     *
     * @param context     コンテキスト
     * @param followUpId  フォローアップID
     * @param lastUpdated フォローアップの更新時刻
     * @return 保存できた場合 true
     */
    public static boolean markAsRead(Context context, String followUpId, long lastUpdated) {
        return new ReadFollowUpListTable(context).saveFollowUp(followUpId, lastUpdated);
    }

    /**
     * フォローアップが既読リストに登録された時刻を返します。
     *
     * @param context    コンテキスト
     * @param followUpId フォローアップID
     * @return 登録時刻 (秒)。登録がない場合は 0
     */
    public static long getRegisteredTime(Context context, String followUpId) {
        return new ReadFollowUpListTable(context).getAccessTime(followUpId);
    }
}
