package jp.co.weltalin.android.news.libs.read.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One disaster entry the user has read, stored by its id.
 */
@DatabaseTable(tableName = "read_disaster")
public class ReadDisasterData {

    @DatabaseField(columnName = "disaster_id", id = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
