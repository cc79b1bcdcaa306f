package jp.co.weltalin.android.news.libs.read.model;

import android.content.Context;

import jp.co.weltalin.android.news.libs.db.ReadDisasterTable;

/**
 * 既読の災害情報を扱うクラスです。
 */
public class ReadDisaster {

    /**
     * 災害情報が既読かどうかを返します。
     *
     * @param context コンテキスト
     * @param id      災害情報ID
     * @return 既読の場合 true
     */
    public static boolean isRead(Context context, int id) {
        return new ReadDisasterTable(context).isDisasterRead(id);
    }

    /**
     * 災害情報を既読にします。
     *
     * @param context コンテキスト
     * @param id      災害情報ID
     * @return 保存できた場合 true
     */
    public static boolean markAsRead(Context context, int id) {
        return new ReadDisasterTable(context).markDisasterRead(id);
    }
}
