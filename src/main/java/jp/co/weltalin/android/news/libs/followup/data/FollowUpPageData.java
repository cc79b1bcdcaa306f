/*
 * Reads a follow-up id and two times from the FollowUpActivity intent, under the KEY_ constants
 * that FollowUpBuilder writes. A missing id reads as null and a missing time as 0. FollowUpBuilder
 * sets only the id and the last access time, so updateTime stays 0 unless the sender also puts
 * KEY_UPDATE_TIME.
 */
package jp.co.weltalin.android.news.libs.followup.data;

import android.content.Intent;

/**
 * {@link jp.co.weltalin.android.news.activity.FollowUpActivity} の Intent から読む表示データです。
 */
public class FollowUpPageData {

    public static final String KEY_ID = "key_follow_up_id";
    public static final String KEY_LAST_ACCESS_TIME = "key_follow_up_last_access_time";
    public static final String KEY_UPDATE_TIME = "key_follow_up_update_time";

    private final String id;
    private final long lastAccessTime;
    private final long updateTime;

    public FollowUpPageData(Intent intent) {
        this.id = intent.getStringExtra(KEY_ID);
        // This is the value passed to FollowUpBuilder.setRegisteredTime, which that method's doc
        // gives in seconds.
        this.lastAccessTime = intent.getLongExtra(KEY_LAST_ACCESS_TIME, 0L);
        this.updateTime = intent.getLongExtra(KEY_UPDATE_TIME, 0L);
    }

    public String getId() {
        return id;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
