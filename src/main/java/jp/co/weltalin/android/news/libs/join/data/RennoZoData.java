/*
 * Serializable Gson model for an item carrying a string id and an int type. Each JSON key is read
 * in either capitalised or lower-case form. The LOG_TYPE constants give named values from 0 to 5
 * for the type field.
 */
package jp.co.weltalin.android.news.libs.join.data;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RennoZoData implements Serializable {
    public static final int LOG_TYPE_OTHER = 0;
    public static final int LOG_TYPE_FLASH = 1;
    public static final int LOG_TYPE_ZASSHI = 2;
    public static final int LOG_TYPE_ROUPEIRO = 3;
    public static final int LOG_TYPE_VIDEO = 4;
    public static final int LOG_TYPE_COMMENT = 5;

    /**
     * The alternate name lets both "Id" and "id" fill this field when parsing.
     */
    @SerializedName(value = "Id", alternate = "id")
    private String _mId;
    @SerializedName(value = "Type", alternate = "type")
    private int _mType;

    public String getId() {
        return _mId;
    }

    public int getType() {
        return _mType;
    }

    public void setId(String mId) {
        this._mId = mId;
    }

    public void setType(int mType) {
        this._mType = mType;
    }

    @Override
    public String toString() {
        return "id: " + _mId + ", type: " + _mType;
    }
}
