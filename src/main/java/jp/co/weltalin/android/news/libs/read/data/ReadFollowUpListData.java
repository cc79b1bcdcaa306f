package jp.co.weltalin.android.news.libs.read.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One follow-up list the user has read: its id, the list's last update time and when the user
 * last opened it (both in seconds).
 */
@DatabaseTable(tableName = "read_follow_up_list")
public class ReadFollowUpListData {

    @DatabaseField(columnName = "follow_up_id", id = true)
    private String id;

    @DatabaseField(columnName = "update_time")
    private long updateTime;

    @DatabaseField(columnName = "access_time")
    private long accessTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }
}
