/*
 * Gson-mapped, serializable holder for the archive part of a push payload, with a weather flag, a
 * type and a date that are read from the JSON keys named in the annotations and exposed only
 * through getters.
 */
package jp.co.weltalin.android.news.libs.gcm.data;

import androidx.annotation.Nullable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * アーカイブのJSON用データ
 */
public class GCMArchiveData implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("enabledWeather")
    private boolean _mEnabledWeather;
    @SerializedName("type")
    private String _mType;
    @SerializedName("date")
    private String _mDate;

    /**
     * @return _mType
     */
    @Nullable
    public String getType() {
        return _mType;
    }

    public boolean isEnabledWeather() {
        return _mEnabledWeather;
    }

    @Nullable
    public String getDate() {
        return _mDate;
    }
}
