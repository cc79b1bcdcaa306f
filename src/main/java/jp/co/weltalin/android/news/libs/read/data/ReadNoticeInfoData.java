package jp.co.weltalin.android.news.libs.read.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One notice the user has read, stored by its info id.
 */
@DatabaseTable(tableName = "read_notice_info")
public class ReadNoticeInfoData {

    @DatabaseField(columnName = "infoid", id = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
