package jp.co.weltalin.android.news.libs.utility.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for the "utility" table: one row per utility type (weather, newspaper, sports,
 * campaign, ...). The row keeps the type's JSON as received, which the reader turns into its data
 * class with Gson.
 */
@DatabaseTable(tableName = "utility")
public class UtilityBaseData {

    /**
     * The utility type, e.g. "weather"; primary key, so one row per type.
     */
    @DatabaseField(columnName = "id", id = true)
    private String _mId;

    /**
     * The JSON of the type, as a string.
     */
    @DatabaseField(columnName = "cp_data")
    private String _mCpData;

    /**
     * ORMLite needs a no-argument constructor to create instances when reading rows.
     */
    public UtilityBaseData() {
    }

    public UtilityBaseData(String id, String cpData) {
        _mId = id;
        _mCpData = cpData;
    }

    public String getId() {
        return _mId;
    }

    public void setId(String id) {
        _mId = id;
    }

    public String getCpData() {
        return _mCpData;
    }

    public void setCpData(String cpData) {
        _mCpData = cpData;
    }
}
